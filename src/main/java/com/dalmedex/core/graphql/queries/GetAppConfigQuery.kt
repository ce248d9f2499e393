/*
 * Defines a GraphQL query with no variables that fetches one app configuration record and turns
 * the JSON response into typed Kotlin objects. When parsing, response bytes go to
 * SimpleOperationResponseParser, which calls responseFieldMapper, then Data.invoke, which reads
 * the nested object through GetAppConfig.invoke. The marshallers run the other way and write the
 * same fields in the same order. Each class reads and writes by position in its own
 * RESPONSE_FIELDS array, so those arrays, the reader and writer indices and the selections in
 * QUERY_DOCUMENT must all change together.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
  "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
  "RedundantVisibilityModifier", "RedundantUnitReturnType", "RemoveRedundantQualifierName",
  "UNUSED_EXPRESSION", "DivergentNestedGenericsInContravariantPosition", "REDUNDANT_PROJECTION",
  "KDocUnresolvedReference")
/**
 * Data is used as both the raw and the wrapped result type, so no separate view type is produced
 * for callers.
 */
class GetAppConfigQuery : Query<GetAppConfigQuery.Data, GetAppConfigQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * The response parser calls this to build the root Data from a ResponseReader positioned on the
   * "data" object.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper.invoke { responseReader ->
    GetAppConfigQuery.Data.invoke(responseReader)
  }

  /**
   * This passes the value straight through, because the wrapped type and the data type are the
   * same class.
   */
  override fun wrapData(`data`: Data?): Data? = `data`

  /**
   * Every other parse overload ends up here, so changes to parsing behaviour belong in this one.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The byte string is copied into a fresh okio Buffer so it can be read as a BufferedSource by
   * the overload above.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * These two overloads pass false for automatic persisted queries and true for including the
   * query document, so the full query text is always sent.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  /**
   * getAppConfig is nullable, matching the optional flag (true) on its ResponseField, so a null
   * server result parses instead of failing.
   */
  data class Data(
    public val getAppConfig: GetAppConfig?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      // When getAppConfig is null, a null marshaller is handed to writeObject and the field is
      // written as null.
      val `$fieldMarshaller`= ResponseFieldMarshaller.invoke { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], getAppConfig?.marshaller())
      }

      return `$fieldMarshaller`
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("getAppConfig", "getAppConfig", null, true, null)
      )

      /**
       * The nested lambda runs only for a non-null object, and readObject returns null otherwise,
       * which the nullable property accepts.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val `field`= reader.readObject<GetAppConfig>(RESPONSE_FIELDS[0]) { reader ->
          GetAppConfig.invoke(reader)
        }

        return GetAppConfigQuery.Data(
           getAppConfig = `field`
          )
      }

      /**
       * This wraps invoke for callers that need a ResponseFieldMapper instead of calling the
       * operator directly.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
        invoke(responseReader)
      }
    }
  }

  /**
   * __typename defaults to "AppConfig" only when an instance is built directly; values parsed from
   * a response use the server's value.
   */
  data class GetAppConfig(
    public val __typename: String = "AppConfig",
    public val appConfigID: Int,
    public val latestVersion: String,
    public val recommendedVersion: String,
    public val minimumVersion: String,
    public val tnCUrl: String,
    public val promotionsTnCUrl: String,
    public val privacyUrl: String,
    public val fAQUrl: String,
    public val defaultBleThreshold: Double?,
    public val globalMessage: String?,
    public val supportEmail: String?,
    public val supportPhone: String?
  ) {
    public fun marshaller(): ResponseFieldMarshaller {
      // The write order and indices mirror RESPONSE_FIELDS, so index 9 writes the nullable Double
      // and indices 10 to 12 may write nulls.
      val `$fieldMarshaller`= ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], appConfigID)
        writer.writeString(RESPONSE_FIELDS[2], latestVersion)
        writer.writeString(RESPONSE_FIELDS[3], recommendedVersion)
        writer.writeString(RESPONSE_FIELDS[4], minimumVersion)
        writer.writeString(RESPONSE_FIELDS[5], tnCUrl)
        writer.writeString(RESPONSE_FIELDS[6], promotionsTnCUrl)
        writer.writeString(RESPONSE_FIELDS[7], privacyUrl)
        writer.writeString(RESPONSE_FIELDS[8], fAQUrl)
        writer.writeDouble(RESPONSE_FIELDS[9], defaultBleThreshold)
        writer.writeString(RESPONSE_FIELDS[10], globalMessage)
        writer.writeString(RESPONSE_FIELDS[11], supportEmail)
        writer.writeString(RESPONSE_FIELDS[12], supportPhone)
      }

      return `$fieldMarshaller`
    }

    companion object {
      /**
       * The response name and field name are identical in each entry, and the fourth argument
       * marks the field optional. Indices 0 to 8 are required and map to non-null properties, and
       * indices 9 to 12 are optional and map to nullable ones. The capitalized keys, for example
       * "AppConfigID", map onto camelCase properties, for example appConfigID.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("AppConfigID", "AppConfigID", null, false, null),
        ResponseField.forString("LatestVersion", "LatestVersion", null, false, null),
        ResponseField.forString("RecommendedVersion", "RecommendedVersion", null, false, null),
        ResponseField.forString("MinimumVersion", "MinimumVersion", null, false, null),
        ResponseField.forString("TnCUrl", "TnCUrl", null, false, null),
        ResponseField.forString("PromotionsTnCUrl", "PromotionsTnCUrl", null, false, null),
        ResponseField.forString("PrivacyUrl", "PrivacyUrl", null, false, null),
        ResponseField.forString("FAQUrl", "FAQUrl", null, false, null),
        ResponseField.forDouble("DefaultBleThreshold", "DefaultBleThreshold", null, true, null),
        ResponseField.forString("GlobalMessage", "GlobalMessage", null, true, null),
        ResponseField.forString("SupportEmail", "SupportEmail", null, true, null),
        ResponseField.forString("SupportPhone", "SupportPhone", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): GetAppConfig {
        // The !! on each required field throws NullPointerException when the server returns null
        // or omits the value. For example, a null MinimumVersion makes the whole parse fail rather
        // than producing a partial object.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val appConfigID = reader.readInt(RESPONSE_FIELDS[1])!!
        val latestVersion = reader.readString(RESPONSE_FIELDS[2])!!
        val recommendedVersion = reader.readString(RESPONSE_FIELDS[3])!!
        val minimumVersion = reader.readString(RESPONSE_FIELDS[4])!!
        val tnCUrl = reader.readString(RESPONSE_FIELDS[5])!!
        val promotionsTnCUrl = reader.readString(RESPONSE_FIELDS[6])!!
        val privacyUrl = reader.readString(RESPONSE_FIELDS[7])!!
        val fAQUrl = reader.readString(RESPONSE_FIELDS[8])!!
        // Optional fields have no !!, so a missing value stays null here and in the constructed
        // object.
        val defaultBleThreshold = reader.readDouble(RESPONSE_FIELDS[9])
        val globalMessage = reader.readString(RESPONSE_FIELDS[10])
        val supportEmail = reader.readString(RESPONSE_FIELDS[11])
        val supportPhone = reader.readString(RESPONSE_FIELDS[12])

        return GetAppConfigQuery.GetAppConfig(
          __typename = __typename,
           appConfigID = appConfigID,
           latestVersion = latestVersion,
           recommendedVersion = recommendedVersion,
           minimumVersion = minimumVersion,
           tnCUrl = tnCUrl,
           promotionsTnCUrl = promotionsTnCUrl,
           privacyUrl = privacyUrl,
           fAQUrl = fAQUrl,
           defaultBleThreshold = defaultBleThreshold,
           globalMessage = globalMessage,
           supportEmail = supportEmail,
           supportPhone = supportPhone
          )
      }

      /**
       * This exposes invoke as a ResponseFieldMapper, like Data.Mapper does for the root type.
       */
      fun Mapper(): ResponseFieldMapper<GetAppConfig> = ResponseFieldMapper.invoke { responseReader ->
        invoke(responseReader)
      }
    }
  }

  companion object {
    /**
     * operationId() returns this fixed identifier, and it stays valid only while the query text is
     * unchanged.
     */
    const val OPERATION_ID: String =
        "cfef42f729a3941c13a4901124c2dad7e8a01db02756b91682439d7ab57b7490"

    /**
     * minify strips the formatting whitespace before the text is sent. The selections here must
     * stay in the same order and use the same names as GetAppConfig.RESPONSE_FIELDS.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          "query GetAppConfig {\n" +
          "  getAppConfig {\n" +
          "    __typename\n" +
          "    AppConfigID\n" +
          "    LatestVersion\n" +
          "    RecommendedVersion\n" +
          "    MinimumVersion\n" +
          "    TnCUrl\n" +
          "    PromotionsTnCUrl\n" +
          "    PrivacyUrl\n" +
          "    FAQUrl\n" +
          "    DefaultBleThreshold\n" +
          "    GlobalMessage\n" +
          "    SupportEmail\n" +
          "    SupportPhone\n" +
          "  }\n" +
          "}"
        )

    /**
     * This name matches the operation name declared in QUERY_DOCUMENT and is what name() returns.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetAppConfig"
    }
  }
}

/*
 * Defines a GraphQL query with no variables that requests a list of gift-card objects and converts
 * the response into Kotlin data classes, and back again. Every parse overload ends in
 * SimpleOperationResponseParser, which calls responseFieldMapper, then Data.invoke, then
 * GetGiftCardsForUser.invoke for each list item. The marshaller methods run the same path in
 * reverse. Each nested type keeps a RESPONSE_FIELDS array whose indices are shared by its reader
 * and writer, so the two must stay in the same order. Request bodies are built by
 * OperationRequestBodyComposer from the companion constants.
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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "RemoveRedundantQualifierName",
    "UNUSED_VARIABLE", "UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS", "USELESS_CAST")
/**
 * Data is used for both the raw and the wrapped result type, so wrapData can return its argument
 * unchanged.
 */
class GetGiftCardsForUserQuery : Query<GetGiftCardsForUserQuery.Data, GetGiftCardsForUserQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  override fun wrapData(data: Data?): Data? = data

  /**
   * The other three parse overloads all reach this one: ByteString input is first copied into an
   * okio Buffer, and a missing adapter set becomes ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper<Data> { responseReader -> Data.invoke(responseReader) }

  /**
   * Both short overloads pass autoPersistQueries = false and withQueryDocument = true, so the full
   * query text is included in the body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      false,
      true,
      scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this,
      false,
      true,
      ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries,
      withQueryDocument,
      scalarTypeAdapters)

  /**
   * The list and each of its elements may be null, which matches the optional flag (true) given to
   * forList below.
   */
  data class Data(
    val getGiftCardsForUser: List<GetGiftCardsForUser?>?
  ) : Operation.Data {
    // A null list element is written through writeObject with a null marshaller, so its position
    // in the list is kept.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], getGiftCardsForUser) { value, listItemWriter ->
          value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
        }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("getGiftCardsForUser", "getGiftCardsForUser", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // Each list element is read as a nested object and built by GetGiftCardsForUser's invoke
        // operator.
        val getGiftCardsForUser = readList<GetGiftCardsForUser>(RESPONSE_FIELDS[0]) { reader ->
          reader.readObject<GetGiftCardsForUser> { reader ->
            GetGiftCardsForUser(reader)
          }
        }
        Data(
          getGiftCardsForUser = getGiftCardsForUser
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper<Data> { responseReader -> Data.invoke(responseReader) }
    }
  }

  /**
   * The default __typename only applies when the object is built in code; invoke always passes the
   * value read from the response.
   */
  data class GetGiftCardsForUser(
    val `__typename`: String = "SecureUserGiftCard",
    val giftCardID: String,
    val name: String,
    val code: String,
    val remainingValue: Double
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], `__typename`)
      writer.writeString(RESPONSE_FIELDS[1], giftCardID)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeString(RESPONSE_FIELDS[3], code)
      writer.writeDouble(RESPONSE_FIELDS[4], remainingValue)
    }

    companion object {
      /**
       * Index order is a contract: marshaller and invoke both use positions 0 to 4. The response
       * keys are capitalised, while the Kotlin properties are camelCase.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("GiftCardID", "GiftCardID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forString("Code", "Code", null, false, null),
        ResponseField.forDouble("RemainingValue", "RemainingValue", null, false, null)
      )

      /**
       * All five fields are declared non-optional, and each read ends in !!. A null or missing
       * value therefore throws a NullPointerException instead of producing a partial object.
       */
      operator fun invoke(reader: ResponseReader): GetGiftCardsForUser = reader.run {
        GetGiftCardsForUser(
          `__typename` = readString(RESPONSE_FIELDS[0])!!,
          giftCardID = readString(RESPONSE_FIELDS[1])!!,
          name = readString(RESPONSE_FIELDS[2])!!,
          code = readString(RESPONSE_FIELDS[3])!!,
          remainingValue = readDouble(RESPONSE_FIELDS[4])!!
        )
      }

      fun Mapper(): ResponseFieldMapper<GetGiftCardsForUser> = ResponseFieldMapper<GetGiftCardsForUser> { responseReader -> GetGiftCardsForUser.invoke(responseReader) }
    }
  }

  companion object {
    const val OPERATION_ID: String = "69663917b1765a4f76b65f09050fb0e0f7447cfe815554392ec9dbe1da7a06da"

    /**
     * The multi-line text is trimmed of its "|" margins and then minified once, when the companion
     * is initialised. Any field added here also needs an entry in RESPONSE_FIELDS and a matching
     * property.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
        |query GetGiftCardsForUser {
        |  getGiftCardsForUser {
        |    __typename
        |    GiftCardID
        |    Name
        |    Code
        |    RemainingValue
        |  }
        |}
        """.trimMargin()
        )

    /**
     * Returned by name(); the string matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetGiftCardsForUser"
    }

  }
}

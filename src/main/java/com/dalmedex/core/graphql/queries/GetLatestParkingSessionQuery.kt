/*
 * Defines a GraphQL query with no arguments that fetches the latest parking session, its site and
 * that site's configuration, plus the types that read and write the response. Requests are built
 * from QUERY_DOCUMENT by the composeRequestBody overloads. Every parse overload ends in
 * SimpleOperationResponseParser, which calls responseFieldMapper and so Data.invoke; each level's
 * invoke reads its nested object through the next type's invoke. Each nested type keeps a private
 * RESPONSE_FIELDS array whose index order is shared by its invoke and its marshaller, and whose
 * response names must match the query text.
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
import com.dalmedex.core.graphql.type.SiteCategory
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class GetLatestParkingSessionQuery : Query<GetLatestParkingSessionQuery.Data, GetLatestParkingSessionQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The query declares no variables, so the shared empty set is returned.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
  }

  /**
   * Data is both the raw and the wrapped result type, so it passes through unchanged, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The other three parse overloads all delegate here, either directly or through the ByteString
   * overload.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are copied into an Okio Buffer so they can be read as a BufferedSource.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * With autoPersistQueries false and withQueryDocument true, the request body carries the full
   * query text rather than relying on a persisted id.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(operation = this, autoPersistQueries = false, withQueryDocument = true, scalarTypeAdapters = scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(operation = this, autoPersistQueries = false, withQueryDocument = true, scalarTypeAdapters = ScalarTypeAdapters.DEFAULT)

  /**
   * Lets the caller choose those flags, for example to omit the document text when the server
   * already knows the operation.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(operation = this, autoPersistQueries = autoPersistQueries, withQueryDocument = withQueryDocument, scalarTypeAdapters = scalarTypeAdapters)

  /**
   * The root field is nullable because RESPONSE_FIELDS marks it optional (true), so a session-less
   * response still parses.
   */
  data class Data(
    val getLatestParkingSession: GetLatestParkingSession?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeObject(RESPONSE_FIELDS[0], getLatestParkingSession?.marshaller())
        }

    companion object {
      /**
       * The forObject arguments are the response name, the field name, no arguments, optional and
       * no conditions.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forObject("getLatestParkingSession", "getLatestParkingSession", null,
            true, null)
                    )

      operator fun invoke(
        reader: ResponseReader
      ): Data {
        // readObject yields null when the field is null; otherwise it hands a nested reader to
        // GetLatestParkingSession.invoke.
        return Data(
            getLatestParkingSession = reader.readObject<GetLatestParkingSession> (RESPONSE_FIELDS[0]) { reader -> GetLatestParkingSession.invoke(reader) }
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
      }
    }
  }

  data class GetLatestParkingSession(
    val __typename: String = "ParkingSession",
    val parkingSessionID: Int,
    val isActive: Boolean?,
    val site: Site?
  ) {
    /**
     * Writes fields in the same index order that invoke reads them; site is written as null when
     * absent.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeInt(RESPONSE_FIELDS[1], parkingSessionID)
          writer.writeBoolean(RESPONSE_FIELDS[2], isActive)
          writer.writeObject(RESPONSE_FIELDS[3], site?.marshaller())
        }

    companion object {
      /**
       * The capitalised response names such as ParkingSessionID must match the query document
       * exactly, or reads return nothing for them.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("ParkingSessionID", "ParkingSessionID", null, false, null),
          ResponseField.forBoolean("IsActive", "IsActive", null, true, null),
          ResponseField.forObject("Site", "Site", null, true, null)
                    )

      operator fun invoke(
        reader: ResponseReader
      ): GetLatestParkingSession {
        // The !! on __typename and ParkingSessionID throws NullPointerException if the server
        // sends null for either required field.
        return GetLatestParkingSession(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            parkingSessionID = reader.readInt(RESPONSE_FIELDS[1])!!,
            isActive = reader.readBoolean(RESPONSE_FIELDS[2]),
            site = reader.readObject<Site> (RESPONSE_FIELDS[3]) { reader -> Site.invoke(reader) }
        )
      }

      /**
       * A mapper for reading this type on its own, with the same result as invoke.
       */
      fun Mapper(): ResponseFieldMapper<GetLatestParkingSession> =
          object : ResponseFieldMapper<GetLatestParkingSession> {
        override fun map(responseReader: ResponseReader): GetLatestParkingSession =
            GetLatestParkingSession.invoke(responseReader)
      }
    }
  }

  data class Site(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val currency: String,
    val distanceFormatted: String?,
    val configuration: Configuration?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeInt(RESPONSE_FIELDS[1], siteID)
          writer.writeString(RESPONSE_FIELDS[2], name)
          writer.writeString(RESPONSE_FIELDS[3], currency)
          writer.writeString(RESPONSE_FIELDS[4], distanceFormatted)
          writer.writeObject(RESPONSE_FIELDS[5], configuration?.marshaller())
        }

    companion object {
      /**
       * SiteID, Name and Currency are required, while DistanceFormatted and Configuration may be
       * null.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("SiteID", "SiteID", null, false, null),
          ResponseField.forString("Name", "Name", null, false, null),
          ResponseField.forString("Currency", "Currency", null, false, null),
          ResponseField.forString("DistanceFormatted", "DistanceFormatted", null, true, null),
          ResponseField.forObject("Configuration", "Configuration", null, true, null)
                    )

      operator fun invoke(
        reader: ResponseReader
      ): Site {
        // Four fields use !!, so a null SiteID, Name or Currency fails the whole parse instead of
        // yielding a partial Site.
        return Site(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            siteID = reader.readInt(RESPONSE_FIELDS[1])!!,
            name = reader.readString(RESPONSE_FIELDS[2])!!,
            currency = reader.readString(RESPONSE_FIELDS[3])!!,
            distanceFormatted = reader.readString(RESPONSE_FIELDS[4]),
            configuration = reader.readObject<Configuration> (RESPONSE_FIELDS[5]) { reader -> Configuration.invoke(reader) }
        )
      }

      fun Mapper(): ResponseFieldMapper<Site> = object : ResponseFieldMapper<Site> {
        override fun map(responseReader: ResponseReader): Site = Site.invoke(responseReader)
      }
    }
  }

  data class Configuration(
    val __typename: String = "SiteConfiguration",
    val siteCategory: SiteCategory?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          // The enum is written back as its rawValue string, or null when siteCategory is null.
          writer.writeString(RESPONSE_FIELDS[1], siteCategory?.rawValue)
        }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forEnum("SiteCategory", "SiteCategory", null, true, null)
                    )

      operator fun invoke(
        reader: ResponseReader
      ): Configuration {
        // The enum arrives as a string; SiteCategory.safeValueOf runs only when that string is
        // non-null, so a null stays null.
        return Configuration(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            siteCategory = reader.readString(RESPONSE_FIELDS[1])?.let { SiteCategory.safeValueOf(it) }
        )
      }

      /**
       * A mapper for reading a Configuration on its own.
       */
      fun Mapper(): ResponseFieldMapper<Configuration> = object : ResponseFieldMapper<Configuration> {
        override fun map(responseReader: ResponseReader): Configuration =
            Configuration.invoke(responseReader)
      }
    }
  }

  companion object {
    /**
     * The value returned by operationId(); it is a fixed string and is not recomputed from
     * QUERY_DOCUMENT, so editing the query leaves it unchanged.
     */
    const val OPERATION_ID: String =
        "63a0bde09177578eb25308cf070d5f377fc1d4b0ae7d1f8d9b5f86798a18d38c"

    /**
     * trimMargin strips the leading pipes, then the result is minified once when the companion
     * object is initialised; each field listed must appear in a RESPONSE_FIELDS array under the
     * same name.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetLatestParkingSession {
          |  getLatestParkingSession {
          |    __typename
          |    ParkingSessionID
          |    IsActive
          |    Site {
          |      __typename
          |      SiteID
          |      Name
          |      Currency
          |      DistanceFormatted
          |      Configuration {
          |        __typename
          |        SiteCategory
          |      }
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * Provides the name returned by name(), and it matches the operation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetLatestParkingSession"
    }
  }
}

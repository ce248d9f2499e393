/*
 * Defines a GraphQL mutation for the Apollo client. It sends an optional list of
 * StartParkingSessionInput values and reads back a list of session results, each with nested site
 * details. The variables object turns the constructor's Input into a value map and a request
 * marshaller, and composeRequestBody packs these with the minified query document. On the way
 * back, the parse overloads hand the response to SimpleOperationResponseParser, which builds Data
 * through responseFieldMapper. Data then builds each StartAndStopParkingSession and its Site by
 * reading their RESPONSE_FIELDS in array order, and each marshaller writes the same fields back in
 * that order.
 */
package com.dalmedex.core.graphql.mutations

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.StartParkingSessionInput
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
data class StartAndStopParkingSessionsMutation(
  val startSessionInput: Input<List<StartParkingSessionInput>> = Input.absent()
) : Mutation<StartAndStopParkingSessionsMutation.Data, StartAndStopParkingSessionsMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // Only a defined Input adds the key. Input.absent() gives an empty map, so the variable is
      // left out. A defined Input holding null gives {"startSessionInput": null}, which sends an
      // explicit null.
      if (startSessionInput.defined) {
        result["startSessionInput"] = startSessionInput.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller.invoke { writer ->
        if (startSessionInput.defined) {
          // A defined but null value makes the let yield null, so a null list is written.
          // Otherwise each element is written through its own marshaller, in list order.
          writer.writeList("startSessionInput", startSessionInput.value?.let { value ->
            InputFieldWriter.ListWriter.invoke { listItemWriter ->
              value.forEach { value ->
                listItemWriter.writeObject(value.marshaller())
              }
            }
          })
        }
      }
    }
  }

  /**
   * This mapper is how the parser turns the response's data object into Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper { Data.invoke(it) }

  /**
   * The other three parse overloads all end here. ByteString input is first copied into an okio
   * Buffer, and the one-argument forms supply ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the next always send the full query document and never use a persisted-query
   * hash. Only the three-argument overload lets callers turn on autoPersistQueries.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
      )

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
      )

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * The operation's data type and its wrapped type are the same, so data passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  data class Data(
    val startAndStopParkingSessions: List<StartAndStopParkingSession?>?
  ) : Operation.Data {
    /**
     * A null list is written as null, and a null element inside the list is written as a null
     * object.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(Data.RESPONSE_FIELDS[0], startAndStopParkingSessions) { value, listItemWriter
            ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }

    companion object {
      /**
       * The argument is recorded as a reference to the startSessionInput variable rather than as a
       * literal value, so its actual value comes from the operation's variables.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList(
          responseName = "startAndStopParkingSessions",
          fieldName = "startAndStopParkingSessions",
          arguments = mapOf("startSessionInput" to mapOf("kind" to "Variable", "variableName" to
              "startSessionInput")),
          optional = true,
          conditions = null
        )
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // readList yields null when the field is null. Each element is read as an object, and null
        // elements stay null in the list.
        val startAndStopParkingSessions = readList(RESPONSE_FIELDS[0]) { reader ->
          reader.readObject<StartAndStopParkingSession> { reader ->
            StartAndStopParkingSession(reader)
          }
        }
        Data(
          startAndStopParkingSessions = startAndStopParkingSessions
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }
    }
  }

  /**
   * The "EndParkingSession" default only applies when this class is built by hand. invoke always
   * passes the __typename read from the response.
   */
  data class StartAndStopParkingSession(
    val __typename: String = "EndParkingSession",
    val finalFee: Double?,
    val finalDuration: Int?,
    val result: String?,
    val site: Site?
  ) {
    /**
     * Writes use the same RESPONSE_FIELDS indices that invoke reads, so index 1 is FinalFee in
     * both places. Reordering the array changes both.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(StartAndStopParkingSession.RESPONSE_FIELDS[0], __typename)
      writer.writeDouble(StartAndStopParkingSession.RESPONSE_FIELDS[1], finalFee)
      writer.writeInt(StartAndStopParkingSession.RESPONSE_FIELDS[2], finalDuration)
      writer.writeString(StartAndStopParkingSession.RESPONSE_FIELDS[3], result)
      writer.writeObject(StartAndStopParkingSession.RESPONSE_FIELDS[4], site?.marshaller())
    }

    companion object {
      /**
       * Response names are capitalized, such as FinalFee, while the Kotlin properties are lower
       * camel case. Each name here must match a field selected in QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forDouble(
          responseName = "FinalFee",
          fieldName = "FinalFee",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forInt(
          responseName = "FinalDuration",
          fieldName = "FinalDuration",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "Result",
          fieldName = "Result",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forObject(
          responseName = "Site",
          fieldName = "Site",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      operator fun invoke(reader: ResponseReader): StartAndStopParkingSession = reader.run {
        // __typename is the only required field here, so a missing value throws
        // NullPointerException. The other four stay nullable.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val finalFee = readDouble(RESPONSE_FIELDS[1])
        val finalDuration = readInt(RESPONSE_FIELDS[2])
        val result = readString(RESPONSE_FIELDS[3])
        // readObject yields null when Site is null in the response, so site is null too.
        val site = readObject<Site>(RESPONSE_FIELDS[4]) { reader ->
          Site(reader)
        }
        StartAndStopParkingSession(
          __typename = __typename,
          finalFee = finalFee,
          finalDuration = finalDuration,
          result = result,
          site = site
        )
      }

      fun Mapper(): ResponseFieldMapper<StartAndStopParkingSession> = ResponseFieldMapper {
          StartAndStopParkingSession.invoke(it) }
    }
  }

  /**
   * All four fields are non-null, matching the optional = false entries in RESPONSE_FIELDS below.
   */
  data class Site(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val currency: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(Site.RESPONSE_FIELDS[0], __typename)
      writer.writeInt(Site.RESPONSE_FIELDS[1], siteID)
      writer.writeString(Site.RESPONSE_FIELDS[2], name)
      writer.writeString(Site.RESPONSE_FIELDS[3], currency)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forInt(
          responseName = "SiteID",
          fieldName = "SiteID",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "Name",
          fieldName = "Name",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "Currency",
          fieldName = "Currency",
          arguments = null,
          optional = false,
          conditions = null
        )
      )

      operator fun invoke(reader: ResponseReader): Site = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Each !! throws NullPointerException if the server returns null. For example, a Site
        // whose Currency is null fails here instead of producing a Site object.
        val siteID = readInt(RESPONSE_FIELDS[1])!!
        val name = readString(RESPONSE_FIELDS[2])!!
        val currency = readString(RESPONSE_FIELDS[3])!!
        Site(
          __typename = __typename,
          siteID = siteID,
          name = name,
          currency = currency
        )
      }

      fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper { Site.invoke(it) }
    }
  }

  companion object {
    /**
     * Returned by operationId(), this identifier stands for the document when persisted queries
     * are enabled in composeRequestBody.
     */
    const val OPERATION_ID: String =
        "bbb20bf0cb0a631f7ecb421f7522b6699b7819d56a3728bbe33c35daef20e8e1"

    /**
     * Minified once when the companion is initialized. The variable type
     * [StartParkingSessionInput!] allows a null list but not null elements, which matches
     * Input<List<StartParkingSessionInput>>.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          mutation StartAndStopParkingSessions(${'$'}startSessionInput: [StartParkingSessionInput!]) {
            startAndStopParkingSessions(startSessionInput: ${'$'}startSessionInput) {
              __typename
              FinalFee
              FinalDuration
              Result
              Site {
                __typename
                SiteID
                Name
                Currency
              }
            }
          }
          """
        )

    /**
     * name() returns the same name that the mutation declares in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "StartAndStopParkingSessions"
    }
  }
}

/*
 * Describes one GraphQL query that fetches a single vessel by integer id, packaged for the Apollo
 * runtime. The query object holds the id as its only variable. It supplies the minified query
 * text, operation id and name, and builds the JSON request body from them.
 * SimpleOperationResponseParser turns a response into Data through responseFieldMapper, and Data
 * reads the nested vessel object field by field through its RESPONSE_FIELDS table. The marshaller
 * methods use the same tables to write an object back through a writer, so each table's order must
 * match every index that reads or writes it.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * As a data class, two queries with the same vesselId are equal and have the same hash.
 */
data class GetVesselForUserByIDQuery(
  val vesselId: Int
) : Query<GetVesselForUserByIDQuery.Data, GetVesselForUserByIDQuery.Data, Operation.Variables> {
  /**
   * Builds the variables from the enclosing query's vesselId each time they are asked for, not
   * from a stored copy.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): MutableMap<String, Any> {
        val result = mutableMapOf<String, Any>()
        // The key "vesselId" must match both $vesselId in QUERY_DOCUMENT and the variableName in
        // Data's argument map, or the server and reader see no value.
        result["vesselId"] = this@GetVesselForUserByIDQuery.vesselId
        return result
      }

    override fun marshaller(): InputFieldMarshaller {
        // Writes the id as a JSON integer into the request's variables object, in line with the
        // Int! type the query declares.
        return InputFieldMarshaller { writer ->
          writer.writeInt("vesselId", this@GetVesselForUserByIDQuery.vesselId)
        }
      }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<GetVesselForUserByIDQuery.Data> {
      return ResponseFieldMapper { responseReader ->
        Data.invoke(responseReader)
      }
    }

  /**
   * Data serves as both the raw and the wrapped type, so nothing needs converting here.
   */
  override fun wrapData(data: GetVesselForUserByIDQuery.Data?): GetVesselForUserByIDQuery.Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetVesselForUserByIDQuery.Data> = SimpleOperationResponseParser.parse(
      source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer so the byte and stream overloads share one parser path.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetVesselForUserByIDQuery.Data> = parse(
      Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<GetVesselForUserByIDQuery.Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<GetVesselForUserByIDQuery.Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * With autoPersistQueries false and withQueryDocument true, the full query text is sent every
   * time, not just the operation id.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * The only overload that lets the caller choose whether to send the id alone or the query text.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )

  @Suppress("UNCHECKED_CAST")
  data class Data(
    val getVesselForUserById: GetVesselForUserById?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
        // A null vessel passes a null marshaller, which writes the field as null.
        return ResponseFieldMarshaller { writer ->
          writer.writeObject(RESPONSE_FIELDS[0], getVesselForUserById?.marshaller())
        }
      }

    companion object {
      /**
       * The argument map marks vesselId as a "Variable", so its value comes from the query
       * variables when read, not from a literal. The true flag makes the field nullable.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject("getVesselForUserById", "getVesselForUserById",
            mapOf<String, Any>(
          "vesselId" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "vesselId"
          )
        ), true, null)
      )

      /**
       * readObject yields null when the response field is null, so getVesselForUserById is null
       * when no vessel comes back.
       */
      operator fun invoke(reader: ResponseReader): GetVesselForUserByIDQuery.Data {
        return Data(
          getVesselForUserById = reader.readObject<GetVesselForUserById>(RESPONSE_FIELDS[0]) { reader ->
            GetVesselForUserById.invoke(reader)
          }
        )
      }

      /**
       * Returns the same mapping as responseFieldMapper, for callers that need Data's mapper on
       * its own.
       */
      fun Mapper(): ResponseFieldMapper<GetVesselForUserByIDQuery.Data> {
          return ResponseFieldMapper { responseReader ->
            GetVesselForUserByIDQuery.Data.invoke(responseReader)
          }
        }
    }
  }

  /**
   * The "Vessel" default applies only when code builds an instance directly; invoke always passes
   * the value read from the response.
   */
  data class GetVesselForUserById(
    val __typename: String = "Vessel",
    val vesselID: Int?,
    val name: String?,
    val beam: Double?,
    val length: Double?,
    val draft: Double?,
    val ton: Double?
  ) {
    /**
     * Indexes 0 to 6 follow RESPONSE_FIELDS, so adding a field means changing the table, this
     * writer and invoke together.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], this@GetVesselForUserById.__typename)
          writer.writeInt(RESPONSE_FIELDS[1], this@GetVesselForUserById.vesselID)
          writer.writeString(RESPONSE_FIELDS[2], this@GetVesselForUserById.name)
          writer.writeDouble(RESPONSE_FIELDS[3], this@GetVesselForUserById.beam)
          writer.writeDouble(RESPONSE_FIELDS[4], this@GetVesselForUserById.length)
          writer.writeDouble(RESPONSE_FIELDS[5], this@GetVesselForUserById.draft)
          writer.writeDouble(RESPONSE_FIELDS[6], this@GetVesselForUserById.ton)
        }
      }

    companion object {
      /**
       * Response names are capitalized, as in the query text, while the properties are lowercase.
       * Only __typename is marked non-nullable.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("VesselID", "VesselID", null, true, null),
        ResponseField.forString("Name", "Name", null, true, null),
        ResponseField.forDouble("Beam", "Beam", null, true, null),
        ResponseField.forDouble("Length", "Length", null, true, null),
        ResponseField.forDouble("Draft", "Draft", null, true, null),
        ResponseField.forDouble("Ton", "Ton", null, true, null)
      )

      /**
       * The !! throws if the response has no __typename, while every other field may come back as
       * null.
       */
      operator fun invoke(reader: ResponseReader): GetVesselForUserByIDQuery.GetVesselForUserById {
        return GetVesselForUserById(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          vesselID = reader.readInt(RESPONSE_FIELDS[1]),
          name = reader.readString(RESPONSE_FIELDS[2]),
          beam = reader.readDouble(RESPONSE_FIELDS[3]),
          length = reader.readDouble(RESPONSE_FIELDS[4]),
          draft = reader.readDouble(RESPONSE_FIELDS[5]),
          ton = reader.readDouble(RESPONSE_FIELDS[6])
        )
      }

      fun Mapper(): ResponseFieldMapper<GetVesselForUserByIDQuery.GetVesselForUserById> {
          return ResponseFieldMapper { responseReader ->
            GetVesselForUserByIDQuery.GetVesselForUserById.invoke(responseReader)
          }
        }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "c6634f84bbb422f79faff649cfb86ac94b0e2faf6dcc39cad265045bc662d23f"

    /**
     * ${'$'} gives a literal $ so Kotlin does not treat $vesselId as a string template. minify
     * then removes the layout whitespace before the text is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query GetVesselForUserByID(${'$'}vesselId: Int!) {
        |  getVesselForUserById(vesselId: ${'$'}vesselId) {
        |    __typename
        |    VesselID
        |    Name
        |    Beam
        |    Length
        |    Draft
        |    Ton
        |  }
        |}
        """.trimMargin()
    )

      /**
       * Gives the same name the query text declares after the query keyword.
       */
      val OPERATION_NAME: OperationName = object : OperationName {
        override fun name(): String = "GetVesselForUserByID"
      }
  }
}

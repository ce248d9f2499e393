/*
 * Builds and runs one GraphQL query that looks up a plate string at a numeric site and reads back
 * a list of matching records, each with site, entry and exit timestamps, a custom-scalar plate
 * value and an optional fee. The outer class holds the three variables and hands them to the
 * Apollo runtime both as a map and through a marshaller that writes them into the request body.
 * When a response arrives, the parse methods route through responseFieldMapper into Data, which
 * reads the list into SearchPlate objects, and each of those reads its nested FeeData. Each nested
 * type keeps a RESPONSE_FIELDS array whose positions are shared by its reader and its marshaller,
 * so the two must stay in the same order.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarType
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.MatchType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class SearchPlateQuery(
    val plate: String,
    val siteId: Int,
    val match: Input<MatchType> = Input.absent()
) : Query<SearchPlateQuery.Data, SearchPlateQuery.Data, Operation.Variables> {
  /**
   * Keeps the anonymous variables object out of Java serialization of the query; it is rebuilt
   * from the constructor values when the object is created.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The map is rebuilt on every call. For SearchPlateQuery("AB12", 7) it is {plate=AB12,
    // siteId=7}, with no match key because the default Input is absent.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["plate"] = plate
      this["siteId"] = siteId
      // An absent Input leaves the key out entirely, while a defined Input holding null puts an
      // explicit null under "match"; the two cases send different requests to the server.
      if (match.defined) {
        this["match"] = match.value
      }
    }

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeString("plate", plate)
        writer.writeInt("siteId", siteId)
        if (match.defined) {
          // The enum goes over the wire as its rawValue string, and a defined null value writes
          // null.
          writer.writeString("match", match.value?.rawValue)
        }
      }
    }
  }

  override fun operationId(): String {
    return OPERATION_ID
  }

  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  /**
   * Data serves as both the raw and the wrapped type in the Query signature, so no conversion is
   * needed.
   */
  override fun wrapData(data: Data?): Data? {
    return data
  }

  override fun variables(): Operation.Variables = variables

  /**
   * Used by SimpleOperationResponseParser to turn the "data" object of a response into Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
    Data(reader)
  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer so that the BufferedSource overload does the actual
   * parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * With autoPersistQueries off and withQueryDocument on, the body carries the full QUERY_DOCUMENT
   * text along with the variables.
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

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun name(): OperationName = OPERATION_NAME

  /**
   * A null searchPlate means the server returned no list for this optional field.
   */
  data class Data(
    val searchPlate: List<SearchPlate>?
  ) : Operation.Data {
    /**
     * Writes each item through its own marshaller, which keeps the field order of
     * SearchPlate.RESPONSE_FIELDS.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], searchPlate) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      /**
       * Each argument points to a variable by name, so these names must match the keys written by
       * valueMap and the marshaller above.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList(
              responseName = "searchPlate",
              fieldName = "searchPlate",
              arguments = mapOf(
                  "plate" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "plate"
                  ),
                  "siteId" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "siteId"
                  ),
                  "match" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "match"
                  )
              ),
              optional = true,
              conditions = null
          )
      )

      /**
       * The trailing it!! throws if the server sends a null entry inside the list, so each item
       * must be a non-null object.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          searchPlate = reader.readList<SearchPlate>(RESPONSE_FIELDS[0]) { listItemReader ->
                listItemReader.readObject<SearchPlate> { reader ->
                  SearchPlate(reader)
                }
              }?.map { it!! }
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  /**
   * The __typename default only applies when an instance is built by hand; invoke always takes the
   * value from the response.
   */
  data class SearchPlate(
    val __typename: String = "SessionStatus",
    val siteID: Int?,
    val entryTimestamp: Int?,
    val exitTimestamp: Int?,
    val numberplate: Any?,
    val feeData: FeeData?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], siteID)
      writer.writeInt(RESPONSE_FIELDS[2], entryTimestamp)
      writer.writeInt(RESPONSE_FIELDS[3], exitTimestamp)
      // The cast is needed because writeCustom takes the custom-type subclass of ResponseField and
      // the array is typed as the base class.
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, numberplate)
      writer.writeObject(RESPONSE_FIELDS[5], feeData?.marshaller())
    }

    companion object {
      /**
       * Index positions 0 to 5 are read by invoke and written by marshaller, and responseName
       * values must match the capitalised selections in QUERY_DOCUMENT, for example SiteID and
       * FeeData.
       */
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
              optional = true,
              conditions = null
          ),
          ResponseField.forInt(
              responseName = "EntryTimestamp",
              fieldName = "EntryTimestamp",
              arguments = null,
              optional = true,
              conditions = null
          ),
          ResponseField.forInt(
              responseName = "ExitTimestamp",
              fieldName = "ExitTimestamp",
              arguments = null,
              optional = true,
              conditions = null
          ),
          ResponseField.forCustomType(
              responseName = "Numberplate",
              fieldName = "Numberplate",
              arguments = null,
              optional = true,
              scalarType = CustomType.NUMBERPLATEVALUE as ScalarType,
              conditions = null
          ),
          ResponseField.forObject(
              responseName = "FeeData",
              fieldName = "FeeData",
              arguments = null,
              optional = true,
              conditions = null
          )
      )

      /**
       * The typename is required, so a response missing it throws at the !!, while every other
       * field may come back null.
       */
      operator fun invoke(reader: ResponseReader): SearchPlate = SearchPlate(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          siteID = reader.readInt(RESPONSE_FIELDS[1]),
          entryTimestamp = reader.readInt(RESPONSE_FIELDS[2]),
          exitTimestamp = reader.readInt(RESPONSE_FIELDS[3]),
          numberplate = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField),
          feeData = reader.readObject<FeeData>(RESPONSE_FIELDS[5]) { reader ->
                FeeData(reader)
              }
      )

      fun Mapper(): ResponseFieldMapper<SearchPlate> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  data class FeeData(
    val __typename: String = "RatePreview",
    val finalFee: Double?
  ) {
    /**
     * Field order here follows the two RESPONSE_FIELDS entries below, index 0 for __typename and 1
     * for FinalFee.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeDouble(RESPONSE_FIELDS[1], finalFee)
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
          ResponseField.forDouble(
              responseName = "FinalFee",
              fieldName = "FinalFee",
              arguments = null,
              optional = true,
              conditions = null
          )
      )

      /**
       * As in SearchPlate, a missing __typename throws, but a null FinalFee is accepted.
       */
      operator fun invoke(reader: ResponseReader): FeeData = FeeData(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          finalFee = reader.readDouble(RESPONSE_FIELDS[1])
      )

      fun Mapper(): ResponseFieldMapper<FeeData> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  companion object {
    const val OPERATION_ID: String = "a197725df79d71d0a842ccc3f70d67a650147ef6c9049f181dedbd09a542afdf"

    /**
     * The ${'$'} pieces produce literal dollar signs for the GraphQL variables, trimMargin strips
     * the leading bar margins, and minify squeezes the whitespace before the text is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query SearchPlate(${'$'}plate: String!, ${'$'}siteId: Int!, ${'$'}match: MatchType) {
        |  searchPlate(plate: ${'$'}plate, siteId: ${'$'}siteId, match: ${'$'}match) {
        |    __typename
        |    SiteID
        |    EntryTimestamp
        |    ExitTimestamp
        |    Numberplate
        |    FeeData {
        |      __typename
        |      FinalFee
        |    }
        |  }
        |}
        """.trimMargin()
    )

    /**
     * The name "SearchPlate" matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SearchPlate"
    }
  }
}

/*
 * Defines an Apollo GraphQL query that fetches the promotions of one site, given an integer
 * siteId, and turns the JSON reply into typed Kotlin objects. The query instance holds siteId and
 * exposes it through a variables object, both as a map and through an input marshaller. Every
 * composeRequestBody overload hands the operation itself to OperationRequestBodyComposer. Every
 * parse overload ends in SimpleOperationResponseParser, and responseFieldMapper supplies the
 * reader that builds Data. Data in turn reads the list and delegates each item to
 * GetPromotionsForSite's reader. Each RESPONSE_FIELDS array must stay index-aligned with its
 * reader and marshaller calls and with the fields selected in QUERY_DOCUMENT.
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
import com.dalmedex.core.graphql.type.PromotionStatus
import com.dalmedex.core.graphql.type.PromotionType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Get list of promotions for the site specified
 */
data class GetPromotionsForSiteQuery(
  val siteId: Int
) : Query<GetPromotionsForSiteQuery.Data, GetPromotionsForSiteQuery.Data, Operation.Variables> {
  /**
   * Returns the companion constant, so every instance reports the same id whatever its siteId.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Uses the caller's adapters but fixes autoPersistQueries to false and withQueryDocument to
   * true, so the full query text goes in the body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same body as the overload above, built with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Only overload where the caller picks both the persisted-query flag and whether the document
   * text is included.
   */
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

  /**
   * Identity mapping, since the query's type arguments use Data both as the wire data and as the
   * wrapped result.
   */
  override fun wrapData(data: Data?): Data? = data

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on each call. The key must match the $siteId variable declared in
    // QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["siteId"] = siteId
      return result
    }

    // Writes siteId as a non-null Int, matching the Int! type of the query variable.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeInt("siteId", siteId)
    }
  }

  override fun variables(): Operation.Variables = this.variables

  /**
   * Each call returns a new mapper that delegates to Data's companion invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return ResponseFieldMapper { Data(it) }
  }

  /**
   * Wraps the bytes in an okio Buffer and forwards them, so byte and stream input share one
   * parsing path.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
          parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
          SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Default-adapter variant; it ends in the same BufferedSource overload.
   */
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
          ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
          ScalarTypeAdapters.DEFAULT)

  /**
   * Data class for the top level response
   */
  data class Data(
    val getPromotionsForSite: List<GetPromotionsForSite?>
  ) : Operation.Data {
    // Writes the whole list under field 0. A null element hands writeObject a null marshaller
    // instead of being skipped.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], getPromotionsForSite) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * The single field takes a siteId argument bound to the operation variable of that name, and
       * is marked non-optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("getPromotionsForSite", "getPromotionsForSite", mapOf("siteId" to
            mapOf("kind" to "Variable",
            "variableName" to "siteId")), false, null)
      )

      /**
       * readList returning null makes the !! throw a NullPointerException. Elements are read one
       * by one through GetPromotionsForSite's reader.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
                reader.readList(RESPONSE_FIELDS[0]) { list ->
          list.readObject { GetPromotionsForSite(it) }
        }!! )
      }

      /**
       * Factory kept alongside invoke; it returns a new mapper each time it is called.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * The main data for a promotion in the list
   */
  data class GetPromotionsForSite(
    val __typename: String = "UserPromotion",
    val promotionID: Int,
    val name: String,
    val promotionCode: String,
    val promotionType: PromotionType,
    val promotionValue: Double,
    val startTimestamp: Int?,
    val endTimestamp: Int?,
    val startDateFormatted: String?,
    val endDateFormatted: String?,
    val createdOn: Int,
    val status: PromotionStatus,
    val userLimit: Int?,
    val codeLimit: Int?,
    val useCount: Int
  ) {
    /**
     * Writes follow RESPONSE_FIELDS index order, so reordering that array without reordering these
     * calls would mislabel values.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], promotionID)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeString(RESPONSE_FIELDS[3], promotionCode)
      // Enums go out as their rawValue strings, mirroring the safeValueOf conversion done when
      // reading.
      writer.writeString(RESPONSE_FIELDS[4], promotionType.rawValue)
      writer.writeDouble(RESPONSE_FIELDS[5], promotionValue)
      // Nullable properties are passed through as they are, so an absent start time is written as
      // null.
      writer.writeInt(RESPONSE_FIELDS[6], startTimestamp)
      writer.writeInt(RESPONSE_FIELDS[7], endTimestamp)
      writer.writeString(RESPONSE_FIELDS[8], startDateFormatted)
      writer.writeString(RESPONSE_FIELDS[9], endDateFormatted)
      writer.writeInt(RESPONSE_FIELDS[10], createdOn)
      writer.writeString(RESPONSE_FIELDS[11], status.rawValue)
      writer.writeInt(RESPONSE_FIELDS[12], userLimit)
      writer.writeInt(RESPONSE_FIELDS[13], codeLimit)
      writer.writeInt(RESPONSE_FIELDS[14], useCount)
    }

    companion object {
      /**
       * Six entries are flagged optional (indices 6, 7, 8, 9, 12, 13), matching the nullable
       * constructor parameters. The wire names are capitalized while the Kotlin properties are
       * camelCase, so these names, not the property names, must match the query.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("PromotionID", "PromotionID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forString("PromotionCode", "PromotionCode", null, false, null),
        ResponseField.forEnum("PromotionType", "PromotionType", null, false, null),
        ResponseField.forDouble("PromotionValue", "PromotionValue", null, false, null),
        ResponseField.forInt("StartTimestamp", "StartTimestamp", null, true, null),
        ResponseField.forInt("EndTimestamp", "EndTimestamp", null, true, null),
        ResponseField.forString("StartDateFormatted", "StartDateFormatted", null, true, null),
        ResponseField.forString("EndDateFormatted", "EndDateFormatted", null, true, null),
        ResponseField.forInt("CreatedOn", "CreatedOn", null, false, null),
        ResponseField.forEnum("Status", "Status", null, false, null),
        ResponseField.forInt("UserLimit", "UserLimit", null, true, null),
        ResponseField.forInt("CodeLimit", "CodeLimit", null, true, null),
        ResponseField.forInt("UseCount", "UseCount", null, false, null)
      )

      /**
       * Required fields use !!, so a null there throws. For example, an item whose UserLimit is
       * null gives userLimit = null, while a null UseCount throws a NullPointerException. Enum
       * strings go through safeValueOf.
       */
      operator fun invoke(reader: ResponseReader): GetPromotionsForSite {
        return GetPromotionsForSite(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          promotionID = reader.readInt(RESPONSE_FIELDS[1])!!,
          name = reader.readString(RESPONSE_FIELDS[2])!!,
          promotionCode = reader.readString(RESPONSE_FIELDS[3])!!,
          promotionType = PromotionType.safeValueOf(reader.readString(RESPONSE_FIELDS[4])!!),
          promotionValue = reader.readDouble(RESPONSE_FIELDS[5])!!,
          startTimestamp = reader.readInt(RESPONSE_FIELDS[6]),
          endTimestamp = reader.readInt(RESPONSE_FIELDS[7]),
          startDateFormatted = reader.readString(RESPONSE_FIELDS[8]),
          endDateFormatted = reader.readString(RESPONSE_FIELDS[9]),
          createdOn = reader.readInt(RESPONSE_FIELDS[10])!!,
          status = PromotionStatus.safeValueOf(reader.readString(RESPONSE_FIELDS[11])!!),
          userLimit = reader.readInt(RESPONSE_FIELDS[12]),
          codeLimit = reader.readInt(RESPONSE_FIELDS[13]),
          useCount = reader.readInt(RESPONSE_FIELDS[14])!!
        )
      }

      /**
       * Mapper form of invoke, giving a new mapper on each call.
       */
      fun Mapper(): ResponseFieldMapper<GetPromotionsForSite> =
              ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String = "5e23b98bb5d2d39012c5aa51b5a4cfd1f139844903ebb7cf2d7e417e9c6f2aa9"

    /**
     * Minified once when the companion initializes. Every field selected here needs a matching
     * RESPONSE_FIELDS entry, or the reader will not find its value.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query GetPromotionsForSite(${'$'}siteId: Int!) {
      |  getPromotionsForSite(siteId: ${'$'}siteId) {
      |    __typename
      |    PromotionID
      |    Name
      |    PromotionCode
      |    PromotionType
      |    PromotionValue
      |    StartTimestamp
      |    EndTimestamp
      |    StartDateFormatted
      |    EndDateFormatted
      |    CreatedOn
      |    Status
      |    UserLimit
      |    CodeLimit
      |    UseCount
      |  }
      |}
      """.trimMargin()
    )

    /**
     * Returns the same name as the operation declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetPromotionsForSite"
    }
  }
}

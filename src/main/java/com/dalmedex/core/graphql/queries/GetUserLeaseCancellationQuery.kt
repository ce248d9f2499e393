/*
 * Fetches one lease cancellation record by userLeaseId and turns the reply into nested Data,
 * GetUserLeaseCancellation and Site objects. OperationRequestBodyComposer builds the request body
 * from this query's variables, document text and id. SimpleOperationResponseParser reads the reply
 * through responseFieldMapper, which walks each type's RESPONSE_FIELDS array in order. Each
 * marshaller walks the same arrays to write an object back out. The index used by each invoke and
 * marshaller call must match its array's order.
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
import com.dalmedex.core.graphql.type.CustomType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Because this is a data class, two queries with the same userLeaseId are equal and share a hash
 * code.
 */
data class GetUserLeaseCancellationQuery(
  val userLeaseId: Int
) : Query<GetUserLeaseCancellationQuery.Data, GetUserLeaseCancellationQuery.Data, Operation.Variables> {
  /**
   * Kept out of Java serialization of the query; built once per instance, it reads userLeaseId
   * through the outer reference each time it is asked.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["userLeaseId"] = this@GetUserLeaseCancellationQuery.userLeaseId
      return result
    }

    // Writes the variable as an Int under the key that the document declares as $userLeaseId:
    // Int!, so the key must stay in step with QUERY_DOCUMENT and valueMap.
    override fun marshaller() = InputFieldMarshaller {
      it.writeInt("userLeaseId", this@GetUserLeaseCancellationQuery.userLeaseId)
    }
  }

  /**
   * Entry point the parser uses to build the top-level Data from a ResponseReader.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return Data.Mapper()
  }

  /**
   * Every other parse overload ends here: ByteStrings are wrapped in an okio Buffer, and the
   * one-argument forms pass ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full document text and never asks for automatic persisted queries.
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
   * Lets the caller choose, for example sending only OPERATION_ID without the text when
   * autoPersistQueries is true and withQueryDocument is false.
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
   * Data is returned unchanged because the query uses Data for both its raw and wrapped result
   * types.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * getUserLeaseCancellation is null when the server answers the field with null, as its
   * ResponseField is marked optional.
   */
  data class Data(
    val getUserLeaseCancellation: GetUserLeaseCancellation?
  ) : Operation.Data {
    override fun marshaller() = ResponseFieldMarshaller {
      it.writeObject(RESPONSE_FIELDS[0], this.getUserLeaseCancellation?.marshaller())
    }

    companion object {
      /**
       * The argument entry has kind Variable, so userLeaseId is resolved from the operation's
       * variables rather than taken as a literal value.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("getUserLeaseCancellation",
          "getUserLeaseCancellation", mapOf<String, Any>(
          "userLeaseId" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "userLeaseId"
      )
      ), true, null))

      /**
       * readObject runs the lambda only for a non-null object, so a null field leaves
       * getUserLeaseCancellation null without calling GetUserLeaseCancellation.invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject(RESPONSE_FIELDS[0])
          { GetUserLeaseCancellation.invoke(it) })

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * cancelledOn is typed Any? because it is the TIMESTAMP custom scalar, whose Kotlin form depends
   * on the ScalarTypeAdapters used when parsing.
   */
  data class GetUserLeaseCancellation(
    val __typename: String = "UserLease",
    val userLeaseID: Int?,
    val cancelFee: Double?,
    val cancelBaseFee: Double?,
    val cancelledAdditionalOperatorFee: Double?,
    val cancelledConsumerServiceFee: Double?,
    val cancelledOn: Any?,
    val site: Site?
  ) {
    /**
     * Index 6 is cast to CustomTypeField; the cast holds only while entry 6 is built with
     * forCustomType.
     */
    fun marshaller() = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], this.__typename)
      it.writeInt(RESPONSE_FIELDS[1], this.userLeaseID)
      it.writeDouble(RESPONSE_FIELDS[2], this.cancelFee)
      it.writeDouble(RESPONSE_FIELDS[3], this.cancelBaseFee)
      it.writeDouble(RESPONSE_FIELDS[4], this.cancelledAdditionalOperatorFee)
      it.writeDouble(RESPONSE_FIELDS[5], this.cancelledConsumerServiceFee)
      it.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, this.cancelledOn)
      it.writeObject(RESPONSE_FIELDS[7], this.site?.marshaller())
    }

    companion object {
      /**
       * The server's capitalised names are used as both response and field names; only __typename
       * is non-optional here.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
          "__typename", null, false, null), ResponseField.forInt("UserLeaseID",
          "UserLeaseID", null, true, null),
          ResponseField.forDouble("CancelFee", "CancelFee", null, true,
          null), ResponseField.forDouble("CancelBaseFee",
          "CancelBaseFee", null, true, null),
          ResponseField.forDouble("CancelledAdditionalOperatorFee", "CancelledAdditionalOperatorFee",
          null, true, null), ResponseField.forDouble("CancelledConsumerServiceFee",
          "CancelledConsumerServiceFee", null, true, null),
          ResponseField.forCustomType("CancelledOn", "CancelledOn", null, true,
          CustomType.TIMESTAMP, null),
          ResponseField.forObject("Site", "Site", null, true, null))

      /**
       * Only __typename is forced with !!, so a reply without it throws a NullPointerException,
       * while every other null passes straight into the constructor.
       */
      operator fun invoke(reader: ResponseReader): GetUserLeaseCancellation =
          GetUserLeaseCancellation(reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1]), reader.readDouble(RESPONSE_FIELDS[2]),
          reader.readDouble(RESPONSE_FIELDS[3]), reader.readDouble(RESPONSE_FIELDS[4]),
          reader.readDouble(RESPONSE_FIELDS[5]),
          reader.readCustomType<Any>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField),
          reader.readObject<Site>(RESPONSE_FIELDS[7]) { Site.invoke(it) })

      fun Mapper(): ResponseFieldMapper<GetUserLeaseCancellation> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * siteID, name and currency are non-null, matching their non-optional ResponseFields; country
   * alone may be absent.
   */
  data class Site(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val country: String?,
    val currency: String
  ) {
    fun marshaller() = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], this.__typename)
      it.writeInt(RESPONSE_FIELDS[1], this.siteID)
      it.writeString(RESPONSE_FIELDS[2], this.name)
      it.writeString(RESPONSE_FIELDS[3], this.country)
      it.writeString(RESPONSE_FIELDS[4], this.currency)
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
          "__typename", null, false, null),
          ResponseField.forInt("SiteID", "SiteID", null, false, null),
          ResponseField.forString("Name", "Name", null, false, null),
          ResponseField.forString("Country", "Country", null, true,
          null), ResponseField.forString("Currency",
          "Currency", null, false, null))

      /**
       * A null SiteID, Name, Currency or __typename in the reply throws a NullPointerException at
       * its !! instead of yielding a partial Site.
       */
      operator fun invoke(reader: ResponseReader): Site = Site(reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1])!!, reader.readString(RESPONSE_FIELDS[2])!!,
          reader.readString(RESPONSE_FIELDS[3]), reader.readString(RESPONSE_FIELDS[4])!!)

      fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    /**
     * Identifies this exact document for servers that accept an id instead of the text, so it must
     * change whenever QUERY_DOCUMENT changes.
     */
    const val OPERATION_ID: String =
        "2e5c39d75e8e8aea53fbf5cc47b1f72defc141ddd7591a98d410e1c94e197c2b"

    /**
     * ${'$'} puts a literal dollar sign into the string, where a bare $userLeaseId would be read
     * as Kotlin string interpolation. The selection set must list the same fields, in the same
     * nesting, as the RESPONSE_FIELDS arrays above.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetUserLeaseCancellation(${'$'}userLeaseId: Int!) {\n"
        + "  getUserLeaseCancellation(userLeaseId: ${'$'}userLeaseId) {\n" + "    __typename\n"
        + "    UserLeaseID\n" + "    CancelFee\n" + "    CancelBaseFee\n"
        + "    CancelledAdditionalOperatorFee\n" + "    CancelledConsumerServiceFee\n"
        + "    CancelledOn\n" + "    Site {\n" + "      __typename\n" + "      SiteID\n"
        + "      Name\n" + "      Country\n" + "      Currency\n" + "    }\n" + "  }\n" + "}")

    /**
     * Returned by name() and carries the same operation name as the query document.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetUserLeaseCancellation"
    }
  }
}

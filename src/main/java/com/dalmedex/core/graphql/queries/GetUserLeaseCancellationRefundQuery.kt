/*
 * Defines a GraphQL query that sends one integer, refundRequestId, and reads back a nested refund
 * result. The result holds an optional amount and an optional user lease with its lease id and
 * cancel fee. That lease holds an optional site with id, name, country and currency. The outer
 * class gives the Apollo runtime the variables, query text, name and id, composes request bodies,
 * and parses responses through responseFieldMapper. Parsing runs top-down: Data.invoke reads the
 * root field and passes each nested object reader to GetUserLeaseCancellationRefund, UserLease and
 * Site in turn. Each nested class reads and writes its own RESPONSE_FIELDS by index, so array
 * order, reader order and marshaller order must stay aligned.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class GetUserLeaseCancellationRefundQuery(
  val refundRequestId: Int
) : Query<GetUserLeaseCancellationRefundQuery.Data, GetUserLeaseCancellationRefundQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Returns a new map on every call, keyed by the same name the query text declares as its
    // $refundRequestId variable.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["refundRequestId"] = refundRequestId
      return result
    }

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // The name written here must match the $refundRequestId declared in QUERY_DOCUMENT and the
        // variableName in Data's field arguments, or the value is not bound to the query.
        writer.writeInt("refundRequestId", refundRequestId)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * SimpleOperationResponseParser uses this mapper for the "data" part of the response, so every
   * parse overload ends in Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper { responseReader ->
          GetUserLeaseCancellationRefundQuery.Data.invoke(responseReader)
      }

  /**
   * Data is both the raw and the wrapped type for this query, so the value passes through
   * unchanged, null included.
   */
  override fun wrapData(`data`: Data?): Data? = data

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer and delegates to the BufferedSource overload, so
   * both input forms share one parsing path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * This overload and the next fall back to ScalarTypeAdapters.DEFAULT, which is enough here
   * because every field is a built-in scalar or an object.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full query text and never uses automatic persisted queries; the
   * three-argument overload below lets a caller change both choices.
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
   * With withQueryDocument = false the body carries no query text, leaving the server to find the
   * query by OPERATION_ID.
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

  data class Data(
    val getUserLeaseCancellationRefund: GetUserLeaseCancellationRefund?
  ) : Operation.Data {
    // Writes the root field as an object, or as null when the server returned no refund.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], getUserLeaseCancellationRefund?.marshaller())
    }

    companion object {
      /**
       * The argument map binds the server argument refundRequestId to the query variable of that
       * name instead of a literal value. optional = true matches the nullable property.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
          responseName = "getUserLeaseCancellationRefund",
          fieldName = "getUserLeaseCancellationRefund",
          arguments = mapOf(
              "refundRequestId" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "refundRequestId"
              )
          ),
          optional = true,
          conditions = null
        )
      )

      /**
       * readObject calls the lambda only for a non-null object and returns null otherwise, so a
       * missing refund yields Data(null) rather than an error.
       */
      operator fun invoke(reader: ResponseReader): Data {
          val getUserLeaseCancellationRefund =
                reader.readObject<GetUserLeaseCancellationRefund> (RESPONSE_FIELDS[0]) { reader ->
                  
                  GetUserLeaseCancellationRefundQuery.GetUserLeaseCancellationRefund.invoke(reader)
                }
          return Data(
        getUserLeaseCancellationRefund = getUserLeaseCancellationRefund
          )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
          Data.invoke(reader)
      }
    }
  }

  /**
   * __typename defaults to "UserLeaseRefund", but invoke always passes the value read from the
   * response.
   */
  data class GetUserLeaseCancellationRefund(
    val __typename: String = "UserLeaseRefund",
    val amount: Double?,
    val userLease: UserLease?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeDouble(RESPONSE_FIELDS[1], amount)
        writer.writeObject(RESPONSE_FIELDS[2], userLease?.marshaller())
    }

    companion object {
      /**
       * Response names are capitalized ("Amount", "UserLease") as in the query text and must match
       * it exactly. The Kotlin properties use camelCase, so renaming one side alone breaks
       * reading.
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
          responseName = "Amount",
          fieldName = "Amount",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forObject(
          responseName = "UserLease",
          fieldName = "UserLease",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      operator fun invoke(reader: ResponseReader): GetUserLeaseCancellationRefund {
          // __typename is the only field here declared non-optional; the !! throws
          // NullPointerException if the response omits it.
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val amount = reader.readDouble(RESPONSE_FIELDS[1])
          val userLease = reader.readObject<UserLease> (RESPONSE_FIELDS[2]) { reader ->
            
            GetUserLeaseCancellationRefundQuery.UserLease.invoke(reader)
          }
          return GetUserLeaseCancellationRefund(
        __typename = __typename,
        amount = amount,
        userLease = userLease
          )
      }

      fun Mapper(): ResponseFieldMapper<GetUserLeaseCancellationRefund> =
          ResponseFieldMapper { reader ->
          GetUserLeaseCancellationRefund.invoke(reader)
      }
    }
  }

  /**
   * Nested under GetUserLeaseCancellationRefund.userLease; all three data fields are nullable, so
   * only __typename is required.
   */
  data class UserLease(
    val __typename: String = "UserLease",
    val userLeaseID: Int?,
    val cancelFee: Double?,
    val site: Site?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], userLeaseID)
        writer.writeDouble(RESPONSE_FIELDS[2], cancelFee)
        writer.writeObject(RESPONSE_FIELDS[3], site?.marshaller())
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
          responseName = "UserLeaseID",
          fieldName = "UserLeaseID",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forDouble(
          responseName = "CancelFee",
          fieldName = "CancelFee",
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

      operator fun invoke(reader: ResponseReader): UserLease {
          // Field reads follow the RESPONSE_FIELDS indexes 0 to 3; the marshaller above writes the
          // same indexes in the same order.
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val userLeaseID = reader.readInt(RESPONSE_FIELDS[1])
          val cancelFee = reader.readDouble(RESPONSE_FIELDS[2])
          // A null Site field gives site = null; a present one is handed to Site.invoke with a
          // reader scoped to that object.
          val site = reader.readObject<Site> (RESPONSE_FIELDS[3]) { reader ->
            
            GetUserLeaseCancellationRefundQuery.Site.invoke(reader)
          }
          return UserLease(
        __typename = __typename,
        userLeaseID = userLeaseID,
        cancelFee = cancelFee,
        site = site
          )
      }

      fun Mapper(): ResponseFieldMapper<UserLease> = ResponseFieldMapper { reader ->
          UserLease.invoke(reader)
      }
    }
  }

  /**
   * Unlike the outer types, Site requires siteID, name and currency, while only country may be
   * null.
   */
  data class Site(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val country: String?,
    val currency: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], siteID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        writer.writeString(RESPONSE_FIELDS[3], country)
        writer.writeString(RESPONSE_FIELDS[4], currency)
    }

    companion object {
      /**
       * The optional flags here mirror the constructor: false for __typename, SiteID, Name and
       * Currency, and true only for Country.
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
          responseName = "Country",
          fieldName = "Country",
          arguments = null,
          optional = true,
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

      operator fun invoke(reader: ResponseReader): Site {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          // Each !! turns a null SiteID, Name or Currency into a NullPointerException that aborts
          // parsing of the whole response. A null Country is kept as null.
          val siteID = reader.readInt(RESPONSE_FIELDS[1])!!
          val name = reader.readString(RESPONSE_FIELDS[2])!!
          val country = reader.readString(RESPONSE_FIELDS[3])
          val currency = reader.readString(RESPONSE_FIELDS[4])!!
          return Site(
        __typename = __typename,
        siteID = siteID,
        name = name,
        country = country,
        currency = currency
          )
      }

      fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper { reader ->
          Site.invoke(reader)
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(); the runtime uses it to refer to this query by id when a body is
     * composed without the query text.
     */
    const val OPERATION_ID: String =
        "d01ffbc60f1280c292c9b386d3467d6472dcba15507340d05bd1d063f3432252"

    /**
     * trimMargin strips the leading "|" markers, and ${'$'} produces a literal "$" because a bare
     * "$" would start a Kotlin string template. The selected fields must match every
     * RESPONSE_FIELDS entry by name.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query GetUserLeaseCancellationRefund(${'$'}refundRequestId: Int!) {
      |  getUserLeaseCancellationRefund(refundRequestId: ${'$'}refundRequestId) {
      |    __typename
      |    Amount
      |    UserLease {
      |      __typename
      |      UserLeaseID
      |      CancelFee
      |      Site {
      |        __typename
      |        SiteID
      |        Name
      |        Country
      |        Currency
      |      }
      |    }
      |  }
      |}
      """.trimMargin()
    )

    /**
     * The returned name matches the operation name written in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetUserLeaseCancellationRefund"
    }
  }
}

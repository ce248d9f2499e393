/*
 * Defines a GraphQL mutation that cancels a user lease by id, optionally as a preview, and maps
 * the reply into nested data classes. Apollo asks the operation for its query document, id and
 * variables to compose the request body, then parses the response through responseFieldMapper.
 * Parsing reads Data, then CancelLease, then CancelledUserLease and UserLease, and then Site. Each
 * nested class pairs a private RESPONSE_FIELDS array with a reader-based invoke and a marshaller
 * that writes the same fields back at the same indices.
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
 * userLeaseId is always sent, but preview defaults to Input.absent(), so the preview key is left
 * out of both the variable map and the marshalled variables unless the caller passes a defined
 * Input.
 */
data class CancelLeaseMutation(
  val userLeaseId: Int,
  val preview: Input<Boolean> = Input.absent()
) : Mutation<CancelLeaseMutation.Data, CancelLeaseMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Parsed Data is returned unchanged, so the operation's data type and its wrapped type are the
   * same class.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The root reader goes to Data's companion invoke, and every nested object is read from there.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

  /**
   * These overloads pass autoPersistQueries=false and withQueryDocument=true, so the body carries
   * the full minified query text.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * The parse overloads below all end here, and the ByteString ones first copy their bytes into an
   * okio Buffer.
   */
  override fun parse(source: BufferedSource,
      scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString,
      scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // valueMap and the marshaller below must agree on keys. For example, CancelLeaseMutation(42)
    // gives {"userLeaseId": 42}, and adding a defined preview of true gives {"userLeaseId": 42,
    // "preview": true}.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      put("userLeaseId", userLeaseId)
        // A defined preview may still hold a null value, in which case the key is present with
        // null.
        if (preview.defined) {
          put("preview", preview.value)
        }

    }

    // Writes the same two variables into the request body, applying the same defined check on
    // preview.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
        writer.writeInt("userLeaseId", userLeaseId)
        if (preview.defined) {
          writer.writeBoolean("preview", preview.value)
        }

    }
  }

  data class Data(
    val cancelLease: CancelLease?
  ) : Operation.Data {
    /**
     * When cancelLease is null, the safe call skips marshaller() and a null object is written
     * under the field.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], cancelLease?.marshaller())
    }

    companion object {
      /**
       * The field's arguments refer to the userLeaseId and preview variables, and the true flag
       * marks it optional, so Data may hold a null cancelLease.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("cancelLease", "cancelLease", mapOf<String, Any>(
              "userLeaseId" to mapOf<String, Any>(
                  "kind" to "Variable",
                  "variableName" to "userLeaseId"
                  ),
              "preview" to mapOf<String, Any>(
                  "kind" to "Variable",
                  "variableName" to "preview"
                  )
            ), true, null)
      )

      /**
       * The lambda builds a CancelLease from the nested reader that readObject hands it.
       */
      operator fun invoke(reader: ResponseReader): CancelLeaseMutation.Data = CancelLeaseMutation.Data(
        cancelLease = reader.readObject<CancelLease>(RESPONSE_FIELDS[0]) { reader ->
          CancelLease(reader)
        }
      )

      fun Mapper(): ResponseFieldMapper<CancelLeaseMutation.Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * The __typename default applies only to direct construction, because parsing always takes the
   * value from the response.
   */
  data class CancelLease(
    val __typename: String = "CancelLeasePreview",
    val cancelledUserLease: CancelledUserLease?,
    val userLease: UserLease?,
    val isCancelled: Boolean?,
    val spaceReleased: Boolean?
  ) {
    /**
     * The write order and the indices match RESPONSE_FIELDS, so a new field must be added to the
     * array, this marshaller and invoke at the same index.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], cancelledUserLease?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[2], userLease?.marshaller())
        writer.writeBoolean(RESPONSE_FIELDS[3], isCancelled)
        writer.writeBoolean(RESPONSE_FIELDS[4], spaceReleased)
    }

    companion object {
      /**
       * These response names are capitalized and must match the keys in QUERY_DOCUMENT's selection
       * set.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("CancelledUserLease", "CancelledUserLease", null, true, null),
        ResponseField.forObject("UserLease", "UserLease", null, true, null),
        ResponseField.forBoolean("IsCancelled", "IsCancelled", null, true, null),
        ResponseField.forBoolean("SpaceReleased", "SpaceReleased", null, true, null)
      )

      /**
       * Only __typename is forced with !!, so a missing typename throws NullPointerException,
       * while the other four fields may be null.
       */
      operator fun invoke(reader: ResponseReader): CancelLeaseMutation.CancelLease = CancelLeaseMutation.CancelLease(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        cancelledUserLease = reader.readObject<CancelLeaseMutation.CancelledUserLease>(RESPONSE_FIELDS[1]) { reader ->
          CancelledUserLease(reader)
        },
        userLease = reader.readObject<CancelLeaseMutation.UserLease>(RESPONSE_FIELDS[2]) { reader ->
          UserLease(reader)
        },
        isCancelled = reader.readBoolean(RESPONSE_FIELDS[3]),
        spaceReleased = reader.readBoolean(RESPONSE_FIELDS[4])
      )

      fun Mapper(): ResponseFieldMapper<CancelLeaseMutation.CancelLease> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class CancelledUserLease(
    val __typename: String = "CancelledUserLeasePreview",
    val cancelFee: Double?
  ) {
    /**
     * Mirrors RESPONSE_FIELDS below, writing typename first and then the nullable fee.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeDouble(RESPONSE_FIELDS[1], cancelFee)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("CancelFee", "CancelFee", null, true, null)
      )

      /**
       * cancelFee stays null when the response has no CancelFee value.
       */
      operator fun invoke(reader: ResponseReader): CancelLeaseMutation.CancelledUserLease = CancelLeaseMutation.CancelledUserLease(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        cancelFee = reader.readDouble(RESPONSE_FIELDS[1])
      )

      fun Mapper(): ResponseFieldMapper<CancelLeaseMutation.CancelledUserLease> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class UserLease(
    val __typename: String = "UserLease",
    val userLeaseID: Int?,
    val site: Site?
  ) {
    /**
     * userLeaseID here follows the response key UserLeaseID, not the constructor's userLeaseId.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], userLeaseID)
        writer.writeObject(RESPONSE_FIELDS[2], site?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("UserLeaseID", "UserLeaseID", null, true, null),
        ResponseField.forObject("Site", "Site", null, true, null)
      )

      /**
       * Both userLeaseID and site are optional and may come back null.
       */
      operator fun invoke(reader: ResponseReader): CancelLeaseMutation.UserLease = CancelLeaseMutation.UserLease(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        userLeaseID = reader.readInt(RESPONSE_FIELDS[1]),
        site = reader.readObject<CancelLeaseMutation.Site>(RESPONSE_FIELDS[2]) { reader ->
          Site(reader)
        }
      )

      fun Mapper(): ResponseFieldMapper<CancelLeaseMutation.UserLease> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class Site(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val country: String?,
    val currency: String
  ) {
    /**
     * Writes siteID, name and currency as non-null values and country as possibly null, mirroring
     * the nullability in RESPONSE_FIELDS.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], siteID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        writer.writeString(RESPONSE_FIELDS[3], country)
        writer.writeString(RESPONSE_FIELDS[4], currency)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("SiteID", "SiteID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forString("Country", "Country", null, true, null),
        ResponseField.forString("Currency", "Currency", null, false, null)
      )

      /**
       * siteID, name and currency are read with !!, so a null in any of them throws during
       * parsing, and only country may be null.
       */
      operator fun invoke(reader: ResponseReader): CancelLeaseMutation.Site = CancelLeaseMutation.Site(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        siteID = reader.readInt(RESPONSE_FIELDS[1])!!,
        name = reader.readString(RESPONSE_FIELDS[2])!!,
        country = reader.readString(RESPONSE_FIELDS[3]),
        currency = reader.readString(RESPONSE_FIELDS[4])!!
      )

      fun Mapper(): ResponseFieldMapper<CancelLeaseMutation.Site> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    /**
     * This fixed identifier is returned by operationId() and is sent in place of or alongside the
     * document when automatic persisted queries are enabled.
     */
    const val OPERATION_ID: String =
        "b433269b72c89887db3194a836fe306633bf1b7e21b92f6584be161da5e2b54c"

    /**
     * trimMargin strips everything up to each '|', and ${'$'} inserts a literal dollar sign so the
     * GraphQL variable names survive Kotlin string templating. minify then compacts the text
     * before it is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation CancelLease(${'$'}userLeaseId: Int!, ${'$'}preview: Boolean) {
          |  cancelLease(userLeaseId: ${'$'}userLeaseId, preview: ${'$'}preview) {
          |    __typename
          |    CancelledUserLease {
          |      __typename
          |      CancelFee
          |    }
          |    UserLease {
          |      __typename
          |      UserLeaseID
          |      Site {
          |        __typename
          |        SiteID
          |        Name
          |        Country
          |        Currency
          |      }
          |    }
          |    IsCancelled
          |    SpaceReleased
          |  }
          |}
          """.trimMargin()
        )

    /**
     * "CancelLease" matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CancelLease"
    }
  }
}

/*
 * Sends the updateNumberplateForLeaseV2 mutation with a lease id and a numberplate id and reads
 * back its nullable Boolean result. The two constructor ints feed both the variables map and the
 * input marshaller, and the request composer combines them with the minified query document.
 * Responses pass from parse to SimpleOperationResponseParser and then to Data.Mapper, which reads
 * the single boolean field through the same ResponseField that Data's marshaller writes. Overloads
 * that take no scalar adapters fall back to DEFAULT.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.ScalarTypeAdapters.Companion.DEFAULT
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

data class UpdateNumberplateForLeaseMutation(
  public val userLeaseId: Int,
  public val numberplateId: Int
) : Mutation<UpdateNumberplateForLeaseMutation.Data, UpdateNumberplateForLeaseMutation.Data,
        Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["userLeaseId"] = userLeaseId
      result["numberplateId"] = numberplateId
      return result
    }

    // Both ints are written as non-null, matching the Int! types in QUERY_DOCUMENT, so the names
    // here must stay equal to those variable names.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      writer->
      
          writer.writeInt("userLeaseId", userLeaseId)
          
          writer.writeInt("numberplateId", numberplateId)
          
    }
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * Every other parse overload ends up here, so the adapters passed to this overload are the ones
   * used for parsing.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a new okio Buffer so that the BufferedSource overload can read them.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, DEFAULT)

  /**
   * Sends the full query document and turns off automatic persisted queries; only the
   * three-argument overload lets a caller change either setting.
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
    scalarTypeAdapters = DEFAULT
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

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  data class Data(
    public val updateNumberplateForLeaseV2: Boolean?
  ) : Operation.Data {
    /**
     * Writes the field at RESPONSE_FIELDS[0], the same entry that invoke reads, so both sides must
     * change together.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      writer->
      writer.writeBoolean(RESPONSE_FIELDS[0], updateNumberplateForLeaseV2)
    }

    companion object {
      /**
       * Each argument refers to the variable with the same name, so no value is fixed here; true
       * marks the field as nullable and null means it has no conditions.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forBoolean(
              "updateNumberplateForLeaseV2", "updateNumberplateForLeaseV2", mapOf<String, Any?>(
              "userLeaseId" to mapOf<String, Any?>(
                "kind" to "Variable",
                "variableName" to "userLeaseId"
              ),
              "numberplateId" to mapOf<String, Any?>(
                "kind" to "Variable",
                "variableName" to "numberplateId"
              )
            ), true, null)
      )

      /**
       * A null field value gives Data(null), because the field is declared nullable.
       */
      public operator fun invoke(reader: ResponseReader): Data {
        val updateNumberplateForLeaseV2 = reader.readBoolean(RESPONSE_FIELDS[0])

        return Data(
          updateNumberplateForLeaseV2 = updateNumberplateForLeaseV2
        )
      }

      public fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    public const val OPERATION_ID: String =
        "4c9256043ff5a5cf1fa5ec844785790a317d799afb6db6e953115f5eb1f16c35"

    /**
     * ${'$'} puts a literal dollar sign in the raw string, trimMargin removes the | margins, and
     * the minified result is computed once and returned by queryDocument().
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation UpdateNumberplateForLease(${'$'}userLeaseId: Int!, ${'$'}numberplateId: Int!) {
        |  updateNumberplateForLeaseV2(userLeaseId: ${'$'}userLeaseId, numberplateId: ${'$'}numberplateId)
        |}
        """.trimMargin()
      )

    public val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateNumberplateForLease"
    }
  }
}

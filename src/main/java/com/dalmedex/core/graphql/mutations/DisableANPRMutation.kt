/*
 * Defines the DisableANPR GraphQL mutation for the Apollo client, carrying an optional
 * numberplateId argument and a single nullable Boolean result. Outgoing requests go through
 * OperationRequestBodyComposer, which reads this operation's variables, query document and id.
 * Server responses go through SimpleOperationResponseParser, which uses responseFieldMapper to
 * build Data via Data.invoke. The variables object is built once per instance and reads
 * numberplateId each time it is asked for values.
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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import kotlin.jvm.Transient
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

public data class DisableANPRMutation(
  public val numberplateId: Input<Int> = Input.absent(),
) : Mutation<DisableANPRMutation.Data, DisableANPRMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    public override fun valueMap(): Map<String, Any?> = buildMap {
      // An absent Input leaves the key out entirely, while a defined Input holding null still adds
      // the key with a null value, so the server can tell "not sent" from "sent as null".
      if (numberplateId.defined) {
        put("numberplateId", numberplateId.value)
      }
    }

    public override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      if (numberplateId.defined) {
        // Follows the same defined check as valueMap, so the JSON request body and the value map
        // always carry the same keys.
        writer.writeInt("numberplateId", numberplateId.value)
      }
    }
  }

  public override fun variables(): Operation.Variables = variables

  public override fun responseFieldMapper(): ResponseFieldMapper<DisableANPRMutation.Data> =
      object : ResponseFieldMapper<DisableANPRMutation.Data> {
    // Delegates to Data.invoke, the same path Data.Mapper uses, so both mappers give identical
    // results.
    public override fun map(responseReader: ResponseReader): DisableANPRMutation.Data =
      DisableANPRMutation.Data.invoke(responseReader)
  }

  /**
   * @link Operation.parse(BufferedSource,ScalarTypeAdapters)
   */
  public override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<DisableANPRMutation.Data> = SimpleOperationResponseParser.parse(source, this,
      scalarTypeAdapters)

  /**
   * @link Operation.parse(ByteString,ScalarTypeAdapters)
   */
  public override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<DisableANPRMutation.Data> {
    // Copies the bytes into an okio Buffer so the ByteString overloads reuse the single
    // BufferedSource parsing path.
    val source = Buffer().write(byteString)
    return parse(source, scalarTypeAdapters)
  }

  /**
   * @link Operation.parse(BufferedSource)
   */
  public override fun parse(source: BufferedSource): Response<DisableANPRMutation.Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * @link Operation.parse(ByteString)
   */
  public override fun parse(byteString: ByteString): Response<DisableANPRMutation.Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * @link Operation.composeRequestBody(Boolean,Boolean,ScalarTypeAdapters)
   */
  public override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * @link Operation.composeRequestBody(ScalarTypeAdapters)
   */
  public override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * @link Operation.composeRequestBody(Boolean,Boolean,ScalarTypeAdapters)
   */
  public override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )

  public override fun name(): OperationName = OPERATION_NAME

  public override fun operationId(): String = OPERATION_ID

  public override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns its argument unchanged, since the Mutation's data and wrapped types are both Data.
   */
  public override fun wrapData(`data`: DisableANPRMutation.Data?): DisableANPRMutation.Data? = data

  /**
   * disableAnpr is nullable because its response field is declared optional, so a null or missing
   * value in the response still builds a Data.
   */
  public data class Data(
    public val disableAnpr: Boolean?,
  ) : Operation.Data {
    /**
     * Writes with the same descriptor that invoke reads with, so marshalling and reading use the
     * same response name.
     */
    public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], disableAnpr)
    }

    public companion object {
      /**
       * The arguments map tells Apollo that the field's numberplateId argument is bound to the
       * operation variable of the same name, not a literal value.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean(
          responseName = "disableAnpr",
          fieldName = "disableAnpr",
          arguments = mapOf(
            "numberplateId" to mapOf(
              "kind" to "Variable",
              "variableName" to "numberplateId"
            )
          ),
          optional = true,
          conditions = null
        )
      )

      public operator fun invoke(reader: ResponseReader): DisableANPRMutation.Data = reader.run {
        // Reads by array position, so any field added to RESPONSE_FIELDS must keep index 0 for
        // disableAnpr or this lookup shifts.
        val disableAnpr = readBoolean(RESPONSE_FIELDS[0])
        DisableANPRMutation.Data(
          disableAnpr = disableAnpr,
        )
      }

      public fun Mapper(): ResponseFieldMapper<DisableANPRMutation.Data> =
          object : ResponseFieldMapper<DisableANPRMutation.Data> {
        public override fun map(responseReader: ResponseReader): DisableANPRMutation.Data =
            DisableANPRMutation.Data.invoke(responseReader)
      }
    }
  }

  public companion object {
    /**
     * Fixed identifier returned by operationId(), used when a request is sent as a persisted query
     * instead of with the full document text.
     */
    public const val OPERATION_ID: String =
        "cc1475b19e918e323ca8aea3d37e783ba7c03b4fe16105100e705b205efdc333"

    /**
     * Minified once when the companion is initialised, so every request body sends compact query
     * text without rebuilding it.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation DisableANPR(${'$'}numberplateId: Int) {
      |  disableAnpr(numberplateId: ${'$'}numberplateId)
      |}
      """.trimMargin()
    )

    /**
     * The returned name matches the operation name declared in QUERY_DOCUMENT.
     */
    public val OPERATION_NAME: OperationName = object : OperationName {
      public override fun name(): String = "DisableANPR"
    }
  }
}

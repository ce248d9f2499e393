/*
 * Models one GraphQL mutation for the Apollo client. It carries two integer arguments, sends them
 * as variables with a fixed minified query document and operation id, and turns the server's JSON
 * reply into a Data object holding a nullable Boolean. A caller builds the request through
 * variables() and a composeRequestBody overload, then calls a parse overload. Every parse overload
 * ends in SimpleOperationResponseParser, which builds Data through responseFieldMapper(). Data
 * reads and writes its one field through the same RESPONSE_FIELDS entry.
 */
package com.dalmedex.core.graphql.mutations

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
 * As a data class, two instances with the same paymentOptionId and sessionId compare equal and
 * hash alike.
 */
data class PayForLPRSessionAfterExitMutation(val paymentOptionId : Int, val sessionId : Int) :
  Mutation<PayForLPRSessionAfterExitMutation.Data, PayForLPRSessionAfterExitMutation.Data,Operation.Variables> {
  override fun operationId(): String {
    return OPERATION_ID
  }

  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  override fun name(): OperationName {
    return OPERATION_NAME
  }

  override fun variables(): Operation.Variables {
    return variables
  }

  override fun responseFieldMapper(): ResponseFieldMapper<PayForLPRSessionAfterExitMutation.Data> {
    return ResponseFieldMapper<PayForLPRSessionAfterExitMutation.Data> { responseReader ->
      Data.invoke(
        responseReader
      )
    }
  }

  /**
   * Both valueMap and marshaller read the outer properties when called. Their keys must match the
   * $paymentOptionId and $sessionId names declared in QUERY_DOCUMENT, or the server will not bind
   * the arguments.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["paymentOptionId"] = this@PayForLPRSessionAfterExitMutation.paymentOptionId
      result["sessionId"] = this@PayForLPRSessionAfterExitMutation.sessionId
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller {
        it.writeInt("paymentOptionId", this@PayForLPRSessionAfterExitMutation.paymentOptionId)
        it.writeInt("sessionId", this@PayForLPRSessionAfterExitMutation.sessionId)
      }
    }
  }

  /**
   * Both the wrapped and the raw data type arguments are Data, so the parsed value is passed
   * through unchanged.
   */
  override fun wrapData(data: PayForLPRSessionAfterExitMutation.Data?): PayForLPRSessionAfterExitMutation.Data? {
    return data
  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<PayForLPRSessionAfterExitMutation.Data> {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  }

  /**
   * Wraps the bytes in an okio Buffer so that the BufferedSource overload does the actual parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<PayForLPRSessionAfterExitMutation.Data> {
    return parse(Buffer().write(byteString), scalarTypeAdapters)
  }

  override fun parse(source: BufferedSource): Response<PayForLPRSessionAfterExitMutation.Data> {
    return parse(source, ScalarTypeAdapters.DEFAULT)
  }

  override fun parse(byteString: ByteString): Response<PayForLPRSessionAfterExitMutation.Data> {
    return parse(byteString, ScalarTypeAdapters.DEFAULT)
  }

  override fun composeRequestBody(): ByteString {
    return composeRequestBody(ScalarTypeAdapters.DEFAULT)
  }

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    // Passes false for autoPersistQueries and true for withQueryDocument, as named in the overload
    // below, so the full query text is sent.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
  }

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    return OperationRequestBodyComposer.compose(
      this,
      autoPersistQueries,
      withQueryDocument, scalarTypeAdapters
    )
  }

  data class Data(
    val payForLPRSessionAfterExit: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeBoolean(PayForLPRSessionAfterExitMutation.Data.RESPONSE_FIELDS[0],
          this.payForLPRSessionAfterExit
        )
      }
    }

    companion object {
      /**
       * The field is marked optional (true), which matches the nullable Boolean. The argument map
       * records that each argument comes from the variable of the same name.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField
          .forBoolean("payForLPRSessionAfterExit", "payForLPRSessionAfterExit", mapOf("paymentOptionId" to mapOf("kind" to "Variable", "variableName" to "paymentOptionId"), "sessionId" to mapOf("kind" to "Variable", "variableName" to "sessionId")), true, null)
      )

      /**
       * Reads only index 0 of RESPONSE_FIELDS; a null value in the reply yields
       * payForLPRSessionAfterExit = null.
       */
      operator fun invoke(reader: ResponseReader) : PayForLPRSessionAfterExitMutation.Data{
        return Data(
          payForLPRSessionAfterExit = reader.readBoolean(RESPONSE_FIELDS[0])
        )
      }

      /**
       * Builds the same mapper that responseFieldMapper() returns, without needing an instance of
       * the mutation.
       */
      fun Mapper(): ResponseFieldMapper<PayForLPRSessionAfterExitMutation.Data> {
        return ResponseFieldMapper<PayForLPRSessionAfterExitMutation.Data> { responseReader ->
          Data.invoke(
            responseReader
          )
        }
      }
    }
  }

  companion object {
    const val OPERATION_ID: String = "43641ba37007ffbaf8d011c1922352b05403ee7b14e802ed33c97512012541bc"

    /**
     * Minified once when the companion is initialised. The ${'$'} form puts a literal dollar sign
     * into the raw string, giving $paymentOptionId rather than string interpolation.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        mutation PayForLPRSessionAfterExit(${'$'}paymentOptionId: Int!, ${'$'}sessionId: Int!) {
          payForLPRSessionAfterExit(paymentOptionId: ${'$'}paymentOptionId, sessionId: ${'$'}sessionId)
        }
        """.trimIndent())

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PayForLPRSessionAfterExit"
    }
  }
}

/*
 * Builds and parses the PaySessionOverstayCharge GraphQL mutation for the Apollo client, sending
 * one Int id and reading back one nullable Boolean. The constructor's paymentOptionId is read by
 * the variables object, whose value map and marshaller go into the request body alongside the
 * minified query document. On reply, SimpleOperationResponseParser uses responseFieldMapper to
 * build Data from the single field in RESPONSE_FIELDS.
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

data class PaySessionOverstayChargeMutation(
  val paymentOptionId: Int
) : Mutation<PaySessionOverstayChargeMutation.Data, PaySessionOverstayChargeMutation.Data, Operation.Variables>{
  
  /**
   * Delegates to Data.invoke, so request and response both go through the same field definition.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper { Data(it) }
  
  /**
   * The shared parser reads the JSON, builds Data through responseFieldMapper and returns any
   * GraphQL errors inside the Response.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this , scalarTypeAdapters)
  
  /**
   * Wraps the bytes in an okio Buffer so the BufferedSource overload does the actual parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)
  
  /**
   * Default adapters are enough here because the operation uses only built-in Int and Boolean
   * scalars.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
  
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)
  
  /**
   * Always sends the full query text with automatic persisted queries turned off.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this , 
      autoPersistQueries = false, 
      withQueryDocument = true, 
      scalarTypeAdapters = scalarTypeAdapters
  )
        
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this , 
      autoPersistQueries = false, 
      withQueryDocument = true, 
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
  
  /**
   * Passes the caller's persisted-query and document flags straight through to the composer.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this , 
      autoPersistQueries = autoPersistQueries, 
      withQueryDocument = withQueryDocument, 
      scalarTypeAdapters = scalarTypeAdapters
  )
  
  /**
   * Data is also the wrapped type, so the value, null included, is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data
  
  override fun variables(): Operation.Variables = variables
  
  override fun queryDocument(): String = QUERY_DOCUMENT
  
  override fun name(): OperationName = OPERATION_NAME
  
  override fun operationId(): String = OPERATION_ID
  
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        
      // This key must match the $paymentOptionId variable declared in QUERY_DOCUMENT.
      put("paymentOptionId", paymentOptionId)
    }
      
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
        writer ->
      writer.writeInt("paymentOptionId", paymentOptionId)
    }
  }
  
  companion object {
    const val OPERATION_ID: String =
        "df89271217e9ad3d606a871f6dc40e725a38c05d481088f8258282b45cb153aa"
    
    /**
     * ${'$'} puts a literal dollar sign into the text, and trimMargin strips everything up to each
     * bar before minifying.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
        |mutation PaySessionOverstayCharge(${'$'}paymentOptionId: Int!) {
        |  paySessionOverstayCharge(paymentOptionId: ${'$'}paymentOptionId)
        |}
        """.trimMargin())
    
    val OPERATION_NAME: OperationName = object : OperationName {
        override fun name(): String = "PaySessionOverstayCharge"
    }
  }
  
  data class Data(
    val paySessionOverstayCharge: Boolean?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
        writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], paySessionOverstayCharge)
    }
    
    companion object {
      /**
       * optional = true matches the nullable Boolean in Data. The argument map points to the
       * operation variable, not a literal value.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forBoolean(
          responseName = "paySessionOverstayCharge", 
          fieldName = "paySessionOverstayCharge", 
          arguments = mapOf<String, Any>("paymentOptionId" to mapOf<String, Any>("kind" to "Variable",
              "variableName" to "paymentOptionId")), 
          optional = true, 
          conditions = null
          ))
      
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // Index 0 is the only entry, so a null or missing field yields Data(null).
        Data(readBoolean(RESPONSE_FIELDS[0]))
      }
      
      /**
       * Gives the same mapper as responseFieldMapper() for callers that only hold the Data type.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }
}

/*
 * Defines an Apollo GraphQL query that takes no variables and fetches a list of filter entries,
 * each with a type name, a service name and a service id. Data reads the top-level list from a
 * ResponseReader and hands each list item to the GetSecureCarParkFiltersFromCache companion, which
 * reads the three string fields. The marshallers write the same fields back, and they must use the
 * same RESPONSE_FIELDS order that the readers use. The operation methods give the client its id,
 * minified document and name, and the parse and composeRequestBody overloads pass down to the
 * variant that takes every argument, which then calls the Apollo helpers.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The third type parameter is Operation.Variables because the query takes no arguments, so
 * variables() returns EMPTY_VARIABLES.
 */
class GetSecureCarParkFiltersFromCacheQuery : Query<GetSecureCarParkFiltersFromCacheQuery.Data, GetSecureCarParkFiltersFromCacheQuery.Data, Operation.Variables>{
  data class Data(
    val getSecureCarParkFiltersFromCache: kotlin.collections.List<GetSecureCarParkFiltersFromCache?>?
  ) : Operation.Data {
    companion object {
      /**
       * The one field is nullable (the true flag) and has no arguments or conditions; its name
       * must match the field selected in QUERY_DOCUMENT, or readList will not find it in the
       * response.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forList("getSecureCarParkFiltersFromCache", "getSecureCarParkFiltersFromCache", null, true, null)
      )

      /**
       * Each list element is read as a nested object, and the element type of the list allows null
       * entries as well as a null list.
       */
      operator fun invoke(reader: ResponseReader): GetSecureCarParkFiltersFromCacheQuery.Data{
        return Data(
          reader.readList(RESPONSE_FIELDS[0]) { listItemReader ->
            listItemReader.readObject { reader ->
              GetSecureCarParkFiltersFromCache.invoke(reader)
            }
          }
        )
      }

      /**
       * Gives the same result as calling invoke directly, wrapped for APIs that expect a
       * ResponseFieldMapper.
       */
      fun Mapper(): ResponseFieldMapper<GetSecureCarParkFiltersFromCacheQuery.Data> {
        val companion = ResponseFieldMapper.Companion
        return object: ResponseFieldMapper<GetSecureCarParkFiltersFromCacheQuery.Data> {
          override fun map(responseReader: ResponseReader): GetSecureCarParkFiltersFromCacheQuery.Data {
            return GetSecureCarParkFiltersFromCacheQuery.Data.invoke(responseReader)
          }
        }
      }
    }

    override fun marshaller(): ResponseFieldMarshaller {
      val companion = ResponseFieldMarshaller.Companion
      return object: ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          // Writes under the same field definition used for reading; a null list skips the
          // forEach, and a null item passes a null marshaller to writeObject.
          writer.writeList(RESPONSE_FIELDS[0], this@Data.getSecureCarParkFiltersFromCache) { list, listItemWriter ->
            list?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
          }
        }
      }
    }
  }

  data class GetSecureCarParkFiltersFromCache(
    val __typename: String = "SecureFilter",
    val serviceName: String?,
    val serviceId: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      val companion = ResponseFieldMarshaller.Companion
      return object: ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          // Writes use indices 0, 1 and 2 in the same order as RESPONSE_FIELDS, so index i here
          // must be the same field as index i in invoke.
          writer.writeString(RESPONSE_FIELDS[0], this@GetSecureCarParkFiltersFromCache.__typename)
          writer.writeString(RESPONSE_FIELDS[1], this@GetSecureCarParkFiltersFromCache.serviceName)
          writer.writeString(RESPONSE_FIELDS[2], this@GetSecureCarParkFiltersFromCache.serviceId)
        }
      }
    }

    companion object {
      /**
       * __typename is declared non-null (false) while serviceName and serviceId are nullable,
       * matching the Kotlin property types.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("serviceName", "serviceName", null, true, null),
        ResponseField.forString("serviceId", "serviceId", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): GetSecureCarParkFiltersFromCacheQuery.GetSecureCarParkFiltersFromCache{
        // The arguments are positional, in the order __typename, serviceName, serviceId; !! throws
        // a NullPointerException if __typename comes back null, while the two nullable fields pass
        // null through.
        return GetSecureCarParkFiltersFromCache(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readString(RESPONSE_FIELDS[1]),
          reader.readString(RESPONSE_FIELDS[2])
        )
      }

      fun Mapper(): ResponseFieldMapper<GetSecureCarParkFiltersFromCacheQuery.GetSecureCarParkFiltersFromCache> {
        val companion = ResponseFieldMapper.Companion
        return object: ResponseFieldMapper<GetSecureCarParkFiltersFromCacheQuery.GetSecureCarParkFiltersFromCache> {
          override fun map(responseReader: ResponseReader):
              GetSecureCarParkFiltersFromCacheQuery.GetSecureCarParkFiltersFromCache {
            return GetSecureCarParkFiltersFromCacheQuery.GetSecureCarParkFiltersFromCache.invoke(responseReader)
          }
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
   * The data type and the wrapped type are the same, so the input is returned as is, including
   * null.
   */
  override fun wrapData(data: GetSecureCarParkFiltersFromCacheQuery.Data?): GetSecureCarParkFiltersFromCacheQuery.Data?{
    return data
  }

  override fun variables(): Operation.Variables{
    return Operation.EMPTY_VARIABLES
  }

  override fun name(): OperationName {
    return OPERATION_NAME
  }

  override fun responseFieldMapper(): ResponseFieldMapper<GetSecureCarParkFiltersFromCacheQuery.Data> {
    val companion = ResponseFieldMapper.Companion
    return object: ResponseFieldMapper<GetSecureCarParkFiltersFromCacheQuery.Data> {
      override fun map(responseReader: ResponseReader): GetSecureCarParkFiltersFromCacheQuery.Data{
        return GetSecureCarParkFiltersFromCacheQuery.Data.invoke(responseReader)
      }
    }
  }

  /**
   * The other parse overloads end here; SimpleOperationResponseParser is given this operation so
   * it can build Data from the response.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetSecureCarParkFiltersFromCacheQuery.Data>{
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  }

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetSecureCarParkFiltersFromCacheQuery.Data>{
    // Wraps the bytes in an okio Buffer so that the BufferedSource overload can read them.
    return parse(Buffer().write(byteString), scalarTypeAdapters)
  }

  override fun parse(source: BufferedSource): Response<GetSecureCarParkFiltersFromCacheQuery.Data>{
    return parse(source, ScalarTypeAdapters.DEFAULT)
  }

  override fun parse(byteString: ByteString): Response<GetSecureCarParkFiltersFromCacheQuery.Data>{
    return parse(byteString, ScalarTypeAdapters.DEFAULT)
  }

  /**
   * With autoPersistQueries false and withQueryDocument true, the default body carries the full
   * query text.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  override fun composeRequestBody(): ByteString{
    return composeRequestBody(ScalarTypeAdapters.DEFAULT)
  }

  /**
   * Lets callers set both request flags themselves, while the shorter overloads fix them to false
   * and true.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString {
    return OperationRequestBodyComposer.compose(
      operation = this, 
      autoPersistQueries = autoPersistQueries, 
      withQueryDocument = withQueryDocument, 
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  companion object {
    const val OPERATION_ID: String = "c6de352e669bdc694233c6a6bbe6b080364b712b5704bdccf5e9de340acc275d"

    /**
     * trimMargin removes each line's indentation up to and including the '|', and minify compacts
     * the text once, when the companion is initialised; the selection set must list the same
     * fields as the RESPONSE_FIELDS arrays.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query GetSecureCarParkFiltersFromCache {
      |  getSecureCarParkFiltersFromCache {
      |    __typename
      |    serviceName
      |    serviceId
      |  }
      |}
      """.trimMargin()
    )

    /**
     * name() on this object returns the operation name that the query's name() method reports.
     */
    val OPERATION_NAME: OperationName = object: OperationName {
      override fun name(): String {
        return "GetSecureCarParkFiltersFromCache"
      }
    }
  }
}

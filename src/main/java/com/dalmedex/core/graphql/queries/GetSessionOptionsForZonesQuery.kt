/*
 * Defines an Apollo GraphQL query that fetches session options (sites with their zones) for a
 * latitude and longitude, optionally narrowed by zone IDs, and maps the reply into typed Kotlin
 * objects. The query object supplies the query text, its variables and its name, and it composes
 * request bodies through OperationRequestBodyComposer. Replies are parsed by
 * SimpleOperationResponseParser, which uses responseFieldMapper to build Data. Data then builds
 * each GetSessionOption, and each GetSessionOption builds its Zone objects, from nested readers.
 * In every nested class, the RESPONSE_FIELDS index order must match both its invoke reader and its
 * marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Input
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

/**
 * zoneIds defaults to Input.absent(), which leaves it out of the variables entirely. An Input that
 * is defined but holds null is still sent, as null. latitude and longitude are always sent.
 */
data class GetSessionOptionsForZonesQuery(
  val zoneIds: Input<List<Int>> = Input.absent(),
  val latitude: Double,
  val longitude: Double
) : Query<GetSessionOptionsForZonesQuery.Data, GetSessionOptionsForZonesQuery.Data,
    Operation.Variables> {
  /**
   * Keeps the anonymous variables object out of Java serialization of this data class. It is not a
   * constructor property, so it also plays no part in equals or hashCode.
   */
  @Transient

  private val variables: Operation.Variables = object : Operation.Variables() {
    // The zoneIds key is added only when the Input is defined, so absent and explicit null stay
    // distinguishable. For example, zoneIds absent, latitude 51.5 and longitude -0.1 give
    // {latitude=51.5, longitude=-0.1}.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (zoneIds.defined) {
        result["zoneIds"] = zoneIds.value
      }
      result["latitude"] = latitude
      result["longitude"] = longitude
      return result
    }

    // Writes the same variables into the JSON request body. It uses the same defined check as
    // valueMap, so the body and the map always agree.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        if (zoneIds.defined) {
          // If the defined value is null, let yields null and writeList receives no list writer.
          // Otherwise each Int is written in list order.
          writer.writeList("zoneIds", zoneIds.value?.let { list ->
            InputFieldWriter.ListWriter { listItemWriter ->
              list.forEach { listItem ->
                listItemWriter.writeInt(listItem)
              }

            }
          })
        }
        writer.writeDouble("latitude", latitude)
        writer.writeDouble("longitude", longitude)
      }
    }
  }

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The parser calls this mapper on the top-level "data" object of the reply.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
    Data(reader)
  }

  /**
   * Every parse overload ends up here. ByteString inputs are wrapped in an okio Buffer, and the
   * overloads without adapters pass ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetSessionOptionsForZonesQuery.Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetSessionOptionsForZonesQuery.Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<GetSessionOptionsForZonesQuery.Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<GetSessionOptionsForZonesQuery.Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * This overload and the next always send the full query text and never use automatic persisted
   * queries. Only the three-argument overload lets the caller change those flags.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
      )

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
      )

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = autoPersistQueries,
          withQueryDocument = withQueryDocument,
          scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Returned as the operation's id. It is a fixed string constant, so it does not vary with the
   * variables.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * The query's data type and its wrapped type are both Data, so the value passes through
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Both the list and its elements are nullable, matching the nullable flag on the
   * getSessionOptions field.
   */
  data class Data(
    val getSessionOptions: List<GetSessionOption?>?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller =
        ResponseFieldMarshaller {
          // A null list writes no items, and a null element is written as a null object.
          it.writeList(RESPONSE_FIELDS[0], getSessionOptions) { value, listItemWriter ->
            value?.forEach {
              listItemWriter.writeObject(it?.marshaller())
            }
          }
        }

    companion object {
      /**
       * Each argument points at the query variable of the same name. The field is therefore tied
       * to the actual zoneIds, latitude and longitude values passed in, for example when Apollo
       * builds cache keys from field arguments.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList(
              "getSessionOptions",
              "getSessionOptions",
              mapOf<String, Any>(
                  "zoneIds" to mapOf<String, Any>(
                      "kind" to "Variable",
                      "variableName" to "zoneIds"
                  ),
                  "latitude" to mapOf<String, Any>(
                      "kind" to "Variable",
                      "variableName" to "latitude"
                  ),
                  "longitude" to mapOf<String, Any>(
                      "kind" to "Variable",
                      "variableName" to "longitude"
                  )
              ),
              true,
              null
          )
      )

      /**
       * Reads getSessionOptions as a list and builds each element as an object through
       * GetSessionOption.invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
            getSessionOptions = readList(RESPONSE_FIELDS[0]) { reader ->
              reader.readObject<GetSessionOption> { reader ->
                GetSessionOption.invoke(reader)
              }
            }
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
        invoke(reader)
      }
    }
  }

  /**
   * __typename defaults to "Site" for objects built in code. Every non-null property here is
   * required in the reply, while distance, distanceFormatted and zones may be missing or null.
   */
  data class GetSessionOption(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val siteType: String,
    val hasSessionlessAccess: Boolean,
    val hasITSIntegration: Boolean,
    val hasT2Integration: Boolean,
    val hasSessionStartStop: Boolean,
    val hasSessionExpiry: Boolean,
    val latitude: Double,
    val longitude: Double,
    val distance: Double?,
    val distanceFormatted: String?,
    val zones: List<Zone?>?
  ) {
    /**
     * Writes the fields back in the same index order used by RESPONSE_FIELDS and invoke. Null
     * entries in zones are written as null objects.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], siteID)
      it.writeString(RESPONSE_FIELDS[2], name)
      it.writeString(RESPONSE_FIELDS[3], siteType)
      it.writeBoolean(RESPONSE_FIELDS[4], hasSessionlessAccess)
      it.writeBoolean(RESPONSE_FIELDS[5], hasITSIntegration)
      it.writeBoolean(RESPONSE_FIELDS[6], hasT2Integration)
      it.writeBoolean(RESPONSE_FIELDS[7], hasSessionStartStop)
      it.writeBoolean(RESPONSE_FIELDS[8], hasSessionExpiry)
      it.writeDouble(RESPONSE_FIELDS[9], latitude)
      it.writeDouble(RESPONSE_FIELDS[10], longitude)
      it.writeDouble(RESPONSE_FIELDS[11], distance)
      it.writeString(RESPONSE_FIELDS[12], distanceFormatted)
      it.writeList(RESPONSE_FIELDS[13], zones) { value, listItemWriter ->
        value?.forEach {
          listItemWriter.writeObject(it?.marshaller())
        }
      }
    }

    companion object {
      /**
       * Response names keep the capitalized spelling used in the query document. The fourth
       * argument marks a field as optional, and only Distance, DistanceFormatted and Zones are
       * optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("SiteID", "SiteID", null, false, null),
          ResponseField.forString("Name", "Name", null, false, null),
          ResponseField.forString("SiteType", "SiteType", null, false, null),
          ResponseField.forBoolean("HasSessionlessAccess", "HasSessionlessAccess", null, false,
              null),
          ResponseField.forBoolean("HasITSIntegration", "HasITSIntegration", null, false, null),
          ResponseField.forBoolean("HasT2Integration", "HasT2Integration", null, false, null),
          ResponseField.forBoolean("HasSessionStartStop", "HasSessionStartStop", null, false, null),
          ResponseField.forBoolean("HasSessionExpiry", "HasSessionExpiry", null, false, null),
          ResponseField.forDouble("Latitude", "Latitude", null, false, null),
          ResponseField.forDouble("Longitude", "Longitude", null, false, null),
          ResponseField.forDouble("Distance", "Distance", null, true, null),
          ResponseField.forString("DistanceFormatted", "DistanceFormatted", null, true, null),
          ResponseField.forList("Zones", "Zones", null, true, null)
      )

      /**
       * The !! on each required field throws a NullPointerException if the reply carries null or
       * leaves it out. Nullable fields are passed through as read.
       */
      operator fun invoke(reader: ResponseReader): GetSessionOption = reader.run {
        GetSessionOption(
            __typename = readString(RESPONSE_FIELDS[0])!!,
            siteID = readInt(RESPONSE_FIELDS[1])!!,
            name = readString(RESPONSE_FIELDS[2])!!,
            siteType = readString(RESPONSE_FIELDS[3])!!,
            hasSessionlessAccess = readBoolean(RESPONSE_FIELDS[4])!!,
            hasITSIntegration = readBoolean(RESPONSE_FIELDS[5])!!,
            hasT2Integration = readBoolean(RESPONSE_FIELDS[6])!!,
            hasSessionStartStop = readBoolean(RESPONSE_FIELDS[7])!!,
            hasSessionExpiry = readBoolean(RESPONSE_FIELDS[8])!!,
            latitude = readDouble(RESPONSE_FIELDS[9])!!,
            longitude = readDouble(RESPONSE_FIELDS[10])!!,
            distance = readDouble(RESPONSE_FIELDS[11]),
            distanceFormatted = readString(RESPONSE_FIELDS[12]),
            zones = readList(RESPONSE_FIELDS[13]) { reader ->
              reader.readObject<Zone> { reader ->
                Zone(reader)
              }
            }
        )
      }

      fun Mapper(): ResponseFieldMapper<GetSessionOption> = ResponseFieldMapper { reader ->
        invoke(reader)
      }
    }
  }

  /**
   * __typename defaults to "Zone", and zoneID is always required.
   */
  data class Zone(
    val __typename: String = "Zone",
    val zoneID: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeInt(RESPONSE_FIELDS[1], zoneID)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("ZoneID", "ZoneID", null, false, null)
      )

      /**
       * Reads both fields by index. As above, !! fails on a null value.
       */
      operator fun invoke(reader: ResponseReader): Zone = reader.run {
        Zone(
            __typename = readString(RESPONSE_FIELDS[0])!!,
            zoneID = readInt(RESPONSE_FIELDS[1])!!
        )
      }

      fun Mapper(): ResponseFieldMapper<Zone> = ResponseFieldMapper { reader ->
        invoke(reader)
      }
    }
  }

  companion object {
    /**
     * Hex identifier returned by operationId().
     */
    const val OPERATION_ID: String =
        "5fcf6cafcdbec7586ea5ee013999d1723f014a4d72248f4ff352429e4a0ce002"

    /**
     * ${'$'} puts a literal dollar sign into the raw string, trimMargin strips the leading "|"
     * margins, and minify compacts the whitespace before the text is sent. The selected field
     * names must match the RESPONSE_FIELDS arrays above. zoneIds is a nullable [Int] and may be
     * omitted, while latitude and longitude are required Float values fed from Kotlin Doubles.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """query GetSessionOptionsForZones(${'$'}zoneIds: [Int], ${'$'}latitude: Float!, ${'$'}longitude: Float!) {
          |  getSessionOptions(zoneIds: ${'$'}zoneIds, latitude: ${'$'}latitude, longitude: ${'$'}longitude) {
          |    __typename
          |    SiteID
          |    Name
          |    SiteType
          |    HasSessionlessAccess
          |    HasITSIntegration
          |    HasT2Integration
          |    HasSessionStartStop
          |    HasSessionExpiry
          |    Latitude
          |    Longitude
          |    Distance
          |    DistanceFormatted
          |    Zones {
          |      __typename
          |      ZoneID
          |    }
          |  }
          |}""".trimMargin()
        )

    /**
     * Name reported by name(). It matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetSessionOptionsForZones"
    }
  }
}

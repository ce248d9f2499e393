/*
 * Builds a GraphQL query that sends a latitude and longitude and turns the JSON reply into a list
 * of zones, each with its outline points and an optional hitzone. The query object holds the two
 * coordinates, exposes them as operation variables and asks OperationRequestBodyComposer to build
 * the request body from QUERY_DOCUMENT. Parsing runs the other way: SimpleOperationResponseParser
 * reads the reply through responseFieldMapper into Data, and each nested companion invoke reads
 * its own fields by index from its RESPONSE_FIELDS array. Each marshaller writes the fields back
 * in that same index order. A hitzone's shape is chosen at read time by its __typename, through
 * two fragments with type conditions.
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
import java.io.IOException

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Equality and hashing use only latitude and longitude, so two queries for the same coordinates
 * compare equal.
 */
data class GetZonesNearCoordinatesQuery(
  val latitude: Double,
  val longitude: Double,
) : Query<GetZonesNearCoordinatesQuery.Data, GetZonesNearCoordinatesQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The keys must match the $latitude and $longitude variable names declared in QUERY_DOCUMENT,
    // or the server will not bind them.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["latitude"] = latitude
      result["longitude"] = longitude
      return result
    }

    // Both values are written as doubles, which matches the Float! type the query declares;
    // GraphQL Float is double precision.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeDouble("latitude", this@GetZonesNearCoordinatesQuery.latitude)
      writer.writeDouble("longitude", this@GetZonesNearCoordinatesQuery.longitude)
    }
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data and the wrapped result are the same type here, so this passes its argument through
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * The parser uses this as the entry point: it hands the reader for the root object to Data's
   * invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * Reads the whole reply with the given scalar adapters, using responseFieldMapper. Malformed
   * input surfaces as IOException.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh Buffer and reuses the BufferedSource overload, so all parse
   * paths share one code path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Always embeds the full query text and never uses automatic persisted queries, regardless of
   * the adapters passed.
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
   * Lets the caller choose. If withQueryDocument is false, the body carries no query text, and the
   * server has to identify the operation from operationId().
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Both the list and each entry may be null. A null list means the server returned null for the
   * field, not an empty result.
   */
  data class Data(
    val getZonesNearCoordinates: List<GetZonesNearCoordinate?>?,
  ) : Operation.Data {
    // A null list reaches writeList as null, so nothing is iterated. A null entry is written as
    // writeObject(null) and keeps its slot.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], getZonesNearCoordinates) { value, listItemWriter ->
        value?.forEach { value_ ->
          listItemWriter.writeObject(value_?.marshaller())
        }
      }
    }

    companion object {
      /**
       * The "kind" to "Variable" entries bind the field's arguments to the operation variables, so
       * the field resolves with this query's current latitude and longitude rather than fixed
       * values.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("getZonesNearCoordinates", "getZonesNearCoordinates", mapOf(
            "latitude" to mapOf(
              "kind" to "Variable",
              "variableName" to "latitude"
              ),
            "longitude" to mapOf(
              "kind" to "Variable",
              "variableName" to "longitude"
              )
            ), true, null)
      )

      /**
       * Each list element is read as an object and built by GetZonesNearCoordinate's invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        getZonesNearCoordinates = reader.readList<GetZonesNearCoordinate>(RESPONSE_FIELDS[0]) { reader_ ->
          reader_.readObject<GetZonesNearCoordinate> { reader__ ->
            GetZonesNearCoordinate(reader__)
          }
        }
      )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        invoke(it)
      }
    }
  }

  /**
   * The parser enforces non-null on zoneID and points with !!. A reply missing either throws
   * NullPointerException while parsing. Entries inside points may still be null.
   */
  data class GetZonesNearCoordinate(
    val __typename: String = "Zone",
    val zoneID: Int,
    val siteID: Int?,
    val name: String?,
    val bufferMeters: Int?,
    val hitzone: Hitzone?,
    val points: List<Point?>,
  ) {
    /**
     * The indices passed here must match the order of RESPONSE_FIELDS below: __typename, ZoneID,
     * SiteID, Name, BufferMeters, Hitzone, Points.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], zoneID)
      writer.writeInt(RESPONSE_FIELDS[2], siteID)
      writer.writeString(RESPONSE_FIELDS[3], name)
      writer.writeInt(RESPONSE_FIELDS[4], bufferMeters)
      writer.writeObject(RESPONSE_FIELDS[5], hitzone?.marshaller())
      writer.writeList(RESPONSE_FIELDS[6], points) { value, listItemWriter ->
        value?.forEach { value_ ->
          listItemWriter.writeObject(value_?.marshaller())
        }
      }
    }

    companion object {
      /**
       * RESPONSE_FIELDS is declared after this function in the companion. That is safe, because it
       * is initialized before any call can run.
       */
      operator fun invoke(reader: ResponseReader): GetZonesNearCoordinate = GetZonesNearCoordinate(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        zoneID = reader.readInt(RESPONSE_FIELDS[1])!!,
        siteID = reader.readInt(RESPONSE_FIELDS[2]),
        name = reader.readString(RESPONSE_FIELDS[3]),
        bufferMeters = reader.readInt(RESPONSE_FIELDS[4]),
        hitzone = reader.readObject<Hitzone>(RESPONSE_FIELDS[5]) { reader_ ->
          Hitzone(reader_)
            },
        points = reader.readList<Point>(RESPONSE_FIELDS[6]) { reader_ ->
          reader_.readObject<Point> { reader__ ->
            Point(reader__)
          }
            }!!
          )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<GetZonesNearCoordinate> = ResponseFieldMapper.invoke {
        invoke(it)
      }

      /**
       * The response names are the capitalized keys from the query's selection set. Reordering
       * this array without updating invoke and marshaller would read fields into the wrong
       * properties.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("ZoneID", "ZoneID", null, false, null),
        ResponseField.forInt("SiteID", "SiteID", null, true, null),
        ResponseField.forString("Name", "Name", null, true, null),
        ResponseField.forInt("BufferMeters", "BufferMeters", null, true, null),
        ResponseField.forObject("Hitzone", "Hitzone", null, true, null),
        ResponseField.forList("Points", "Points", null, false, null)
      )
    }
  }

  /**
   * After parsing, at most one fragment property is set, based on __typename. For example,
   * __typename "MultiHitzone" fills asMultiHitzone and leaves asSingleHitzone null.
   */
  data class Hitzone(
    val __typename: String = "SingleOrMulti",
    val asSingleHitzone: AsSingleHitzone?,
    val asMultiHitzone: AsMultiHitzone?,
  ) {
    /**
     * Writes __typename first, then each fragment's own fields. Since only one fragment is
     * normally present, only one shape is written.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeFragment(asSingleHitzone?.marshaller())
      writer.writeFragment(asMultiHitzone?.marshaller())
    }

    companion object {
      operator fun invoke(reader: ResponseReader): Hitzone = Hitzone(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        asSingleHitzone = reader.readFragment<AsSingleHitzone>(RESPONSE_FIELDS[1]) { reader_ ->
          AsSingleHitzone(reader_)
        },
        asMultiHitzone = reader.readFragment<AsMultiHitzone>(RESPONSE_FIELDS[2]) { reader_ ->
          AsMultiHitzone(reader_)
        }
      )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Hitzone> = ResponseFieldMapper.invoke {
        invoke(it)
      }

      /**
       * Both fragment entries use __typename as their key. The type condition on each decides
       * whether readFragment builds that fragment or returns null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(
            ResponseField.Condition.typeCondition(arrayOf("SingleHitzone"))
          )),
        ResponseField.forFragment("__typename", "__typename", listOf(
            ResponseField.Condition.typeCondition(arrayOf("MultiHitzone"))
          ))
      )
    }
  }

  /**
   * Common supertype of the two hitzone fragments, so code can hold either shape and marshal it
   * without knowing which one it is.
   */
  interface HitzoneSingleOrMulti {
    fun marshaller(): ResponseFieldMarshaller
  }

  /**
   * Points nest two levels deep. For example, [[1.0, 2.0], [3.0, 4.0]] parses to two inner lists
   * of two doubles each. Any level may be null.
   */
  data class AsSingleHitzone(
    val __typename: String = "SingleHitzone",
    val points: List<List<Double?>?>?,
  ) : HitzoneSingleOrMulti {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The outer and inner lists are written in the order they were read. A null inner list is
      // passed to writeList as null.
      writer.writeList(RESPONSE_FIELDS[1], points) { value, listItemWriter ->
        value?.forEach { value_ ->
          listItemWriter.writeList(value_) { value__, listItemWriter_ ->
            value__?.forEach { value___ ->
              listItemWriter_.writeDouble(value___)
            }
          }
        }
      }
    }

    companion object {
      operator fun invoke(reader: ResponseReader): AsSingleHitzone = AsSingleHitzone(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        points = reader.readList<List<Double?>>(RESPONSE_FIELDS[1]) { reader_ ->
          reader_.readList<Double> { reader__ ->
            reader__.readDouble()
              }
            }
          )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<AsSingleHitzone> = ResponseFieldMapper.invoke {
        invoke(it)
      }

      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("Points", "Points", null, true, null)
      )
    }
  }

  /**
   * Selects the same server field as AsSingleHitzone but one nesting level deeper. It is aliased
   * to MultiplePoints because GraphQL does not allow one selection set to use a single response
   * name for fields of different shapes.
   */
  data class AsMultiHitzone(
    val __typename: String = "MultiHitzone",
    val multiplePoints: List<List<List<Double?>?>?>?,
  ) : HitzoneSingleOrMulti {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], multiplePoints) { value, listItemWriter ->
        value?.forEach { value_ ->
          listItemWriter.writeList(value_) { value__, listItemWriter_ ->
            value__?.forEach { value___ ->
              listItemWriter_.writeList(value___) { value____, listItemWriter__ ->
                value____?.forEach { value_____ ->
                  listItemWriter__.writeDouble(value_____)
                }
              }
            }
          }
        }
      }
    }

    companion object {
      /**
       * Three nested readList calls mirror the three list levels. Each element ends as a nullable
       * Double.
       */
      operator fun invoke(reader: ResponseReader): AsMultiHitzone = AsMultiHitzone(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        multiplePoints = reader.readList<List<List<Double?>?>>(RESPONSE_FIELDS[1]) { reader_ ->
          reader_.readList<List<Double?>> { reader__ ->
            reader__.readList<Double> { reader___ ->
              reader___.readDouble()
            }
              }
            }
          )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<AsMultiHitzone> = ResponseFieldMapper.invoke {
        invoke(it)
      }

      /**
       * The first name is the response key that the reader looks up in the JSON. The second is the
       * schema field named in the query, so the alias and Points must stay paired with the query
       * text.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("MultiplePoints", "Points", null, true, null)
      )
    }
  }

  /**
   * All three fields are required, and invoke enforces this with !!. A point without a latitude or
   * longitude fails the whole parse.
   */
  data class Point(
    val __typename: String = "GeoPoint",
    val latitude: Double,
    val longitude: Double,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeDouble(RESPONSE_FIELDS[1], latitude)
      writer.writeDouble(RESPONSE_FIELDS[2], longitude)
    }

    companion object {
      operator fun invoke(reader: ResponseReader): Point = Point(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        latitude = reader.readDouble(RESPONSE_FIELDS[1])!!,
        longitude = reader.readDouble(RESPONSE_FIELDS[2])!!
      )

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Point> = ResponseFieldMapper.invoke {
        invoke(it)
      }

      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("Latitude", "Latitude", null, false, null),
        ResponseField.forDouble("Longitude", "Longitude", null, false, null)
      )
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "5a96f0e3ee8036bc0efef25188f81542975a175affbeeff889f7314f07fd7851"

    /**
     * Minifying trims the whitespace of the multi-line literal before it is sent. The ${'$'}
     * escapes produce the literal $ that GraphQL variable names need in a Kotlin raw string.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          query GetZonesNearCoordinates(${'$'}latitude: Float!, ${'$'}longitude: Float!) {
            getZonesNearCoordinates(latitude: ${'$'}latitude, longitude: ${'$'}longitude) {
              __typename
              ZoneID
              SiteID
              Name
              BufferMeters
              Hitzone {
                __typename
                ... on SingleHitzone {
                  Points
                }
                ... on MultiHitzone {
                  MultiplePoints: Points
                }
              }
              Points {
                __typename
                Latitude
                Longitude
              }
            }
          }
          """.trimIndent()
        )

    /**
     * Returned by name(), this must stay equal to the operation name written in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetZonesNearCoordinates"
    }
  }
}

/*
 * Fetches one parking-session refund by its integer id over GraphQL and turns the JSON reply into
 * a tree of immutable Kotlin data classes. The outer query class supplies the document, name, id
 * and the single refundRequestId variable, and hands parsing and request-body building to Apollo's
 * SimpleOperationResponseParser and OperationRequestBodyComposer. Each nested class pairs a
 * private RESPONSE_FIELDS array with an invoke(reader) that reads fields by index and a
 * marshaller() that writes them back by the same indexes. Data, GetParkingSessionRefund,
 * ParkingSession, Vessel, Site and Configuration mirror the nested selection sets of
 * QUERY_DOCUMENT, so the array, reader, writer and document must change together.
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
import com.dalmedex.core.graphql.type.SiteCategory
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Uses Data as both the raw and the wrapped result type; refundRequestId is sent as a non-null Int
 * to match the `$refundRequestId: Int!` declaration in the document.
 */
data class GetParkingSessionRefundQuery(
  val refundRequestId: Int
) : Query<GetParkingSessionRefundQuery.Data, GetParkingSessionRefundQuery.Data, Operation.Variables> {
  /**
   * Returns the same constant for every instance, whatever refundRequestId holds.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Main parse entry; the other three overloads all end here. The parser walks the JSON and calls
   * responseFieldMapper() to build Data, while scalarTypeAdapters decide how custom scalars such
   * as the TIMESTAMP fields are converted.
   */
  override fun parse(
    source: BufferedSource,
    scalarTypeAdapters: ScalarTypeAdapters
  ): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Falls back to Apollo's default scalar adapters.
   */
  override fun parse(
    source: BufferedSource
  ) = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the bytes into a fresh okio Buffer so they can be read as a BufferedSource.
   */
  override fun parse(
    byteString: ByteString,
    scalarTypeAdapters: ScalarTypeAdapters
  ) = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(
    byteString: ByteString
  ) = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always includes the full query text and never asks for persisted-query handling; only the
   * scalar adapters vary.
   */
  override fun composeRequestBody(
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same body as the overload above, with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Only overload where the caller decides whether the document text is included and whether
   * persisted queries are used.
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
   * Identity, since the raw and wrapped types are both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Mapper the parser calls for the root object; it reads only the getParkingSessionRefund field
   * through Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data.invoke(it)
  }

  /**
   * Declared in the class body, so it takes no part in the data class's equals, hashCode or copy;
   * those depend only on refundRequestId. It is also marked transient for Java serialization.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // A LinkedHashMap keeps insertion order; the single key must match the variable name used in
    // QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      this["refundRequestId"] = this@GetParkingSessionRefundQuery.refundRequestId
    }

    // Writes the variable into the request JSON as an Int under the same name the document
    // declares.
    override fun marshaller() = InputFieldMarshaller.invoke {
      it.writeInt("refundRequestId", refundRequestId)
    }
  }

  /**
   * Refund details along with the associated parking session data.
   */
  data class Data(
    val getParkingSessionRefund: GetParkingSessionRefund?
  ) : Operation.Data {
    /**
     * A null getParkingSessionRefund writes a null object instead of calling a nested marshaller.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], getParkingSessionRefund?.marshaller())
    }

    companion object {
      /**
       * The argument map records refundRequestId as a reference to the operation variable, not a
       * literal value; the true flag marks the root field as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("getParkingSessionRefund", "getParkingSessionRefund",
            mapOf<String, Any>(
          "refundRequestId" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "refundRequestId"
          )
        ), true, null)
      )

      /**
       * readObject yields null when the server returns null for the field, in which case the
       * nested invoke is never run.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<GetParkingSessionRefund>(RESPONSE_FIELDS[0]) { reader ->
            GetParkingSessionRefund.invoke(reader)
          }
        )

      /**
       * Same mapping as the query's responseFieldMapper(), exposed for callers that parse Data
       * directly.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data.invoke(it)
      }
    }
  }

  /**
   * Refund details along with the associated parking session data.
   */
  data class GetParkingSessionRefund(
    val __typename: String = "ParkingSessionRefund",
    val amount: Double?,
    val parkingSession: ParkingSession?
  ) {
    /**
     * Writes fields in RESPONSE_FIELDS order, with __typename first, so the output has the same
     * shape invoke() reads.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeDouble(RESPONSE_FIELDS[1], amount)
      writer.writeObject(RESPONSE_FIELDS[2], parkingSession?.marshaller())
    }

    companion object {
      /**
       * Response names use the server's capitalised casing, such as "Amount", while the Kotlin
       * properties are camelCase; the two are linked only by array index.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("Amount", "Amount", null, true, null),
        ResponseField.forObject("ParkingSession", "ParkingSession", null, true, null)
      )

      /**
       * The `!!` on __typename throws if the server omits it; amount and parkingSession may be
       * null.
       */
      operator fun invoke(reader: ResponseReader): GetParkingSessionRefund =
          GetParkingSessionRefund(
          reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readDouble(RESPONSE_FIELDS[1]),
          reader.readObject<ParkingSession>(RESPONSE_FIELDS[2]) { reader ->
            ParkingSession.invoke(reader)
          }
        )

      fun Mapper(): ResponseFieldMapper<GetParkingSessionRefund> = ResponseFieldMapper.invoke {
        GetParkingSessionRefund.invoke(it)
      }
    }
  }

  /**
   * A parking session.
   */
  data class ParkingSession(
    val __typename: String = "ParkingSession",
    val parkingSessionID: Int,
    val finalFee: Double?,
    val entryTimestamp: Any?,
    val exitTimestamp: Any?,
    val isPaid: Boolean?,
    val wasBillable: Boolean?,
    val finalDuration: Int?,
    val numberplateValue: Any?,
    val vessel: Vessel?,
    val site: Site?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], parkingSessionID)
      writer.writeDouble(RESPONSE_FIELDS[2], finalFee)
      // The casts succeed only because indexes 3, 4 and 8 were built with forCustomType; moving an
      // entry in the array would make them throw ClassCastException.
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, entryTimestamp)
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, exitTimestamp)
      writer.writeBoolean(RESPONSE_FIELDS[5], isPaid)
      writer.writeBoolean(RESPONSE_FIELDS[6], wasBillable)
      writer.writeInt(RESPONSE_FIELDS[7], finalDuration)
      writer.writeCustom(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField, numberplateValue)
      writer.writeObject(RESPONSE_FIELDS[9], vessel?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[10], site?.marshaller())
    }

    companion object {
      /**
       * Only __typename and ParkingSessionID are non-nullable here; the two timestamps and
       * NumberplateValue are custom scalars read through the adapters for their CustomType.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("ParkingSessionID", "ParkingSessionID", null, false, null),
        ResponseField.forDouble("FinalFee", "FinalFee", null, true, null),
        ResponseField.forCustomType("EntryTimestamp", "EntryTimestamp", null, true,
            CustomType.TIMESTAMP, null),
        ResponseField.forCustomType("ExitTimestamp", "ExitTimestamp", null, true,
            CustomType.TIMESTAMP, null),
        ResponseField.forBoolean("IsPaid", "IsPaid", null, true, null),
        ResponseField.forBoolean("WasBillable", "WasBillable", null, true, null),
        ResponseField.forInt("FinalDuration", "FinalDuration", null, true, null),
        ResponseField.forCustomType("NumberplateValue", "NumberplateValue", null, true,
            CustomType.NUMBERPLATEVALUE, null),
        ResponseField.forObject("Vessel", "Vessel", null, true, null),
        ResponseField.forObject("Site", "Site", null, true, null)
      )

      /**
       * Arguments follow constructor order, so index 1 feeds parkingSessionID and index 7 feeds
       * finalDuration; a missing ParkingSessionID fails at its `!!`.
       */
      operator fun invoke(reader: ResponseReader): ParkingSession = ParkingSession(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1])!!,
          reader.readDouble(RESPONSE_FIELDS[2]),
          reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
          reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField),
          reader.readBoolean(RESPONSE_FIELDS[5]),
          reader.readBoolean(RESPONSE_FIELDS[6]),
          reader.readInt(RESPONSE_FIELDS[7]),
          reader.readCustomType<Any>(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField),
          reader.readObject<Vessel>(RESPONSE_FIELDS[9]) { reader ->
            Vessel.invoke(reader)
          },
          reader.readObject<Site>(RESPONSE_FIELDS[10]) { reader ->
            Site.invoke(reader)
          }
        )

      fun Mapper(): ResponseFieldMapper<ParkingSession> = ResponseFieldMapper.invoke {
        ParkingSession.invoke(it)
      }
    }
  }

  /**
   * The vessel associated with this parking session.
   */
  data class Vessel(
    val __typename: String = "Vessel",
    val name: String?
  ) {
    /**
     * Writes __typename, then the nullable name.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Name", "Name", null, true, null)
      )

      /**
       * name may be null; only __typename is required.
       */
      operator fun invoke(reader: ResponseReader): Vessel = Vessel(
          reader.readString(RESPONSE_FIELDS[0])!!,
        reader.readString(RESPONSE_FIELDS[1])
        )

      fun Mapper(): ResponseFieldMapper<Vessel> = ResponseFieldMapper.invoke {
        Vessel.invoke(it)
      }
    }
  }

  /**
   * Parking lot details
   */
  data class Site(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val country: String?,
    val currency: String,
    val configuration: Configuration?
  ) {
    /**
     * Field order here must match the Site constructor and RESPONSE_FIELDS index by index.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], siteID)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeString(RESPONSE_FIELDS[3], country)
      writer.writeString(RESPONSE_FIELDS[4], currency)
      writer.writeObject(RESPONSE_FIELDS[5], configuration?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("SiteID", "SiteID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forString("Country", "Country", null, true, null),
        ResponseField.forString("Currency", "Currency", null, false, null),
        ResponseField.forObject("Configuration", "Configuration", null, true, null)
      )

      /**
       * SiteID, Name and Currency are declared non-nullable, so a null from the server for any of
       * them throws at its `!!`; Country and Configuration may be null.
       */
      operator fun invoke(reader: ResponseReader): Site = Site(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1])!!,
          reader.readString(RESPONSE_FIELDS[2])!!,
          reader.readString(RESPONSE_FIELDS[3]),
          reader.readString(RESPONSE_FIELDS[4])!!,
          reader.readObject<Configuration>(RESPONSE_FIELDS[5]) { reader ->
            Configuration.invoke(reader)
          }
        )

      fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper.invoke {
        Site.invoke(it)
      }
    }
  }

  /**
   * Extra configuration data for this parking lot.
   */
  data class Configuration(
    val __typename: String = "SiteConfiguration",
    val siteCategory: SiteCategory?
  ) {
    /**
     * The enum goes out as its rawValue string, or as null when no category is set.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], siteCategory?.rawValue)
    }

    companion object {
      /**
       * Declared with forEnum but read and written as a plain string; the conversion to
       * SiteCategory happens in invoke().
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("SiteCategory", "SiteCategory", null, true, null)
      )

      /**
       * SiteCategory.safeValueOf is called only when the string is non-null, so a null
       * SiteCategory in the reply stays null.
       */
      operator fun invoke(reader: ResponseReader): Configuration = Configuration(
          reader.readString(RESPONSE_FIELDS[0])!!,
        reader.readString(RESPONSE_FIELDS[1])?.let { SiteCategory.safeValueOf(it) }
        )

      fun Mapper(): ResponseFieldMapper<Configuration> = ResponseFieldMapper.invoke {
        Configuration.invoke(it)
      }
    }
  }

  companion object {
    /**
     * Constant identifier returned by operationId() for every instance of the query.
     */
    const val OPERATION_ID: String =
        "c0f4c3ed70ec59bb94c12fac150d856e47f503736b6d95057092b3771df6760a"

    /**
     * The minimized GraphQL document sent to the server.
     * The un-minimized version is:
     *
     * query GetParkingSessionRefund($refundRequestId: Int!) {
     *   getParkingSessionRefund(refundRequestId: $refundRequestId) {
     *     __typename
     *     Amount
     *     ParkingSession {
     *       __typename
     *       ParkingSessionID
     *       FinalFee
     *       EntryTimestamp
     *       ExitTimestamp
     *       IsPaid
     *       WasBillable
     *       FinalDuration
     *       NumberplateValue
     *       Vessel {
     *         __typename
     *         Name
     *       }
     *       Site {
     *         __typename
     *         SiteID
     *         Name
     *         Country
     *         Currency
     *         Configuration {
     *           __typename
     *           SiteCategory
     *         }
     *       }
     *     }
     *   }
     * }
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      "query GetParkingSessionRefund(${'$'}refundRequestId: Int!) {\n"
          + "  getParkingSessionRefund(refundRequestId: ${'$'}refundRequestId) {\n"
          + "    __typename\n"
          + "    Amount\n"
          + "    ParkingSession {\n"
          + "      __typename\n"
          + "      ParkingSessionID\n"
          + "      FinalFee\n"
          + "      EntryTimestamp\n"
          + "      ExitTimestamp\n"
          + "      IsPaid\n"
          + "      WasBillable\n"
          + "      FinalDuration\n"
          + "      NumberplateValue\n"
          + "      Vessel {\n"
          + "        __typename\n"
          + "        Name\n"
          + "      }\n"
          + "      Site {\n"
          + "        __typename\n"
          + "        SiteID\n"
          + "        Name\n"
          + "        Country\n"
          + "        Currency\n"
          + "        Configuration {\n"
          + "          __typename\n"
          + "          SiteCategory\n"
          + "        }\n"
          + "      }\n"
          + "    }\n"
          + "  }\n"
          + "}"
    )

    /**
     * The name must match the operation name written in QUERY_DOCUMENT, GetParkingSessionRefund.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetParkingSessionRefund"
    }
  }
}

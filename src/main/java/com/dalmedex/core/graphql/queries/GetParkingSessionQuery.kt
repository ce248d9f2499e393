/*
 * Builds and decodes one GraphQL query that fetches a single parking session by integer id,
 * together with its site, fee breakdown, access groups and vessel. The outer class supplies the
 * query text, the operation id and name, and a variables object holding parkingSessionId, and
 * hands request-body composition and response parsing to Apollo's helpers. Parsing runs top-down:
 * Data reads the getParkingSession object, and GetParkingSession reads its scalars and then Site,
 * Fees, Group and Vessel. Those in turn read Configuration, Charge, Rate, ChargedRate,
 * AppliedValidation and AppliedPromotion. Each nested class pairs a private RESPONSE_FIELDS array
 * with a reader-side invoke and a writer-side marshaller that index that array identically, so the
 * three must stay in step with each other and with QUERY_DOCUMENT.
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
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.graphql.type.RateClass
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.graphql.type.ValidationType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import java.util.LinkedHashMap

/**
 * Immutable query value; as a data class, two instances with the same parkingSessionId compare
 * equal. The type arguments make the parsed data and the wrapped data the same Data type, which is
 * why wrapData returns its input unchanged.
 */
data class GetParkingSessionQuery(
  val parkingSessionId: Int
) : Query<GetParkingSessionQuery.Data, GetParkingSessionQuery.Data,
    Operation.Variables> {
  /**
   * Returns the fixed id constant from the companion, which Apollo's request composer reads
   * through this method.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * Returns the string minified once in the companion, so repeated calls do not minify again.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Full-form body builder that the two shorter overloads below funnel into. All serialization is
   * delegated to Apollo's OperationRequestBodyComposer, which reads the operation back through
   * operationId, queryDocument, name and variables.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  /**
   * Defaults to sending the full query text without persisted-query mode: autoPersistQueries =
   * false and withQueryDocument = true.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = composeRequestBody(false,
      true, scalarTypeAdapters)

  /**
   * Same flags as above, plus ScalarTypeAdapters.DEFAULT, so the timestamp and number-plate custom
   * scalars use Apollo's default adapters.
   */
  override fun composeRequestBody(): ByteString = composeRequestBody(false, true, ScalarTypeAdapters.DEFAULT)

  /**
   * Main parse entry point, where the other three parse overloads end. Apollo's parser reads the
   * JSON from source and maps its data object through responseFieldMapper, so the Data and
   * GetParkingSession invoke chain below decides how each field is read.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Byte-string variant: it copies the bytes into an okio Buffer, which is itself a
   * BufferedSource, and then reuses the source-based parse.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
    val outputSource = Buffer().write(byteString)
    return parse(outputSource, scalarTypeAdapters)
  }

  /**
   * Shortest form: it uses the default scalar adapters and then goes through the Buffer-based
   * overload above.
   */
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Returns its input because Data is both the operation data type and the wrapped type in the
   * Query signature, so there is nothing to unwrap.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Exposes the private variables object, whose contents are fixed by parkingSessionId when the
   * instance is constructed.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Mapper that the parser calls with a ResponseReader positioned on the response data. It
   * delegates to Data.invoke, which starts the nested read chain.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Map form of the variables, used where Apollo needs names and values, for example to resolve
    // the Variable reference in the arguments of Data's getParkingSession field. The key must stay
    // exactly parkingSessionId to match that reference and the query's $parkingSessionId.
    override fun valueMap(): Map<String, Any> = LinkedHashMap<String, Any>().apply {
          put("parkingSessionId", parkingSessionId)
        }

    // Writer form of the same single variable, used when the request body is serialized. It writes
    // one non-null Int under the same name as valueMap, so both views agree. For parkingSessionId
    // = 42, the request's variables become an object whose parkingSessionId is 42.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller.invoke { writer ->
          writer.writeInt("parkingSessionId", parkingSessionId)
      }
    }
  }

  /**
   * Session record returned by getParkingSession. Only __typename and parkingSessionID are
   * non-null; every other field, including the nested objects and the group list, may be null. The
   * three timestamp fields and numberplateValue are custom scalars typed as Any, so their runtime
   * type depends on the adapters registered for CustomType.TIMESTAMP and
   * CustomType.NUMBERPLATEVALUE.
   */
  data class GetParkingSession(
    val __typename: String = "ParkingSession",
    val parkingSessionID: Int,
    val isPaid: Boolean?,
    val wasBillable: Boolean?,
    val wasVoided: Boolean?,
    val finalFee: Double?,
    val exitTimestamp: Any?,
    val entryTimestamp: Any?,
    val expiresAt: Any?,
    val entryTimestampValue: Int?,
    val exitTimestampValue: Int?,
    val expiresAtValue: Int?,
    val finalDuration: Int?,
    val numberplateValue: Any?,
    val site: Site?,
    val fees: Fees?,
    val groups: List<Group>?,
    val vessel: Vessel?
  ) {
    /**
     * Serializes this object back through Apollo's writer. Each write uses the RESPONSE_FIELDS
     * entry at the same index that invoke reads from, so reordering one side without the other
     * would pair values with the wrong field definitions.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], parkingSessionID)
        writer.writeBoolean(RESPONSE_FIELDS[2], isPaid)
        writer.writeBoolean(RESPONSE_FIELDS[3], wasBillable)
        writer.writeBoolean(RESPONSE_FIELDS[4], wasVoided)
        writer.writeDouble(RESPONSE_FIELDS[5], finalFee)
        // The cast is needed because writeCustom takes a CustomTypeField. It holds only because
        // entries 6, 7, 8 and 13 are created with forCustomType; switching one of those entries to
        // another factory would make this cast throw ClassCastException.
        writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, exitTimestamp)
        writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, entryTimestamp)
        writer.writeCustom(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField, expiresAt)
        writer.writeInt(RESPONSE_FIELDS[9], entryTimestampValue)
        writer.writeInt(RESPONSE_FIELDS[10], exitTimestampValue)
        writer.writeInt(RESPONSE_FIELDS[11], expiresAtValue)
        writer.writeInt(RESPONSE_FIELDS[12], finalDuration)
        writer.writeCustom(RESPONSE_FIELDS[13] as ResponseField.CustomTypeField, numberplateValue)
        // Nested objects are written through their own marshaller. A null child passes null, so
        // the field is written as null rather than skipped.
        writer.writeObject(RESPONSE_FIELDS[14], site?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[15], fees?.marshaller())
        // A null groups list reaches the lambda as null and forEach is skipped. Otherwise each
        // Group is written as one object element, in list order.
        writer.writeList(RESPONSE_FIELDS[16], groups, { value, listItemWriter ->
            value?.forEach { value -> listItemWriter.writeObject(value.marshaller())
            }
          })
        writer.writeObject(RESPONSE_FIELDS[17], vessel?.marshaller())
      }

    companion object {
      /**
       * Field definitions for this level, with 18 entries at indices 0 to 17, in the order the
       * marshaller and reader use them. Each call passes the response name and field name
       * (identical here and matching the capitalized schema names in QUERY_DOCUMENT), no
       * arguments, the nullability flag and no conditions. Only __typename and ParkingSessionID
       * are marked non-nullable, matching the two non-null constructor parameters.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forInt("ParkingSessionID", "ParkingSessionID", null, false, null),
          ResponseField.forBoolean("IsPaid", "IsPaid", null, true, null),
          ResponseField.forBoolean("WasBillable", "WasBillable", null, true, null),
          ResponseField.forBoolean("WasVoided", "WasVoided", null, true, null),
          ResponseField.forDouble("FinalFee", "FinalFee", null, true, null),
          ResponseField.forCustomType("ExitTimestamp", "ExitTimestamp", null, true, CustomType.TIMESTAMP, null),
          ResponseField.forCustomType("EntryTimestamp", "EntryTimestamp", null, true, CustomType.TIMESTAMP, null),
          ResponseField.forCustomType("ExpiresAt", "ExpiresAt", null, true, CustomType.TIMESTAMP, null),
          ResponseField.forInt("EntryTimestampValue", "EntryTimestampValue", null, true, null),
          ResponseField.forInt("ExitTimestampValue", "ExitTimestampValue", null, true, null),
          ResponseField.forInt("ExpiresAtValue", "ExpiresAtValue", null, true, null),
          ResponseField.forInt("FinalDuration", "FinalDuration", null, true, null),
          ResponseField.forCustomType("NumberplateValue", "NumberplateValue", null, true,
          CustomType.NUMBERPLATEVALUE, null),
          ResponseField.forObject("Site", "Site", null, true, null),
          ResponseField.forObject("Fees", "Fees", null, true, null),
          ResponseField.forList("Groups", "Groups", null, true, null),
          ResponseField.forObject("Vessel", "Vessel", null, true, null))

      /**
       * Reads fields strictly by index from RESPONSE_FIELDS, in the same order the query document
       * lists them, and then builds the instance from the collected values.
       */
      operator fun invoke(reader: ResponseReader): GetParkingSession {
        return reader.run {
          // The !! makes a null or missing __typename or ParkingSessionID throw
          // NullPointerException instead of producing a half-filled object. The remaining scalars
          // keep whatever null the reader returns.
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val parkingSessionID = readInt(RESPONSE_FIELDS[1])!!
          val isPaid = readBoolean(RESPONSE_FIELDS[2])
          val wasBillable = readBoolean(RESPONSE_FIELDS[3])
          val wasVoided = readBoolean(RESPONSE_FIELDS[4])
          val finalFee = readDouble(RESPONSE_FIELDS[5])
          // Custom scalars come back as Any, converted by the adapter for the field's CustomType
          // from the ScalarTypeAdapters passed to parse.
          val exitTimestamp = readCustomType<Any>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField)
          val entryTimestamp = readCustomType<Any>(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField)
          val expiresAt = readCustomType<Any>(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField)
          val entryTimestampValue = readInt(RESPONSE_FIELDS[9])
          val exitTimestampValue = readInt(RESPONSE_FIELDS[10])
          val expiresAtValue = readInt(RESPONSE_FIELDS[11])
          val finalDuration = readInt(RESPONSE_FIELDS[12])
          val numberplateValue = readCustomType<Any>(RESPONSE_FIELDS[13] as ResponseField.CustomTypeField)
          // readObject hands the lambda a reader scoped to the Site object. The lambda's parameter
          // shadows the outer reader, so the nested reads go to that object.
          val site = readObject<Site>(RESPONSE_FIELDS[14]) { reader ->
            Site(reader)
          }
          val fees = readObject<Fees>(RESPONSE_FIELDS[15]) { reader ->
            Fees(reader)
          }
          // Each list item is read as a Group object. A null list yields groups = null, but ?.map
          // { it!! } turns any null element into a NullPointerException, so a list such as [g1,
          // null] fails the whole parse.
          val groups = readList<Group>(RESPONSE_FIELDS[16]) { reader ->
            reader.readObject<Group> { reader ->
              Group(reader)
            }
          }?.map { it!! }
          val vessel = readObject<Vessel>(RESPONSE_FIELDS[17]) { reader ->
            Vessel(reader)
          }
          GetParkingSession(
            __typename = __typename,
            parkingSessionID = parkingSessionID,
            isPaid = isPaid,
            wasBillable = wasBillable,
            wasVoided = wasVoided,
            finalFee = finalFee,
            exitTimestamp = exitTimestamp,
            entryTimestamp = entryTimestamp,
            expiresAt = expiresAt,
            entryTimestampValue = entryTimestampValue,
            exitTimestampValue = exitTimestampValue,
            expiresAtValue = expiresAtValue,
            finalDuration = finalDuration,
            numberplateValue = numberplateValue,
            site = site,
            fees = fees,
            groups = groups,
            vessel = vessel
          )
        }
      }

      /**
       * Wraps invoke as a ResponseFieldMapper for this type on its own, outside the Data chain.
       */
      fun Mapper(): ResponseFieldMapper<GetParkingSession> = ResponseFieldMapper.invoke { GetParkingSession(it) }
    }
  }

  /**
   * Root of the response data, holding the single getParkingSession field, which is nullable.
   */
  data class Data(
    val getParkingSession: GetParkingSession?
  ) : Operation.Data {
    /**
     * Writes the one root field, delegating to GetParkingSession's marshaller when a session is
     * present and writing null otherwise.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], getParkingSession?.marshaller())
      }

    companion object {
      /**
       * The only field in this file with arguments. parkingSessionId is given as a Variable
       * reference by name rather than as a literal, so Apollo resolves it from the variables
       * valueMap, for example when building a cache key for this field.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("getParkingSession",
          "getParkingSession", mapOf<String, Any>("parkingSessionId" to mapOf<String, Any>("kind" to "Variable",
          "variableName" to "parkingSessionId")), true, null))

      /**
       * Entry point reached from responseFieldMapper. It reads the root object and leaves all
       * further decoding to GetParkingSession.invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val getParkingSession = readObject<GetParkingSession>(RESPONSE_FIELDS[0]) { reader ->
          GetParkingSession(reader)
        }
        Data(
          getParkingSession = getParkingSession
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }
    }
  }

  /**
   * Site details for the session. Unlike most classes here, it has several required fields
   * (siteID, name, address, latitude, longitude, currency), each enforced by !! in invoke.
   * Country, streetViewRotation and configuration may be null.
   */
  data class Site(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val country: String?,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val currency: String,
    val streetViewRotation: Double?,
    val configuration: Configuration?
  ) {
    /**
     * Mirrors invoke field by field. Configuration is written through its own marshaller, or as
     * null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], siteID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        writer.writeString(RESPONSE_FIELDS[3], country)
        writer.writeString(RESPONSE_FIELDS[4], address)
        writer.writeDouble(RESPONSE_FIELDS[5], latitude)
        writer.writeDouble(RESPONSE_FIELDS[6], longitude)
        writer.writeString(RESPONSE_FIELDS[7], currency)
        writer.writeDouble(RESPONSE_FIELDS[8], streetViewRotation)
        writer.writeObject(RESPONSE_FIELDS[9], configuration?.marshaller())
      }

    companion object {
      /**
       * Ten entries at indices 0 to 9. The nullability flags match the Kotlin types: false for
       * __typename and the six required fields, true for Country, StreetViewRotation and
       * Configuration.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forInt("SiteID", "SiteID", null, false, null),
          ResponseField.forString("Name", "Name", null, false, null),
          ResponseField.forString("Country", "Country", null, true, null),
          ResponseField.forString("Address", "Address", null, false, null),
          ResponseField.forDouble("Latitude", "Latitude", null, false, null),
          ResponseField.forDouble("Longitude", "Longitude", null, false, null),
          ResponseField.forString("Currency", "Currency", null, false, null),
          ResponseField.forDouble("StreetViewRotation", "StreetViewRotation", null, true, null),
          ResponseField.forObject("Configuration", "Configuration", null, true, null))

      operator fun invoke(reader: ResponseReader): Site {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val siteID = readInt(RESPONSE_FIELDS[1])!!
          val name = readString(RESPONSE_FIELDS[2])!!
          val country = readString(RESPONSE_FIELDS[3])
          val address = readString(RESPONSE_FIELDS[4])!!
          // Latitude and Longitude are non-null Doubles, so a null from the server throws here,
          // while a null StreetViewRotation is kept as null.
          val latitude = readDouble(RESPONSE_FIELDS[5])!!
          val longitude = readDouble(RESPONSE_FIELDS[6])!!
          val currency = readString(RESPONSE_FIELDS[7])!!
          val streetViewRotation = readDouble(RESPONSE_FIELDS[8])
          val configuration = readObject<Configuration>(RESPONSE_FIELDS[9]) { reader ->
            Configuration(reader)
          }
          Site(
            __typename = __typename,
            siteID = siteID,
            name = name,
            country = country,
            address = address,
            latitude = latitude,
            longitude = longitude,
            currency = currency,
            streetViewRotation = streetViewRotation,
            configuration = configuration
          )
        }
      }

      fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper.invoke { Site(it) }
    }
  }

  /**
   * One charge line inside Fees. Every field except __typename is nullable, so a Charge carrying
   * only its type name still parses. Its Rate, when present, is a full Rate object with a required
   * rateID.
   */
  data class Charge(
    val __typename: String = "Charge",
    val rate: Rate?,
    val startTimestamp: Int?,
    val endTimestamp: Int?,
    val startDateTime: String?,
    val endDateTime: String?,
    val duration: Int?,
    val fee: Double?,
    val units: Int?,
    val inProgress: Boolean?
  ) {
    /**
     * Writes the Rate through its own marshaller first, then the scalars, in the order invoke
     * reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], rate?.marshaller())
        writer.writeInt(RESPONSE_FIELDS[2], startTimestamp)
        writer.writeInt(RESPONSE_FIELDS[3], endTimestamp)
        writer.writeString(RESPONSE_FIELDS[4], startDateTime)
        writer.writeString(RESPONSE_FIELDS[5], endDateTime)
        writer.writeInt(RESPONSE_FIELDS[6], duration)
        writer.writeDouble(RESPONSE_FIELDS[7], fee)
        writer.writeInt(RESPONSE_FIELDS[8], units)
        writer.writeBoolean(RESPONSE_FIELDS[9], inProgress)
      }

    companion object {
      /**
       * Ten entries at indices 0 to 9, all nullable except __typename. Rate at index 1 is the only
       * nested object.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forObject("Rate", "Rate", null, true, null),
          ResponseField.forInt("StartTimestamp", "StartTimestamp", null, true, null),
          ResponseField.forInt("EndTimestamp", "EndTimestamp", null, true, null),
          ResponseField.forString("StartDateTime", "StartDateTime", null, true, null),
          ResponseField.forString("EndDateTime", "EndDateTime", null, true, null),
          ResponseField.forInt("Duration", "Duration", null, true, null),
          ResponseField.forDouble("Fee", "Fee", null, true, null),
          ResponseField.forInt("Units", "Units", null, true, null),
          ResponseField.forBoolean("InProgress", "InProgress", null, true, null))

      /**
       * No !! beyond __typename, so missing timing, fee or progress values arrive as null. A
       * present Rate whose RateID is null still fails inside Rate.invoke.
       */
      operator fun invoke(reader: ResponseReader): Charge = reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val rate = readObject<Rate>(RESPONSE_FIELDS[1]) { reader ->
            Rate(reader)
          }
          val startTimestamp = readInt(RESPONSE_FIELDS[2])
          val endTimestamp = readInt(RESPONSE_FIELDS[3])
          val startDateTime = readString(RESPONSE_FIELDS[4])
          val endDateTime = readString(RESPONSE_FIELDS[5])
          val duration = readInt(RESPONSE_FIELDS[6])
          val fee = readDouble(RESPONSE_FIELDS[7])
          val units = readInt(RESPONSE_FIELDS[8])
          val inProgress = readBoolean(RESPONSE_FIELDS[9])
          Charge(
            __typename = __typename,
            rate = rate,
            startTimestamp = startTimestamp,
            endTimestamp = endTimestamp,
            startDateTime = startDateTime,
            endDateTime = endDateTime,
            duration = duration,
            fee = fee,
            units = units,
            inProgress = inProgress
          )
        }

      fun Mapper(): ResponseFieldMapper<Charge> = ResponseFieldMapper.invoke { Charge(it) }
    }
  }

  /**
   * Rate summary attached to Fees, carrying a subset of Rate's fields. RateID is nullable here and
   * there is no rate class, so this type and Rate are not interchangeable.
   */
  data class ChargedRate(
    val __typename: String = "ChargedRate",
    val rateID: Int?,
    val name: String?,
    val blocksAdditionalOperatorFee: Double?,
    val unitStaggeringScale: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], rateID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        writer.writeDouble(RESPONSE_FIELDS[3], blocksAdditionalOperatorFee)
        writer.writeInt(RESPONSE_FIELDS[4], unitStaggeringScale)
      }

    companion object {
      /**
       * Five entries, all nullable except __typename, matching the constructor.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forInt("RateID", "RateID", null, true, null),
          ResponseField.forString("Name", "Name", null, true, null),
          ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
          ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null))

      operator fun invoke(reader: ResponseReader): ChargedRate = reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val rateID = readInt(RESPONSE_FIELDS[1])
          val name = readString(RESPONSE_FIELDS[2])
          val blocksAdditionalOperatorFee = readDouble(RESPONSE_FIELDS[3])
          val unitStaggeringScale = readInt(RESPONSE_FIELDS[4])
          ChargedRate(
            __typename = __typename,
            rateID = rateID,
            name = name,
            blocksAdditionalOperatorFee = blocksAdditionalOperatorFee,
            unitStaggeringScale = unitStaggeringScale
          )
        }

      fun Mapper(): ResponseFieldMapper<ChargedRate> = ResponseFieldMapper.invoke { ChargedRate(it) }
    }
  }

  /**
   * Fee breakdown for the session. The default __typename is RatePreview, the schema type name
   * rather than the Kotlin class name, and invoke always replaces it with the value in the
   * response. It holds three nullable lists (charges, chargedRates and appliedValidations) and one
   * nullable AppliedPromotion.
   */
  data class Fees(
    val __typename: String = "RatePreview",
    val charges: List<Charge>?,
    val chargedRates: List<ChargedRate>?,
    val baseChargeTotal: Double?,
    val hasConvenienceFee: Boolean?,
    val convenienceFee: Double?,
    val hasAdditionalOperatorFee: Boolean?,
    val additionalOperatorFee: Double?,
    val currency: String?,
    val finalFee: Double?,
    val isBillable: Boolean?,
    val validationDiscount: Double?,
    val appliedValidations: List<AppliedValidation>?,
    val promotionDiscount: Double?,
    val appliedPromotion: AppliedPromotion?
  ) {
    /**
     * Writes fields in RESPONSE_FIELDS order. Each of the three list fields uses writeList with a
     * lambda that writes nothing for a null list and one object element per item otherwise.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeList(RESPONSE_FIELDS[1], charges, { value, listItemWriter ->
            value?.forEach { value -> listItemWriter.writeObject(value.marshaller())
            }
          })
        writer.writeList(RESPONSE_FIELDS[2], chargedRates, { value, listItemWriter ->
            value?.forEach { value -> listItemWriter.writeObject(value.marshaller())
            }
          })
        writer.writeDouble(RESPONSE_FIELDS[3], baseChargeTotal)
        writer.writeBoolean(RESPONSE_FIELDS[4], hasConvenienceFee)
        writer.writeDouble(RESPONSE_FIELDS[5], convenienceFee)
        writer.writeBoolean(RESPONSE_FIELDS[6], hasAdditionalOperatorFee)
        writer.writeDouble(RESPONSE_FIELDS[7], additionalOperatorFee)
        writer.writeString(RESPONSE_FIELDS[8], currency)
        writer.writeDouble(RESPONSE_FIELDS[9], finalFee)
        writer.writeBoolean(RESPONSE_FIELDS[10], isBillable)
        writer.writeDouble(RESPONSE_FIELDS[11], validationDiscount)
        writer.writeList(RESPONSE_FIELDS[12], appliedValidations, { value, listItemWriter ->
            value?.forEach { value -> listItemWriter.writeObject(value.marshaller())
            }
          })
        writer.writeDouble(RESPONSE_FIELDS[13], promotionDiscount)
        writer.writeObject(RESPONSE_FIELDS[14], appliedPromotion?.marshaller())
      }

    companion object {
      /**
       * Fifteen entries at indices 0 to 14: lists at 1, 2 and 12, the nested object at 14, and
       * nullable scalars elsewhere. Each index and factory type must match both the marshaller and
       * invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forList("Charges", "Charges", null, true, null),
          ResponseField.forList("ChargedRates", "ChargedRates", null, true, null),
          ResponseField.forDouble("BaseChargeTotal", "BaseChargeTotal", null, true, null),
          ResponseField.forBoolean("HasConvenienceFee", "HasConvenienceFee", null, true, null),
          ResponseField.forDouble("ConvenienceFee", "ConvenienceFee", null, true, null),
          ResponseField.forBoolean("HasAdditionalOperatorFee", "HasAdditionalOperatorFee", null, true, null),
          ResponseField.forDouble("AdditionalOperatorFee", "AdditionalOperatorFee", null, true, null),
          ResponseField.forString("Currency", "Currency", null, true, null),
          ResponseField.forDouble("FinalFee", "FinalFee", null, true, null),
          ResponseField.forBoolean("IsBillable", "IsBillable", null, true, null),
          ResponseField.forDouble("ValidationDiscount", "ValidationDiscount", null, true, null),
          ResponseField.forList("AppliedValidations", "AppliedValidations", null, true, null),
          ResponseField.forDouble("PromotionDiscount", "PromotionDiscount", null, true, null),
          ResponseField.forObject("AppliedPromotion", "AppliedPromotion", null, true, null))

      /**
       * Reads the two leading lists, then the money and flag scalars, then the validation list,
       * the promotion discount and the promotion object, in index order.
       */
      operator fun invoke(reader: ResponseReader): Fees {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // Same rule as for groups: a null list stays null, but a null element makes ?.map { it!!
          // } throw. This applies to charges, chargedRates and appliedValidations alike.
          val charges = readList<Charge>(RESPONSE_FIELDS[1]) { reader ->
            reader.readObject<Charge> { reader ->
              Charge(reader)
            }
          }?.map { it!! }
          val chargedRates = readList<ChargedRate>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<ChargedRate> { reader ->
              ChargedRate(reader)
            }
          }?.map { it!! }
          val baseChargeTotal = readDouble(RESPONSE_FIELDS[3])
          val hasConvenienceFee = readBoolean(RESPONSE_FIELDS[4])
          val convenienceFee = readDouble(RESPONSE_FIELDS[5])
          val hasAdditionalOperatorFee = readBoolean(RESPONSE_FIELDS[6])
          val additionalOperatorFee = readDouble(RESPONSE_FIELDS[7])
          // Currency is nullable at this level, whereas Site.currency is read with !! and is
          // required.
          val currency = readString(RESPONSE_FIELDS[8])
          val finalFee = readDouble(RESPONSE_FIELDS[9])
          val isBillable = readBoolean(RESPONSE_FIELDS[10])
          val validationDiscount = readDouble(RESPONSE_FIELDS[11])
          val appliedValidations = readList<AppliedValidation>(RESPONSE_FIELDS[12]) { reader ->
            reader.readObject<AppliedValidation> { reader ->
              AppliedValidation(reader)
            }
          }?.map { it!! }
          val promotionDiscount = readDouble(RESPONSE_FIELDS[13])
          val appliedPromotion = readObject<AppliedPromotion>(RESPONSE_FIELDS[14]) { reader ->
            AppliedPromotion(reader)
          }
          Fees(
            __typename = __typename,
            charges = charges,
            chargedRates = chargedRates,
            baseChargeTotal = baseChargeTotal,
            hasConvenienceFee = hasConvenienceFee,
            convenienceFee = convenienceFee,
            hasAdditionalOperatorFee = hasAdditionalOperatorFee,
            additionalOperatorFee = additionalOperatorFee,
            currency = currency,
            finalFee = finalFee,
            isBillable = isBillable,
            validationDiscount = validationDiscount,
            appliedValidations = appliedValidations,
            promotionDiscount = promotionDiscount,
            appliedPromotion = appliedPromotion
          )
        }
      }

      fun Mapper(): ResponseFieldMapper<Fees> = ResponseFieldMapper.invoke { Fees(it) }
    }
  }

  /**
   * Access group attached to the session. organizationAccessGroupID and name are both required, so
   * a single incomplete group in the list fails the whole parse through !!.
   */
  data class Group(
    val __typename: String = "OrganizationAccessGroup",
    val organizationAccessGroupID: Int,
    val name: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], organizationAccessGroupID)
        writer.writeString(RESPONSE_FIELDS[2], name)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forInt("OrganizationAccessGroupID", "OrganizationAccessGroupID", null,
          false, null), ResponseField.forString("Name", "Name", null, false, null))

      operator fun invoke(reader: ResponseReader): Group {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val organizationAccessGroupID = readInt(RESPONSE_FIELDS[1])!!
          val name = readString(RESPONSE_FIELDS[2])!!
          Group(
            __typename = __typename,
            organizationAccessGroupID = organizationAccessGroupID,
            name = name
          )
        }
      }

      fun Mapper(): ResponseFieldMapper<Group> = ResponseFieldMapper.invoke { Group(it) }
    }
  }

  /**
   * Vessel linked to the session. vesselID and name may both be null, and the whole object may be
   * absent on GetParkingSession.
   */
  data class Vessel(
    val __typename: String = "Vessel",
    val vesselID: Int?,
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], vesselID)
        writer.writeString(RESPONSE_FIELDS[2], name)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forInt("VesselID", "VesselID", null, true, null),
          ResponseField.forString("Name", "Name", null, true, null))

      operator fun invoke(reader: ResponseReader): Vessel = reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val vesselID = readInt(RESPONSE_FIELDS[1])
          val name = readString(RESPONSE_FIELDS[2])
          Vessel(
            __typename = __typename,
            vesselID = vesselID,
            name = name
          )
        }

      fun Mapper(): ResponseFieldMapper<Vessel> = ResponseFieldMapper.invoke { Vessel(it) }
    }
  }

  /**
   * Rate used by a Charge. rateID is required and enforced with !!, while rateClass is an enum
   * decoded from its raw string.
   */
  data class Rate(
    val __typename: String = "Rate",
    val rateID: Int,
    val name: String?,
    val rateClass: RateClass?,
    val blocksAdditionalOperatorFee: Double?,
    val unitStaggeringScale: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], rateID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        // Enums are written as their rawValue string, the same string form that invoke reads back.
        writer.writeString(RESPONSE_FIELDS[3], rateClass?.rawValue)
        writer.writeDouble(RESPONSE_FIELDS[4], blocksAdditionalOperatorFee)
        writer.writeInt(RESPONSE_FIELDS[5], unitStaggeringScale)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forInt("RateID", "RateID", null, false, null),
          ResponseField.forString("Name", "Name", null, true, null),
          ResponseField.forEnum("RateClass", "RateClass", null, true, null),
          ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
          ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null))

      operator fun invoke(reader: ResponseReader): Rate = reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // A Charge whose nested Rate lacks RateID throws here, even though the Charge's own
          // fields are all optional.
          val rateID = readInt(RESPONSE_FIELDS[1])!!
          val name = readString(RESPONSE_FIELDS[2])
          // The enum arrives as a plain string. A null string stays null without calling
          // safeValueOf, and any non-null string is passed to RateClass.safeValueOf.
          val rateClass = readString(RESPONSE_FIELDS[3])?.let { RateClass.safeValueOf(it) }
          val blocksAdditionalOperatorFee = readDouble(RESPONSE_FIELDS[4])
          val unitStaggeringScale = readInt(RESPONSE_FIELDS[5])
          Rate(
            __typename = __typename,
            rateID = rateID,
            name = name,
            rateClass = rateClass,
            blocksAdditionalOperatorFee = blocksAdditionalOperatorFee,
            unitStaggeringScale = unitStaggeringScale
          )
        }

      fun Mapper(): ResponseFieldMapper<Rate> = ResponseFieldMapper.invoke { Rate(it) }
    }
  }

  /**
   * Site configuration that holds only the site category, an enum read and written as its raw
   * string.
   */
  data class Configuration(
    val __typename: String = "SiteConfiguration",
    val siteCategory: SiteCategory?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], siteCategory?.rawValue)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forEnum("SiteCategory", "SiteCategory", null, true, null))

      operator fun invoke(reader: ResponseReader): Configuration = reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // A null raw value skips safeValueOf and leaves siteCategory null; other strings go
          // through SiteCategory.safeValueOf.
          val siteCategory = readString(RESPONSE_FIELDS[1])?.let { SiteCategory.safeValueOf(it) }
          Configuration(
            __typename = __typename,
            siteCategory = siteCategory
          )
        }

      fun Mapper(): ResponseFieldMapper<Configuration> = ResponseFieldMapper.invoke { Configuration(it) }
    }
  }

  /**
   * Promotion applied to the fees. Every field except __typename is nullable, including the
   * promotion id.
   */
  data class AppliedPromotion(
    val __typename: String = "ParkingSessionPromotion",
    val parkingSessionPromotionID: Int?,
    val promotionCode: String?,
    val promotionType: PromotionType?,
    val promotionValue: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], parkingSessionPromotionID)
        writer.writeString(RESPONSE_FIELDS[2], promotionCode)
        writer.writeString(RESPONSE_FIELDS[3], promotionType?.rawValue)
        writer.writeDouble(RESPONSE_FIELDS[4], promotionValue)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forInt("ParkingSessionPromotionID", "ParkingSessionPromotionID", null,
          true, null), ResponseField.forString("PromotionCode", "PromotionCode", null, true, null),
          ResponseField.forEnum("PromotionType", "PromotionType", null, true, null),
          ResponseField.forDouble("PromotionValue", "PromotionValue", null, true, null))

      operator fun invoke(reader: ResponseReader): AppliedPromotion = reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val parkingSessionPromotionID = readInt(RESPONSE_FIELDS[1])
          val promotionCode = readString(RESPONSE_FIELDS[2])
          // Same string-to-enum pattern as in Rate, here with PromotionType.safeValueOf.
          val promotionType = readString(RESPONSE_FIELDS[3])?.let { PromotionType.safeValueOf(it) }
          val promotionValue = readDouble(RESPONSE_FIELDS[4])
          AppliedPromotion(
            __typename = __typename,
            parkingSessionPromotionID = parkingSessionPromotionID,
            promotionCode = promotionCode,
            promotionType = promotionType,
            promotionValue = promotionValue
          )
        }

      fun Mapper(): ResponseFieldMapper<AppliedPromotion> = ResponseFieldMapper.invoke { AppliedPromotion(it) }
    }
  }

  /**
   * One validation applied to the fees. Apart from __typename, parkingSessionValidationID is the
   * only required field, so a validation without its id fails the parse.
   */
  data class AppliedValidation(
    val __typename: String = "ParkingSessionValidation",
    val parkingSessionValidationID: Int,
    val validationBeaconUniqueID: String?,
    val validationType: ValidationType?,
    val validationValue: Double?,
    val validationBeaconLocation: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], parkingSessionValidationID)
        writer.writeString(RESPONSE_FIELDS[2], validationBeaconUniqueID)
        writer.writeString(RESPONSE_FIELDS[3], validationType?.rawValue)
        writer.writeDouble(RESPONSE_FIELDS[4], validationValue)
        writer.writeString(RESPONSE_FIELDS[5], validationBeaconLocation)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
          null, false, null), ResponseField.forInt("ParkingSessionValidationID", "ParkingSessionValidationID", null,
          false, null), ResponseField.forString("ValidationBeaconUniqueID", "ValidationBeaconUniqueID", null, true,
          null), ResponseField.forEnum("ValidationType", "ValidationType", null, true, null),
          ResponseField.forDouble("ValidationValue", "ValidationValue", null, true, null),
          ResponseField.forString("ValidationBeaconLocation", "ValidationBeaconLocation", null, true, null))

      operator fun invoke(reader: ResponseReader): AppliedValidation = reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // A null id throws here, and because the list is read with ?.map { it!! } in Fees, the
          // failure ends the parse of the whole response.
          val parkingSessionValidationID = readInt(RESPONSE_FIELDS[1])!!
          val validationBeaconUniqueID = readString(RESPONSE_FIELDS[2])
          // ValidationType is decoded from its raw string only when that string is non-null.
          val validationType = readString(RESPONSE_FIELDS[3])?.let { ValidationType.safeValueOf(it) }
          val validationValue = readDouble(RESPONSE_FIELDS[4])
          val validationBeaconLocation = readString(RESPONSE_FIELDS[5])
          AppliedValidation(
            __typename = __typename,
            parkingSessionValidationID = parkingSessionValidationID,
            validationBeaconUniqueID = validationBeaconUniqueID,
            validationType = validationType,
            validationValue = validationValue,
            validationBeaconLocation = validationBeaconLocation
          )
        }

      fun Mapper(): ResponseFieldMapper<AppliedValidation> = ResponseFieldMapper.invoke { AppliedValidation(it) }
    }
  }

  /**
   * These values do not depend on parkingSessionId, which travels only in the variables object, so
   * one set is shared by every instance.
   */
  companion object {
    /**
     * Fixed identifier returned by operationId(). It is used as-is and is not computed from
     * QUERY_DOCUMENT here, so edits to the query text do not change it.
     */
    const val OPERATION_ID: String =
        "0b688a4f3bd82438b0f86723a5dd66919c67f126b26728cc4ca8639adea54ab3"

    /**
     * Minified once when the companion initializes. The selection set must name the same fields,
     * with the same nesting, as the RESPONSE_FIELDS arrays above, because the readers look up only
     * the fields those arrays define. The backslash before each $ stops Kotlin string
     * interpolation, so $parkingSessionId reaches the server literally.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query GetParkingSession(\$parkingSessionId: Int!) {\n  "+
        "getParkingSession(parkingSessionId: \$parkingSessionId) {\n    __typename\n    "+
        "ParkingSessionID\n    IsPaid\n    WasBillable\n    WasVoided\n    FinalFee\n    "+
        "ExitTimestamp\n    EntryTimestamp\n    ExpiresAt\n    EntryTimestampValue\n    "+
        "ExitTimestampValue\n    ExpiresAtValue\n    FinalDuration\n    NumberplateValue\n    "+
        "Site {\n      __typename\n      SiteID\n      Name\n      Country\n      Address\n      "+
        "Latitude\n      Longitude\n      Currency\n      StreetViewRotation\n      "+
        "Configuration {\n        __typename\n        SiteCategory\n      }\n    }\n    Fees {\n      "+
        "__typename\n      Charges {\n        __typename\n        Rate {\n          __typename\n          "+
        "RateID\n          Name\n          RateClass\n          BlocksAdditionalOperatorFee\n          "+
        "UnitStaggeringScale\n        }\n        StartTimestamp\n        EndTimestamp\n        "+
        "StartDateTime\n        EndDateTime\n        Duration\n        Fee\n        Units\n        "+
        "InProgress\n      }\n      ChargedRates {\n        __typename\n        RateID\n        "+
        "Name\n        BlocksAdditionalOperatorFee\n        UnitStaggeringScale\n      }\n      "+
        "BaseChargeTotal\n      HasConvenienceFee\n      ConvenienceFee\n      "+
        "HasAdditionalOperatorFee\n      AdditionalOperatorFee\n      Currency\n      FinalFee\n      "+
        "IsBillable\n      ValidationDiscount\n      AppliedValidations {\n        __typename\n        "+
        "ParkingSessionValidationID\n        ValidationBeaconUniqueID\n        ValidationType\n        "+
        "ValidationValue\n        ValidationBeaconLocation\n      }\n      PromotionDiscount\n      "+
        "AppliedPromotion {\n        __typename\n        ParkingSessionPromotionID\n        "+
        "PromotionCode\n        PromotionType\n        PromotionValue\n      }\n    }\n    Groups {\n      "+
        "__typename\n      OrganizationAccessGroupID\n      Name\n    }\n    Vessel {\n      __typename\n      "+
        "VesselID\n      Name\n    }\n  }\n}"
    )

    /**
     * Anonymous OperationName whose value matches the operation name declared in QUERY_DOCUMENT;
     * name() returns it.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetParkingSession"
    }
  }
}

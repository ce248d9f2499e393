/*
 * Maps one GraphQL object of type LeasePreviewSummary to and from Kotlin values through the Apollo
 * response reader and writer API. Parsing starts at the outer companion's invoke(reader). It pulls
 * each top-level field by position from RESPONSE_FIELDS and hands each nested object to the
 * matching nested class's own invoke, so parsing descends the tree depth first. Writing runs the
 * other way: marshaller() emits the same fields and passes each nested object's marshaller() to
 * the writer. Every class keeps a private RESPONSE_FIELDS array, and its reader and writer both
 * index into it by number, so that array is the contract they share. FRAGMENT_DEFINITION holds the
 * query text that selects the same fields the arrays describe.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.dalmedex.core.graphql.type.CustomType

/**
 * Root value of the fragment. Every property except __typename is nullable, matching the optional
 * flag set on every entry but the first in the companion's RESPONSE_FIELDS. GraphqlFragment
 * requires marshaller(), which is defined below.
 */
data class LeasePreviewSummaryInfo(
  val __typename: String = "LeasePreviewSummary",
  val cachedHasOutstandingPayments: Int?,
  val cancelledUserLease: CancelledUserLease?,
  val leasePayments: List<LeasePayment?>?,
  val leaseRate: LeaseRate?,
  val overlappingCurrentUserLeaseCount: Boolean?,
  val overlappingUserLeasesNP: Boolean?,
  val ownConcurrentLeaseCount: Boolean?,
  val sites: List<Site?>?,
  val leasePreviewError: String?,
  val securePreviewSummary: SecurePreviewSummary?,
  val advamWebbankToken: String?,
  val windcaveSession: WindcaveSession?
) : GraphqlFragment {
  /**
   * Each writer call pairs a property with a fixed array index, so the index, not the order of the
   * statements, decides which GraphQL field a value goes under. A nested object is handed over as
   * its marshaller, or as null when the property is null, so a missing object is passed through as
   * null for that field.
   */
  public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Index 1 is declared with forInt and read with readInt, so cachedHasOutstandingPayments is
      // an Int here. The property type, this call and the reader must change together.
      writer.writeInt(RESPONSE_FIELDS[1], cachedHasOutstandingPayments)
      writer.writeObject(RESPONSE_FIELDS[2], cancelledUserLease?.marshaller())
      // The lambda receives the list itself. value?.forEach writes no items when the list is null,
      // and value?.marshaller() writes a null object for each null element. A list of [payment,
      // null] therefore writes two items, the second one null.
      writer.writeList(RESPONSE_FIELDS[3], leasePayments) { value, listItemWriter ->
                value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
            }
      writer.writeObject(RESPONSE_FIELDS[4], leaseRate?.marshaller())
      // Indexes 5 to 7 are declared with forBoolean and read with readBoolean. These three
      // properties therefore carry Boolean values whatever their names suggest, and null stays
      // distinct from false.
      writer.writeBoolean(RESPONSE_FIELDS[5], overlappingCurrentUserLeaseCount)
      writer.writeBoolean(RESPONSE_FIELDS[6], overlappingUserLeasesNP)
      writer.writeBoolean(RESPONSE_FIELDS[7], ownConcurrentLeaseCount)
      writer.writeList(RESPONSE_FIELDS[8], sites) { value, listItemWriter ->
                value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
            }
      // The error text is written as stored. Nothing in this class inspects it or clears the other
      // fields when it is set, so a preview can hold an error and amounts at the same time.
      writer.writeString(RESPONSE_FIELDS[9], leasePreviewError)
      writer.writeObject(RESPONSE_FIELDS[10], securePreviewSummary?.marshaller())
      // Index 11 is a plain optional string written unchanged, with no encoding applied here.
      writer.writeString(RESPONSE_FIELDS[11], advamWebbankToken)
      // Index 12 is declared forObject, so it must be written with writeObject and read with
      // readObject. A null session writes null.
      writer.writeObject(RESPONSE_FIELDS[12], windcaveSession?.marshaller())
  }

  /**
   * Nested object at index 2 of the outer array. Only __typename is required. The four fees are
   * nullable Doubles that stay null when absent instead of turning into zero, so callers summing
   * them must handle null.
   */
  public data class CancelledUserLease(
    val __typename: String = "CancelledUserLeasePreview",
    val cancelFee: Double?,
    val cancelBaseFee: Double?,
    val cancelledAdditionalOperatorFee: Double?,
    val cancelledConsumerServiceFee: Double?
  ) {
    /**
     * Writes five values at indexes 0 to 4. Swapping two indexes would store one fee under another
     * fee's name with no error, because all four are Doubles.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeDouble(RESPONSE_FIELDS[1], cancelFee)
        writer.writeDouble(RESPONSE_FIELDS[2], cancelBaseFee)
        writer.writeDouble(RESPONSE_FIELDS[3], cancelledAdditionalOperatorFee)
        writer.writeDouble(RESPONSE_FIELDS[4], cancelledConsumerServiceFee)
    }

    public companion object {
      /**
       * The forDouble arguments are the response name, field name, arguments, optional flag and
       * conditions. true in the fourth slot marks a fee as nullable. Only __typename passes false,
       * which is why invoke forces it with !!.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("CancelFee", "CancelFee", null, true, null),
        ResponseField.forDouble("CancelBaseFee", "CancelBaseFee", null, true, null),
        ResponseField.forDouble("CancelledAdditionalOperatorFee", "CancelledAdditionalOperatorFee",
            null, true, null),
        ResponseField.forDouble("CancelledConsumerServiceFee", "CancelledConsumerServiceFee", null,
            true, null)
      )

      /**
       * Builds the object from a reader positioned on this nested object. A response without
       * __typename throws NullPointerException at the !!. Each fee is kept exactly as returned,
       * null included.
       */
      public operator fun invoke(reader: ResponseReader): CancelledUserLease {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val cancelFee = reader.readDouble(RESPONSE_FIELDS[1])
        val cancelBaseFee = reader.readDouble(RESPONSE_FIELDS[2])
        val cancelledAdditionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[3])
        val cancelledConsumerServiceFee = reader.readDouble(RESPONSE_FIELDS[4])
        return CancelledUserLease(
          __typename = __typename,
          cancelFee = cancelFee,
          cancelBaseFee = cancelBaseFee,
          cancelledAdditionalOperatorFee = cancelledAdditionalOperatorFee,
          cancelledConsumerServiceFee = cancelledConsumerServiceFee
        )
      }

      /**
       * Wraps invoke for code that needs a ResponseFieldMapper. The outer invoke does not use it;
       * it calls invoke directly from a readObject lambda. Each call returns a new mapper.
       */
      public fun Mapper(): ResponseFieldMapper<CancelledUserLease> = ResponseFieldMapper { reader ->
          CancelledUserLease(reader)
      }
    }
  }

  /**
   * One element of the list at outer index 3. Items of that list may be null, so the outer
   * property is List<LeasePayment?>?. dueDateTimestamp is typed Any? because its value comes from
   * the custom-type adapter for CustomType.TIMESTAMP rather than from a built-in scalar.
   */
  public data class LeasePayment(
    val __typename: String = "LeasePaymentPreview",
    val userLeaseID: Int?,
    val fee: Double?,
    val validationDiscount: Double?,
    val baseFee: Double?,
    val additionalOperatorFee: Double?,
    val consumerServiceFee: Double?,
    val dueDateTimestamp: Any?
  ) {
    /**
     * Writes seven built-in scalars at indexes 0 to 6, then the custom scalar at index 7. That
     * last value goes through writeCustom, so the TIMESTAMP adapter turns it back into a response
     * value.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], userLeaseID)
        // Fee, validationDiscount and the three component fees are written as separate values.
        // Nothing here computes one from the others, so they can disagree if a caller builds the
        // object by hand.
        writer.writeDouble(RESPONSE_FIELDS[2], fee)
        writer.writeDouble(RESPONSE_FIELDS[3], validationDiscount)
        writer.writeDouble(RESPONSE_FIELDS[4], baseFee)
        writer.writeDouble(RESPONSE_FIELDS[5], additionalOperatorFee)
        writer.writeDouble(RESPONSE_FIELDS[6], consumerServiceFee)
        // The cast is needed because RESPONSE_FIELDS is typed Array<ResponseField>. Index 7 is
        // built by forCustomType, so the cast holds. Moving another kind of field into slot 7
        // would throw ClassCastException here and in invoke.
        writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, dueDateTimestamp)
    }

    public companion object {
      /**
       * All entries except __typename are optional. The last entry binds DueDateTimestamp to
       * CustomType.TIMESTAMP, and that pairing selects the adapter used on both read and write.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("UserLeaseID", "UserLeaseID", null, true, null),
        ResponseField.forDouble("Fee", "Fee", null, true, null),
        ResponseField.forDouble("ValidationDiscount", "ValidationDiscount", null, true, null),
        ResponseField.forDouble("BaseFee", "BaseFee", null, true, null),
        ResponseField.forDouble("AdditionalOperatorFee", "AdditionalOperatorFee", null, true, null),
        ResponseField.forDouble("ConsumerServiceFee", "ConsumerServiceFee", null, true, null),
        ResponseField.forCustomType("DueDateTimestamp", "DueDateTimestamp", null, true,
            CustomType.TIMESTAMP, null)
      )

      public operator fun invoke(reader: ResponseReader): LeasePayment {
        // The !! turns a missing __typename into NullPointerException. Every other read in this
        // invoke may return null.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val userLeaseID = reader.readInt(RESPONSE_FIELDS[1])
        // The fee reads are independent. A response carrying Fee but no BaseFee yields fee set and
        // baseFee null.
        val fee = reader.readDouble(RESPONSE_FIELDS[2])
        val validationDiscount = reader.readDouble(RESPONSE_FIELDS[3])
        val baseFee = reader.readDouble(RESPONSE_FIELDS[4])
        val additionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[5])
        val consumerServiceFee = reader.readDouble(RESPONSE_FIELDS[6])
        // readCustomType<Any> returns whatever the adapter for CustomType.TIMESTAMP produces, or
        // null when the field is null. Callers must cast it to the type that adapter yields.
        val dueDateTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[7] as
            ResponseField.CustomTypeField)
        return LeasePayment(
          __typename = __typename,
          userLeaseID = userLeaseID,
          fee = fee,
          validationDiscount = validationDiscount,
          baseFee = baseFee,
          additionalOperatorFee = additionalOperatorFee,
          consumerServiceFee = consumerServiceFee,
          dueDateTimestamp = dueDateTimestamp
        )
      }

      /**
       * Mapper form of invoke, for code that takes a ResponseFieldMapper.
       */
      public fun Mapper(): ResponseFieldMapper<LeasePayment> = ResponseFieldMapper { reader ->
          LeasePayment(reader)
      }
    }
  }

  /**
   * Object at outer index 4. The dailyFeesUsed list may be absent, but, unlike the other lists in
   * this file, every item in it must be present, so its element type is non-null.
   */
  public data class LeaseRate(
    val __typename: String = "LeaseRatePreview",
    val leaseRateID: Int?,
    val dailyFeesUsed: List<DailyFeesUsed>?
  ) {
    /**
     * Writes the rate ID and then the fee list at index 2.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], leaseRateID)
        // value.marshaller() needs no safe call because the element type is non-null.
        // value?.forEach still handles a null list by writing no items.
        writer.writeList(RESPONSE_FIELDS[2], dailyFeesUsed) { value, listItemWriter ->
            value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
        }
    }

    public companion object {
      /**
       * forList carries no element type. The shape of each item is known only from the readObject
       * lambda in invoke and the writeObject call in marshaller.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("LeaseRateID", "LeaseRateID", null, true, null),
        ResponseField.forList("DailyFeesUsed", "DailyFeesUsed", null, true, null)
      )

      public operator fun invoke(reader: ResponseReader): LeaseRate {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val leaseRateID = reader.readInt(RESPONSE_FIELDS[1])
        // readList yields List<DailyFeesUsed?>, and map { it!! } narrows it to non-null items. A
        // list such as [fee, null] throws NullPointerException at the second item, so the whole
        // LeaseRate parse fails. A null list skips the map through ?. and stays null.
        val dailyFeesUsed = reader.readList<DailyFeesUsed>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<DailyFeesUsed> { reader ->
                DailyFeesUsed(reader)
            }
        }?.map { it!! }
        return LeaseRate(
          __typename = __typename,
          leaseRateID = leaseRateID,
          dailyFeesUsed = dailyFeesUsed
        )
      }

      public fun Mapper(): ResponseFieldMapper<LeaseRate> = ResponseFieldMapper { reader ->
          LeaseRate(reader)
      }
    }
  }

  /**
   * Element of the outer list at index 8. Five of six fields are required, and only country may be
   * null.
   */
  public data class Site(
    val __typename: String = "Site",
    val siteID: Int,
    val name: String,
    val country: String?,
    val address: String,
    val currency: String
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // siteID is a non-null Int, so writeInt here always receives a value.
        writer.writeInt(RESPONSE_FIELDS[1], siteID)
        writer.writeString(RESPONSE_FIELDS[2], name)
        // country is the one nullable property of Site and the only write that can pass null.
        writer.writeString(RESPONSE_FIELDS[3], country)
        writer.writeString(RESPONSE_FIELDS[4], address)
        writer.writeString(RESPONSE_FIELDS[5], currency)
    }

    public companion object {
      /**
       * The fourth argument is false for every entry except Country, which matches the !! reads in
       * invoke. The flags and the !! calls must agree: a field flagged optional but still forced
       * with !! would throw whenever the response holds null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("SiteID", "SiteID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forString("Country", "Country", null, true, null),
        ResponseField.forString("Address", "Address", null, false, null),
        ResponseField.forString("Currency", "Currency", null, false, null)
      )

      public operator fun invoke(reader: ResponseReader): Site {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // !! throws NullPointerException if the response has no SiteID. The exception propagates
        // out of this invoke and out of the outer invoke that called it, so one incomplete site
        // fails the whole fragment.
        val siteID = reader.readInt(RESPONSE_FIELDS[1])!!
        val name = reader.readString(RESPONSE_FIELDS[2])!!
        // Read without !!, so a site with no country still parses with country = null.
        val country = reader.readString(RESPONSE_FIELDS[3])
        val address = reader.readString(RESPONSE_FIELDS[4])!!
        val currency = reader.readString(RESPONSE_FIELDS[5])!!
        return Site(
          __typename = __typename,
          siteID = siteID,
          name = name,
          country = country,
          address = address,
          currency = currency
        )
      }

      public fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper { reader ->
          Site(reader)
      }
    }
  }

  /**
   * The largest nested object, at outer index 10, holds 25 fields: amounts as Doubles, references,
   * dates and times as plain Strings, three lists and one nested voucher object. Every field
   * except __typename is optional, so any subset may be null.
   */
  public data class SecurePreviewSummary(
    val __typename: String = "SecurePreviewSummary",
    val originalAmount: Double?,
    val totalAmount: Double?,
    val processingFee: Double?,
    val baseFee: Double?,
    val qRCode: String?,
    val pin: String?,
    val googleWalletPass: String?,
    val rateCharges: List<RateCharge?>?,
    val voucherDiscount: VoucherDiscount?,
    val voucherResult: String?,
    val amendmentAmount: Double?,
    val giftCardDiscounts: List<GiftCardDiscount?>?,
    val giftCardReservations: List<GiftCardReservation?>?,
    val bookingHeaderReference: String?,
    val bookingDetailReference: String?,
    val entryDate: String?,
    val entryStartTime: String?,
    val entryEndTime: String?,
    val exitDate: String?,
    val exitStartTime: String?,
    val exitEndTime: String?,
    val isValid: Boolean?,
    val surcharge: Double?,
    val surchargePercentage: Double?
  ) {
    /**
     * Writes all 25 fields at indexes 0 to 24. The three lists and the voucher object delegate to
     * the nested marshallers.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Amounts are written exactly as stored. Nothing here derives totalAmount from
        // originalAmount, processingFee, surcharge or the discounts.
        writer.writeDouble(RESPONSE_FIELDS[1], originalAmount)
        writer.writeDouble(RESPONSE_FIELDS[2], totalAmount)
        writer.writeDouble(RESPONSE_FIELDS[3], processingFee)
        writer.writeDouble(RESPONSE_FIELDS[4], baseFee)
        // These three strings are written unchanged, with no encoding or formatting applied here.
        writer.writeString(RESPONSE_FIELDS[5], qRCode)
        writer.writeString(RESPONSE_FIELDS[6], pin)
        writer.writeString(RESPONSE_FIELDS[7], googleWalletPass)
        // The three lists use value?.marshaller(), so null items survive a write as null objects.
        writer.writeList(RESPONSE_FIELDS[8], rateCharges) { value, listItemWriter ->
            value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
        }
        // A null voucherDiscount writes null at index 9.
        writer.writeObject(RESPONSE_FIELDS[9], voucherDiscount?.marshaller())
        writer.writeString(RESPONSE_FIELDS[10], voucherResult)
        writer.writeDouble(RESPONSE_FIELDS[11], amendmentAmount)
        writer.writeList(RESPONSE_FIELDS[12], giftCardDiscounts) { value, listItemWriter ->
            value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
        }
        writer.writeList(RESPONSE_FIELDS[13], giftCardReservations) { value, listItemWriter ->
            value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
        }
        writer.writeString(RESPONSE_FIELDS[14], bookingHeaderReference)
        writer.writeString(RESPONSE_FIELDS[15], bookingDetailReference)
        // Dates and times are plain Strings, not custom scalars. They are written and read with no
        // parsing, so their format is whatever the response held.
        writer.writeString(RESPONSE_FIELDS[16], entryDate)
        writer.writeString(RESPONSE_FIELDS[17], entryStartTime)
        writer.writeString(RESPONSE_FIELDS[18], entryEndTime)
        writer.writeString(RESPONSE_FIELDS[19], exitDate)
        writer.writeString(RESPONSE_FIELDS[20], exitStartTime)
        writer.writeString(RESPONSE_FIELDS[21], exitEndTime)
        // isValid is a nullable Boolean, so null (absent) stays distinct from false.
        writer.writeBoolean(RESPONSE_FIELDS[22], isValid)
        // surcharge and surchargePercentage are separate values. No conversion between them
        // happens here.
        writer.writeDouble(RESPONSE_FIELDS[23], surcharge)
        writer.writeDouble(RESPONSE_FIELDS[24], surchargePercentage)
    }

    public companion object {
      /**
       * Every entry except __typename is optional. RateCharges, GiftCardDiscounts and
       * GiftCardReservations use forList and VoucherDiscount uses forObject. Each of those kinds
       * needs the matching readList or readObject call in invoke at the same index.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("OriginalAmount", "OriginalAmount", null, true, null),
        ResponseField.forDouble("TotalAmount", "TotalAmount", null, true, null),
        ResponseField.forDouble("ProcessingFee", "ProcessingFee", null, true, null),
        ResponseField.forDouble("BaseFee", "BaseFee", null, true, null),
        ResponseField.forString("QRCode", "QRCode", null, true, null),
        ResponseField.forString("Pin", "Pin", null, true, null),
        ResponseField.forString("GoogleWalletPass", "GoogleWalletPass", null, true, null),
        ResponseField.forList("RateCharges", "RateCharges", null, true, null),
        ResponseField.forObject("VoucherDiscount", "VoucherDiscount", null, true, null),
        ResponseField.forString("VoucherResult", "VoucherResult", null, true, null),
        ResponseField.forDouble("AmendmentAmount", "AmendmentAmount", null, true, null),
        ResponseField.forList("GiftCardDiscounts", "GiftCardDiscounts", null, true, null),
        ResponseField.forList("GiftCardReservations", "GiftCardReservations", null, true, null),
        ResponseField.forString("BookingHeaderReference", "BookingHeaderReference", null, true,
            null),
        ResponseField.forString("BookingDetailReference", "BookingDetailReference", null, true,
            null),
        ResponseField.forString("EntryDate", "EntryDate", null, true, null),
        ResponseField.forString("EntryStartTime", "EntryStartTime", null, true, null),
        ResponseField.forString("EntryEndTime", "EntryEndTime", null, true, null),
        ResponseField.forString("ExitDate", "ExitDate", null, true, null),
        ResponseField.forString("ExitStartTime", "ExitStartTime", null, true, null),
        ResponseField.forString("ExitEndTime", "ExitEndTime", null, true, null),
        ResponseField.forBoolean("IsValid", "IsValid", null, true, null),
        ResponseField.forDouble("Surcharge", "Surcharge", null, true, null),
        ResponseField.forDouble("SurchargePercentage", "SurchargePercentage", null, true, null)
      )

      public operator fun invoke(reader: ResponseReader): SecurePreviewSummary {
        // Only __typename is forced. The other 24 reads accept null.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val originalAmount = reader.readDouble(RESPONSE_FIELDS[1])
        val totalAmount = reader.readDouble(RESPONSE_FIELDS[2])
        val processingFee = reader.readDouble(RESPONSE_FIELDS[3])
        val baseFee = reader.readDouble(RESPONSE_FIELDS[4])
        val qRCode = reader.readString(RESPONSE_FIELDS[5])
        val pin = reader.readString(RESPONSE_FIELDS[6])
        val googleWalletPass = reader.readString(RESPONSE_FIELDS[7])
        // Unlike the list in LeaseRate, this list keeps nullable elements. A null item becomes a
        // null entry instead of throwing.
        val rateCharges = reader.readList<RateCharge>(RESPONSE_FIELDS[8]) { reader ->
            reader.readObject<RateCharge> { reader ->
                RateCharge(reader)
            }
        }
        // The lambda runs only when the field holds an object. A null VoucherDiscount yields null
        // without calling VoucherDiscount(reader).
        val voucherDiscount = reader.readObject<VoucherDiscount>(RESPONSE_FIELDS[9]) { reader ->
            VoucherDiscount(reader)
        }
        val voucherResult = reader.readString(RESPONSE_FIELDS[10])
        val amendmentAmount = reader.readDouble(RESPONSE_FIELDS[11])
        // Discounts and reservations share the same four fields but are parsed by separate
        // classes. A schema change to one must be repeated in the other.
        val giftCardDiscounts = reader.readList<GiftCardDiscount>(RESPONSE_FIELDS[12]) { reader ->
            reader.readObject<GiftCardDiscount> { reader ->
                GiftCardDiscount(reader)
            }
        }
        val giftCardReservations =
            reader.readList<GiftCardReservation>(RESPONSE_FIELDS[13]) { reader ->
            reader.readObject<GiftCardReservation> { reader ->
                GiftCardReservation(reader)
            }
        }
        val bookingHeaderReference = reader.readString(RESPONSE_FIELDS[14])
        val bookingDetailReference = reader.readString(RESPONSE_FIELDS[15])
        val entryDate = reader.readString(RESPONSE_FIELDS[16])
        val entryStartTime = reader.readString(RESPONSE_FIELDS[17])
        val entryEndTime = reader.readString(RESPONSE_FIELDS[18])
        val exitDate = reader.readString(RESPONSE_FIELDS[19])
        val exitStartTime = reader.readString(RESPONSE_FIELDS[20])
        val exitEndTime = reader.readString(RESPONSE_FIELDS[21])
        // readBoolean returns null for an absent IsValid, and that null is stored as is.
        val isValid = reader.readBoolean(RESPONSE_FIELDS[22])
        val surcharge = reader.readDouble(RESPONSE_FIELDS[23])
        val surchargePercentage = reader.readDouble(RESPONSE_FIELDS[24])
        // Every value read above goes to its named parameter. The parsed __typename replaces the
        // default.
        return SecurePreviewSummary(
          __typename = __typename,
          originalAmount = originalAmount,
          totalAmount = totalAmount,
          processingFee = processingFee,
          baseFee = baseFee,
          qRCode = qRCode,
          pin = pin,
          googleWalletPass = googleWalletPass,
          rateCharges = rateCharges,
          voucherDiscount = voucherDiscount,
          voucherResult = voucherResult,
          amendmentAmount = amendmentAmount,
          giftCardDiscounts = giftCardDiscounts,
          giftCardReservations = giftCardReservations,
          bookingHeaderReference = bookingHeaderReference,
          bookingDetailReference = bookingDetailReference,
          entryDate = entryDate,
          entryStartTime = entryStartTime,
          entryEndTime = entryEndTime,
          exitDate = exitDate,
          exitStartTime = exitStartTime,
          exitEndTime = exitEndTime,
          isValid = isValid,
          surcharge = surcharge,
          surchargePercentage = surchargePercentage
        )
      }

      /**
       * Mapper form of invoke for this nested type.
       */
      public fun Mapper(): ResponseFieldMapper<SecurePreviewSummary> = ResponseFieldMapper { reader ->
          SecurePreviewSummary(reader)
      }
    }
  }

  /**
   * Object at outer index 12 with a single string field, hpp. Both fields are non-null, so a
   * session object that is present but lacks Hpp throws when read.
   */
  public data class WindcaveSession(
    val __typename: String = "WindcaveTokenizationSession",
    val hpp: String
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // hpp is non-null, so this write always carries a value when the session exists.
        writer.writeString(RESPONSE_FIELDS[1], hpp)
    }

    public companion object {
      /**
       * Both entries pass false as the optional flag, matching the two !! reads in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Hpp", "Hpp", null, false, null)
      )

      public operator fun invoke(reader: ResponseReader): WindcaveSession {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // !! turns a missing Hpp into NullPointerException. The field is declared non-optional at
        // index 1.
        val hpp = reader.readString(RESPONSE_FIELDS[1])!!
        return WindcaveSession(
          __typename = __typename,
          hpp = hpp
        )
      }

      /**
       * Mapper form of invoke for the session type.
       */
      public fun Mapper(): ResponseFieldMapper<WindcaveSession> = ResponseFieldMapper { reader ->
          WindcaveSession(reader)
      }
    }
  }

  /**
   * Object at index 9 of SecurePreviewSummary. All five value fields are optional. amount and
   * currency are stored separately, with no conversion between them.
   */
  public data class VoucherDiscount(
    val __typename: String = "VoucherDiscount",
    val voucherID: String?,
    val voucherReservationID: String?,
    val description: String?,
    val amount: Double?,
    val currency: String?
  ) {
    /**
     * Writes six fields. Indexes 1 to 3 and 5 are strings and index 4 is the only Double, so
     * shifting an index would fail the type match rather than silently swap values.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], voucherID)
        writer.writeString(RESPONSE_FIELDS[2], voucherReservationID)
        writer.writeString(RESPONSE_FIELDS[3], description)
        writer.writeDouble(RESPONSE_FIELDS[4], amount)
        writer.writeString(RESPONSE_FIELDS[5], currency)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("VoucherID", "VoucherID", null, true, null),
        ResponseField.forString("VoucherReservationID", "VoucherReservationID", null, true, null),
        ResponseField.forString("Description", "Description", null, true, null),
        ResponseField.forDouble("Amount", "Amount", null, true, null),
        ResponseField.forString("Currency", "Currency", null, true, null)
      )

      public operator fun invoke(reader: ResponseReader): VoucherDiscount {
        // Only __typename is forced. A voucher with no Amount parses with amount = null.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val voucherID = reader.readString(RESPONSE_FIELDS[1])
        val voucherReservationID = reader.readString(RESPONSE_FIELDS[2])
        val description = reader.readString(RESPONSE_FIELDS[3])
        val amount = reader.readDouble(RESPONSE_FIELDS[4])
        val currency = reader.readString(RESPONSE_FIELDS[5])
        return VoucherDiscount(
          __typename = __typename,
          voucherID = voucherID,
          voucherReservationID = voucherReservationID,
          description = description,
          amount = amount,
          currency = currency
        )
      }

      /**
       * Mapper form of invoke for the voucher type.
       */
      public fun Mapper(): ResponseFieldMapper<VoucherDiscount> = ResponseFieldMapper { reader ->
          VoucherDiscount(reader)
      }
    }
  }

  /**
   * Element of the rateCharges list. Each charge carries its own nullable currency, so nothing in
   * this code forces the charges in one list to share a currency.
   */
  public data class RateCharge(
    val __typename: String = "RateCharge",
    val currency: String?,
    val amount: Double?,
    val productCategory: String?
  ) {
    /**
     * Writes currency, amount and productCategory at indexes 1 to 3 after __typename.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], currency)
        writer.writeDouble(RESPONSE_FIELDS[2], amount)
        writer.writeString(RESPONSE_FIELDS[3], productCategory)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Currency", "Currency", null, true, null),
        ResponseField.forDouble("Amount", "Amount", null, true, null),
        ResponseField.forString("ProductCategory", "ProductCategory", null, true, null)
      )

      /**
       * All three value fields accept null. Only a missing __typename throws.
       */
      public operator fun invoke(reader: ResponseReader): RateCharge {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val currency = reader.readString(RESPONSE_FIELDS[1])
        val amount = reader.readDouble(RESPONSE_FIELDS[2])
        val productCategory = reader.readString(RESPONSE_FIELDS[3])
        return RateCharge(
          __typename = __typename,
          currency = currency,
          amount = amount,
          productCategory = productCategory
        )
      }

      /**
       * Mapper form of invoke for rate charges.
       */
      public fun Mapper(): ResponseFieldMapper<RateCharge> = ResponseFieldMapper { reader ->
          RateCharge(reader)
      }
    }
  }

  /**
   * Same fields and same __typename default as GiftCardDiscount. amount is the only required value
   * besides __typename, so it is a non-null Double while the two IDs may be null.
   */
  public data class GiftCardReservation(
    val __typename: String = "SecureGiftCard",
    val giftCardID: String?,
    val giftCardReservationID: String?,
    val amount: Double
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], giftCardID)
        writer.writeString(RESPONSE_FIELDS[2], giftCardReservationID)
        // amount is non-null, so writeDouble always receives a value here.
        writer.writeDouble(RESPONSE_FIELDS[3], amount)
    }

    public companion object {
      /**
       * Amount is the only entry after __typename with false as the optional flag, which matches
       * the !! on it in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("GiftCardID", "GiftCardID", null, true, null),
        ResponseField.forString("GiftCardReservationID", "GiftCardReservationID", null, true, null),
        ResponseField.forDouble("Amount", "Amount", null, false, null)
      )

      public operator fun invoke(reader: ResponseReader): GiftCardReservation {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val giftCardID = reader.readString(RESPONSE_FIELDS[1])
        val giftCardReservationID = reader.readString(RESPONSE_FIELDS[2])
        // A reservation with a null Amount throws NullPointerException instead of defaulting to
        // zero. The exception reaches the outer invoke through the list read.
        val amount = reader.readDouble(RESPONSE_FIELDS[3])!!
        return GiftCardReservation(
          __typename = __typename,
          giftCardID = giftCardID,
          giftCardReservationID = giftCardReservationID,
          amount = amount
        )
      }

      /**
       * Mapper form of invoke for reservations.
       */
      public fun Mapper(): ResponseFieldMapper<GiftCardReservation> = ResponseFieldMapper { reader ->
          GiftCardReservation(reader)
      }
    }
  }

  /**
   * Structurally identical to GiftCardReservation, including the SecureGiftCard typename default,
   * yet a separate data class. Instances of the two are therefore never equal to each other, even
   * with the same values.
   */
  public data class GiftCardDiscount(
    val __typename: String = "SecureGiftCard",
    val giftCardID: String?,
    val giftCardReservationID: String?,
    val amount: Double
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], giftCardID)
        writer.writeString(RESPONSE_FIELDS[2], giftCardReservationID)
        writer.writeDouble(RESPONSE_FIELDS[3], amount)
    }

    public companion object {
      /**
       * The optional flags match GiftCardReservation's table: IDs optional, Amount required.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("GiftCardID", "GiftCardID", null, true, null),
        ResponseField.forString("GiftCardReservationID", "GiftCardReservationID", null, true, null),
        ResponseField.forDouble("Amount", "Amount", null, false, null)
      )

      public operator fun invoke(reader: ResponseReader): GiftCardDiscount {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val giftCardID = reader.readString(RESPONSE_FIELDS[1])
        val giftCardReservationID = reader.readString(RESPONSE_FIELDS[2])
        // Same rule as in GiftCardReservation: a null Amount throws here.
        val amount = reader.readDouble(RESPONSE_FIELDS[3])!!
        return GiftCardDiscount(
          __typename = __typename,
          giftCardID = giftCardID,
          giftCardReservationID = giftCardReservationID,
          amount = amount
        )
      }

      /**
       * Mapper form of invoke for discounts.
       */
      public fun Mapper(): ResponseFieldMapper<GiftCardDiscount> = ResponseFieldMapper { reader ->
          GiftCardDiscount(reader)
      }
    }
  }

  /**
   * Item of LeaseRate.dailyFeesUsed. fee and day are required and weekday is optional. For an item
   * with Fee 4.5, Weekday null and Day 3, invoke builds DailyFeesUsed(fee = 4.5, weekday = null,
   * day = 3).
   */
  public data class DailyFeesUsed(
    val __typename: String = "DailyFee",
    val fee: Double,
    val weekday: String?,
    val day: Int
  ) {
    /**
     * fee and day are non-null, so only weekday can reach the writer as null.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeDouble(RESPONSE_FIELDS[1], fee)
        writer.writeString(RESPONSE_FIELDS[2], weekday)
        writer.writeInt(RESPONSE_FIELDS[3], day)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("Fee", "Fee", null, false, null),
        ResponseField.forString("Weekday", "Weekday", null, true, null),
        ResponseField.forInt("Day", "Day", null, false, null)
      )

      public operator fun invoke(reader: ResponseReader): DailyFeesUsed {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // !! makes a missing Fee throw. That failure then also fails the enclosing LeaseRate
        // parse.
        val fee = reader.readDouble(RESPONSE_FIELDS[1])!!
        val weekday = reader.readString(RESPONSE_FIELDS[2])
        // Day is read as an Int and forced non-null in the same way as Fee.
        val day = reader.readInt(RESPONSE_FIELDS[3])!!
        return DailyFeesUsed(
          __typename = __typename,
          fee = fee,
          weekday = weekday,
          day = day
        )
      }

      /**
       * Mapper form of invoke for daily fees.
       */
      public fun Mapper(): ResponseFieldMapper<DailyFeesUsed> = ResponseFieldMapper { reader ->
          DailyFeesUsed(reader)
      }
    }
  }

  /**
   * Holds the outer field table, the fragment text and the two parsing entry points, invoke and
   * Mapper.
   */
  public companion object {
    /**
     * Thirteen entries, indexes 0 to 12, read by invoke and written by marshaller at the same
     * indexes. Every entry except __typename is optional. The first argument is the response key
     * and the second the schema field. They are equal throughout, since the fragment text uses no
     * aliases.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forInt("CachedHasOutstandingPayments", "CachedHasOutstandingPayments", null,
          true, null),
      ResponseField.forObject("CancelledUserLease", "CancelledUserLease", null, true, null),
      ResponseField.forList("LeasePayments", "LeasePayments", null, true, null),
      ResponseField.forObject("LeaseRate", "LeaseRate", null, true, null),
      ResponseField.forBoolean("OverlappingCurrentUserLeaseCount", "OverlappingCurrentUserLeaseCount",
          null, true, null),
      ResponseField.forBoolean("OverlappingUserLeasesNP", "OverlappingUserLeasesNP", null, true,
          null),
      ResponseField.forBoolean("OwnConcurrentLeaseCount", "OwnConcurrentLeaseCount", null, true,
          null),
      ResponseField.forList("Sites", "Sites", null, true, null),
      ResponseField.forString("LeasePreviewError", "LeasePreviewError", null, true, null),
      ResponseField.forObject("SecurePreviewSummary", "SecurePreviewSummary", null, true, null),
      ResponseField.forString("AdvamWebbankToken", "AdvamWebbankToken", null, true, null),
      ResponseField.forObject("WindcaveSession", "WindcaveSession", null, true, null)
    )

    /**
     * trimMargin strips everything up to and including each line's leading '|', leaving the query
     * with its own two-space nesting. Each selection here has a matching entry in one of the
     * RESPONSE_FIELDS arrays. Dropping a selection would leave the reader looking for a key the
     * response lacks, which yields null or, for a required field, an exception.
     */
    public val FRAGMENT_DEFINITION: String = """
        |fragment LeasePreviewSummaryInfo on LeasePreviewSummary {
        |  __typename
        |  CachedHasOutstandingPayments
        |  CancelledUserLease {
        |    __typename
        |    CancelFee
        |    CancelBaseFee
        |    CancelledAdditionalOperatorFee
        |    CancelledConsumerServiceFee
        |  }
        |  LeasePayments {
        |    __typename
        |    UserLeaseID
        |    Fee
        |    ValidationDiscount
        |    BaseFee
        |    AdditionalOperatorFee
        |    ConsumerServiceFee
        |    DueDateTimestamp
        |  }
        |  LeaseRate {
        |    __typename
        |    LeaseRateID
        |    DailyFeesUsed {
        |      __typename
        |      Fee
        |      Weekday
        |      Day
        |    }
        |  }
        |  OverlappingCurrentUserLeaseCount
        |  OverlappingUserLeasesNP
        |  OwnConcurrentLeaseCount
        |  Sites {
        |    __typename
        |    SiteID
        |    Name
        |    Country
        |    Address
        |    Currency
        |  }
        |  LeasePreviewError
        |  SecurePreviewSummary {
        |    __typename
        |    OriginalAmount
        |    TotalAmount
        |    ProcessingFee
        |    BaseFee
        |    QRCode
        |    Pin
        |    GoogleWalletPass
        |    RateCharges {
        |      __typename
        |      Currency
        |      Amount
        |      ProductCategory
        |    }
        |    VoucherDiscount {
        |      __typename
        |      VoucherID
        |      VoucherReservationID
        |      Description
        |      Amount
        |      Currency
        |    }
        |    VoucherResult
        |    AmendmentAmount
        |    GiftCardDiscounts {
        |      __typename
        |      GiftCardID
        |      GiftCardReservationID
        |      Amount
        |    }
        |    GiftCardReservations {
        |      __typename
        |      GiftCardID
        |      GiftCardReservationID
        |      Amount
        |    }
        |    BookingHeaderReference
        |    BookingDetailReference
        |    EntryDate
        |    EntryStartTime
        |    EntryEndTime
        |    ExitDate
        |    ExitStartTime
        |    ExitEndTime
        |    IsValid
        |    Surcharge
        |    SurchargePercentage
        |  }
        |  AdvamWebbankToken
        |  WindcaveSession {
        |    __typename
        |    Hpp
        |  }
        |}
        """.trimMargin()

    /**
     * Entry point for parsing. It reads the 13 fields in index order and descends into nested
     * classes through readObject and readList lambdas. Only __typename is forced here, yet a
     * nested class can still throw when its own required field is missing, as with Site, the gift
     * card lists or DailyFeesUsed.
     */
    public operator fun invoke(reader: ResponseReader): LeasePreviewSummaryInfo {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val cachedHasOutstandingPayments = reader.readInt(RESPONSE_FIELDS[1])
      // readObject with a field reads that key. The lambda receives a reader scoped to the nested
      // object.
      val cancelledUserLease = reader.readObject<CancelledUserLease>(RESPONSE_FIELDS[2]) { reader ->
          CancelledUserLease(reader)
      }
      // The inner readObject takes no field argument because it reads the current list item. The
      // result is List<LeasePayment?>?, with null items kept.
      val leasePayments = reader.readList<LeasePayment>(RESPONSE_FIELDS[3]) { reader ->
          reader.readObject<LeasePayment> { reader ->
              LeasePayment(reader)
          }
      }
      val leaseRate = reader.readObject<LeaseRate>(RESPONSE_FIELDS[4]) { reader ->
          LeaseRate(reader)
      }
      val overlappingCurrentUserLeaseCount = reader.readBoolean(RESPONSE_FIELDS[5])
      val overlappingUserLeasesNP = reader.readBoolean(RESPONSE_FIELDS[6])
      val ownConcurrentLeaseCount = reader.readBoolean(RESPONSE_FIELDS[7])
      // Site items are nullable at this level, but any present site missing a required field
      // throws inside Site.invoke.
      val sites = reader.readList<Site>(RESPONSE_FIELDS[8]) { reader ->
          reader.readObject<Site> { reader ->
              Site(reader)
          }
      }
      val leasePreviewError = reader.readString(RESPONSE_FIELDS[9])
      // Parsing this object pulls in its three lists and the voucher object through
      // SecurePreviewSummary.invoke.
      val securePreviewSummary =
          reader.readObject<SecurePreviewSummary>(RESPONSE_FIELDS[10]) { reader ->
          SecurePreviewSummary(reader)
      }
      val advamWebbankToken = reader.readString(RESPONSE_FIELDS[11])
      val windcaveSession = reader.readObject<WindcaveSession>(RESPONSE_FIELDS[12]) { reader ->
          WindcaveSession(reader)
      }
      // The parsed __typename overrides the constructor default, so a parsed object carries the
      // typename from the response.
      return LeasePreviewSummaryInfo(
        __typename = __typename,
        cachedHasOutstandingPayments = cachedHasOutstandingPayments,
        cancelledUserLease = cancelledUserLease,
        leasePayments = leasePayments,
        leaseRate = leaseRate,
        overlappingCurrentUserLeaseCount = overlappingCurrentUserLeaseCount,
        overlappingUserLeasesNP = overlappingUserLeasesNP,
        ownConcurrentLeaseCount = ownConcurrentLeaseCount,
        sites = sites,
        leasePreviewError = leasePreviewError,
        securePreviewSummary = securePreviewSummary,
        advamWebbankToken = advamWebbankToken,
        windcaveSession = windcaveSession
      )
    }

    /**
     * Mapper form of the outer invoke, for code that takes a ResponseFieldMapper. Each call
     * returns a new mapper.
     */
    public fun Mapper(): ResponseFieldMapper<LeasePreviewSummaryInfo> =
        ResponseFieldMapper { reader ->
            LeasePreviewSummaryInfo(reader)
        }
  }
}

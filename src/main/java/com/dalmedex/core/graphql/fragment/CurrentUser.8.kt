package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.type.CustomType

data class CurrentUser(
  val __typename: String = "User",
  val userID: Int,
  val email: String,
  val mobile: String,
  val isExistingUser: Int,
  val isVerified: Int,
  val lastUpdatedDate: CustomType.DATETIME?,
  val countryCode: String,
  val chargeReference: String,
  val bankAccountVerifiedAt: CustomType.DATETIME?,
  val bankAccountName: String?,
  val bankAccountNumber: String?,
  val bSB: String?,
  val site: Site,
  val unpaidPaymentSummary: UnpaidPaymentSummary,
  val unpaidPaymentSummaryV2: UnpaidPaymentSummaryV2?
) : GraphqlFragment {
  /**
   * RESPONSE_FIELDS here is lateinit, so it must be assigned before this runs. Reading it earlier
   * throws UninitializedPropertyAccessException. Indices 0 to 15 must match the property order
   * used below.
   */
  override fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], userID)
      writer.writeString(RESPONSE_FIELDS[2], email)
      writer.writeString(RESPONSE_FIELDS[3], mobile)
      writer.writeInt(RESPONSE_FIELDS[4], isExistingUser)
      writer.writeInt(RESPONSE_FIELDS[5], isVerified)
      // The cast needs entry 6 to be a CustomTypeField, or it throws ClassCastException. Entry 9
      // has the same rule.
      writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, lastUpdatedDate)
      writer.writeString(RESPONSE_FIELDS[7], countryCode)
      writer.writeString(RESPONSE_FIELDS[8], chargeReference)
      writer.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField, bankAccountVerifiedAt)
      writer.writeString(RESPONSE_FIELDS[10], bankAccountName)
      writer.writeString(RESPONSE_FIELDS[11], bankAccountNumber)
      writer.writeString(RESPONSE_FIELDS[12], bSB)
      writer.writeObject(RESPONSE_FIELDS[13], site.marshaller())
      writer.writeObject(RESPONSE_FIELDS[14], unpaidPaymentSummary.marshaller())
      // When the V2 summary is null, a null object is written rather than the field being skipped.
      writer.writeObject(RESPONSE_FIELDS[15], unpaidPaymentSummaryV2?.marshaller())
    }
  }

  data class Site(
    val __typename: String = "Site",
    val currency: String,
    val siteID: Int,
    val name: String
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], currency)
        writer.writeInt(RESPONSE_FIELDS[2], siteID)
        writer.writeString(RESPONSE_FIELDS[3], name)
      }
    }

    companion object {
      /**
       * The reader and writer reach these entries by position, so reordering this array changes
       * which field each index reads.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Currency", "Currency", null, false, null),
        ResponseField.forInt("SiteID", "SiteID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null)
      )

      /**
       * Fields are read in RESPONSE_FIELDS order before the Site is built.
       */
      operator fun invoke(reader: ResponseReader): Site {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val currency = reader.readString(RESPONSE_FIELDS[1])
        val siteID = reader.readInt(RESPONSE_FIELDS[2])
        val name = reader.readString(RESPONSE_FIELDS[3])
        // The `!!` turns a missing or null value into a NullPointerException, so a Site never
        // holds nulls. All four fields are declared non-optional.
        return Site(
          __typename = __typename!!,
          currency = currency!!,
          siteID = siteID!!,
          name = name!!
        )
      }

      /**
       * Each call returns a new mapper that forwards its reader to invoke.
       */
      fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper<Site> { invoke(it) }
    }
  }

  data class UnpaidPaymentSummary(
    val __typename: String = "UnpaidPaymentSummary",
    val parkingSessions: List<ParkingSession?>?,
    val leasePayments: List<LeasePayment?>?,
    val userLeases: List<UserLease?>?,
    val totalUnpaid: Double,
    val totalPayments: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // A null list leaves the lambda with nothing to iterate. A null element writes a null
        // object in its slot, keeping the list length.
        writer.writeList(RESPONSE_FIELDS[1], parkingSessions, { value, listItemWriter -> 
          value?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
        })
        writer.writeList(RESPONSE_FIELDS[2], leasePayments, { value, listItemWriter -> 
          value?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
        })
        writer.writeList(RESPONSE_FIELDS[3], userLeases, { value, listItemWriter -> 
          value?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
        })
        writer.writeDouble(RESPONSE_FIELDS[4], totalUnpaid)
        writer.writeInt(RESPONSE_FIELDS[5], totalPayments)
      }
    }

    companion object {
      /**
       * The three list fields are optional, and their items may also be null. The scalar fields
       * are not optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("ParkingSessions", "ParkingSessions", null, true, null),
        ResponseField.forList("LeasePayments", "LeasePayments", null, true, null),
        ResponseField.forList("UserLeases", "UserLeases", null, true, null),
        ResponseField.forDouble("TotalUnpaid", "TotalUnpaid", null, false, null),
        ResponseField.forInt("TotalPayments", "TotalPayments", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): UnpaidPaymentSummary {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        // Each element is read as a nested object. A null element stays null in the list instead
        // of being dropped.
        val parkingSessions = reader.readList<ParkingSession>(RESPONSE_FIELDS[1]) { listItemReader ->
          val item = listItemReader.readObject<ParkingSession> { reader ->
            ParkingSession(reader)
          }
          item
        }
        val leasePayments = reader.readList<LeasePayment>(RESPONSE_FIELDS[2]) { listItemReader ->
          val item = listItemReader.readObject<LeasePayment> { reader ->
            LeasePayment(reader)
          }
          item
        }
        val userLeases = reader.readList<UserLease>(RESPONSE_FIELDS[3]) { listItemReader ->
          val item = listItemReader.readObject<UserLease> { reader ->
            UserLease(reader)
          }
          item
        }
        val totalUnpaid = reader.readDouble(RESPONSE_FIELDS[4])
        val totalPayments = reader.readInt(RESPONSE_FIELDS[5])
        // Unlike the scalars, the lists are passed on without `!!`. An absent list stays null
        // rather than failing.
        return UnpaidPaymentSummary(
          __typename = __typename!!,
          parkingSessions = parkingSessions,
          leasePayments = leasePayments,
          userLeases = userLeases,
          totalUnpaid = totalUnpaid!!,
          totalPayments = totalPayments!!
        )
      }

      fun Mapper(): ResponseFieldMapper<UnpaidPaymentSummary> =
          ResponseFieldMapper<UnpaidPaymentSummary> { invoke(it) }
    }
  }

  data class UnpaidPaymentSummaryV2(
    val __typename: String = "UnpaidPaymentSummaryV2",
    val totalUnpaid: Double,
    val totalPayments: Int,
    val countryCode: String,
    val currency: String
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeDouble(RESPONSE_FIELDS[1], totalUnpaid)
        writer.writeInt(RESPONSE_FIELDS[2], totalPayments)
        writer.writeString(RESPONSE_FIELDS[3], countryCode)
        writer.writeString(RESPONSE_FIELDS[4], currency)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("TotalUnpaid", "TotalUnpaid", null, false, null),
        ResponseField.forInt("TotalPayments", "TotalPayments", null, false, null),
        ResponseField.forString("CountryCode", "CountryCode", null, false, null),
        ResponseField.forString("Currency", "Currency", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): UnpaidPaymentSummaryV2 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val totalUnpaid = reader.readDouble(RESPONSE_FIELDS[1])
        val totalPayments = reader.readInt(RESPONSE_FIELDS[2])
        val countryCode = reader.readString(RESPONSE_FIELDS[3])
        val currency = reader.readString(RESPONSE_FIELDS[4])
        // Every field is required, so a response missing any of them fails here with a
        // NullPointerException.
        return UnpaidPaymentSummaryV2(
          __typename = __typename!!,
          totalUnpaid = totalUnpaid!!,
          totalPayments = totalPayments!!,
          countryCode = countryCode!!,
          currency = currency!!
        )
      }

      fun Mapper(): ResponseFieldMapper<UnpaidPaymentSummaryV2> =
          ResponseFieldMapper<UnpaidPaymentSummaryV2> { invoke(it) }
    }
  }

  companion object {
    private lateinit var RESPONSE_FIELDS: Array<ResponseField>
  }
}

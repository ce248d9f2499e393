/*
 * Models the Site selection as an immutable tree of Kotlin data classes and converts it in both
 * directions with the Apollo response API. Reading starts at the companion's invoke or Mapper,
 * which pulls each field from a ResponseReader by its RESPONSE_FIELDS entry and recurses into the
 * nested classes' own invoke for objects and list items. marshaller walks the same tree back out
 * to a writer in the same index order. Fields marked non-optional in a table are read with a
 * non-null assertion, so a null there aborts the read instead of producing a partly filled object.
 * OpeningHour, SpecialOpeningHour, Node1 and Node2 carry no fields beyond __typename and take
 * their data from the OpeningHoursInfo and NodeInfo fragments read off the same object.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.type.FeeCalculationType
import com.dalmedex.core.graphql.type.InstructionType
import com.dalmedex.core.graphql.type.RateClass
import com.dalmedex.core.graphql.type.SecureOnlineStatus
import com.dalmedex.core.graphql.type.SiteCategory

/**
 * The SiteInfo fragment on Site, as spread by GetSitesByIds, GetSiteByID and
 * GetSiteByIdWithAvailableLeases. Each nested selection has its own class with its own
 * RESPONSE_FIELDS, reader and marshaller; the indexes of each table are shared by its invoke and
 * marshaller, so they change together.
 */
data class SiteInfo(
  val __typename: String = "Site",
  val siteID: Int,
  val name: String,
  val description: String?,
  val tnCs: String?,
  val address: String,
  val latitude: Double,
  val longitude: Double,
  val timezone: String,
  val isUnaffiliated: Boolean,
  val streetViewRotation: Double?,
  val previewFee: Double?,
  val previewFeeDuration: String?,
  val isOpen: Boolean?,
  val nextClosingTime: Int?,
  val hasLeaseParking: Boolean,
  val hasCasualParking: Boolean,
  val hasPublicAccess: Boolean,
  val hasSessionlessAccess: Boolean,
  val country: String?,
  val currency: String,
  val distance: Double?,
  val distanceFormatted: String?,
  val siteType: String?,
  val maximumCapacity: Int,
  val isOperational: Boolean,
  val showBookingAvailability: Boolean?,
  val has2FA: Boolean?,
  val permitRadius: Int?,
  val permitExpiry: Int?,
  val useCustomImages: Boolean?,
  val images: List<String>?,
  val userHasRemoteAccess: Boolean?,
  val enquiryEmail: String?,
  val enquiryPhone: String?,
  val secureParkingExternalID: String?,
  val billingDetails: BillingDetails?,
  val openingHours: List<List<OpeningHour?>?>?,
  val specialOpeningHours: List<List<SpecialOpeningHour?>?>?,
  val instructions: List<Instruction?>?,
  val rates: List<Rate?>?,
  val lanes: List<Lane?>?,
  val secureCarPark: SecureCarPark?,
  val configuration: Configuration1?,
  val pollingExpiry: Int?,
  val hasUpcomingEvents: Boolean?,
  val availableLeaseRates: List<AvailableLeaseRate>?
) : GraphqlFragment {
  // Writes every property under its table entry, in index order from 0 to 46. Nullable properties
  // are handed over unchanged, so a null value reaches the writer as null instead of being
  // skipped.
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@SiteInfo.__typename)
    // The Int, Double and Boolean writers accept nullable values, so required and optional
    // properties go through the same calls. Only the table entry records which is which.
    writer.writeInt(RESPONSE_FIELDS[1], this@SiteInfo.siteID)
    writer.writeString(RESPONSE_FIELDS[2], this@SiteInfo.name)
    writer.writeString(RESPONSE_FIELDS[3], this@SiteInfo.description)
    writer.writeString(RESPONSE_FIELDS[4], this@SiteInfo.tnCs)
    writer.writeString(RESPONSE_FIELDS[5], this@SiteInfo.address)
    // Latitude and Longitude sit at indexes 6 and 7 both here and in invoke. Reordering the table
    // without updating both places would silently swap the coordinates rather than raise an error.
    writer.writeDouble(RESPONSE_FIELDS[6], this@SiteInfo.latitude)
    writer.writeDouble(RESPONSE_FIELDS[7], this@SiteInfo.longitude)
    writer.writeString(RESPONSE_FIELDS[8], this@SiteInfo.timezone)
    writer.writeBoolean(RESPONSE_FIELDS[9], this@SiteInfo.isUnaffiliated)
    writer.writeDouble(RESPONSE_FIELDS[10], this@SiteInfo.streetViewRotation)
    writer.writeDouble(RESPONSE_FIELDS[11], this@SiteInfo.previewFee)
    writer.writeString(RESPONSE_FIELDS[12], this@SiteInfo.previewFeeDuration)
    writer.writeBoolean(RESPONSE_FIELDS[13], this@SiteInfo.isOpen)
    writer.writeInt(RESPONSE_FIELDS[14], this@SiteInfo.nextClosingTime)
    writer.writeBoolean(RESPONSE_FIELDS[15], this@SiteInfo.hasLeaseParking)
    writer.writeBoolean(RESPONSE_FIELDS[16], this@SiteInfo.hasCasualParking)
    writer.writeBoolean(RESPONSE_FIELDS[17], this@SiteInfo.hasPublicAccess)
    writer.writeBoolean(RESPONSE_FIELDS[18], this@SiteInfo.hasSessionlessAccess)
    writer.writeString(RESPONSE_FIELDS[19], this@SiteInfo.country)
    writer.writeString(RESPONSE_FIELDS[20], this@SiteInfo.currency)
    writer.writeDouble(RESPONSE_FIELDS[21], this@SiteInfo.distance)
    writer.writeString(RESPONSE_FIELDS[22], this@SiteInfo.distanceFormatted)
    writer.writeString(RESPONSE_FIELDS[23], this@SiteInfo.siteType)
    // MaximumCapacity is index 24 in the table, in invoke and here, and it is one of the fifteen
    // required fields.
    writer.writeInt(RESPONSE_FIELDS[24], this@SiteInfo.maximumCapacity)
    writer.writeBoolean(RESPONSE_FIELDS[25], this@SiteInfo.isOperational)
    writer.writeBoolean(RESPONSE_FIELDS[26], this@SiteInfo.showBookingAvailability)
    writer.writeBoolean(RESPONSE_FIELDS[27], this@SiteInfo.has2FA)
    writer.writeInt(RESPONSE_FIELDS[28], this@SiteInfo.permitRadius)
    writer.writeInt(RESPONSE_FIELDS[29], this@SiteInfo.permitExpiry)
    writer.writeBoolean(RESPONSE_FIELDS[30], this@SiteInfo.useCustomImages)
    // The lambda receives the list itself. value?.forEach writes no items for a null list, and
    // each String is written as one list element, so a list of "a" and "b" makes two writeString
    // calls.
    writer.writeList(RESPONSE_FIELDS[31], this@SiteInfo.images) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeString(value)
      }
    }
    writer.writeBoolean(RESPONSE_FIELDS[32], this@SiteInfo.userHasRemoteAccess)
    writer.writeString(RESPONSE_FIELDS[33], this@SiteInfo.enquiryEmail)
    writer.writeString(RESPONSE_FIELDS[34], this@SiteInfo.enquiryPhone)
    writer.writeString(RESPONSE_FIELDS[35], this@SiteInfo.secureParkingExternalID)
    // When billingDetails is null, the safe call passes a null marshaller, and writeObject records
    // a null object. Otherwise BillingDetails writes its own fields through its own table.
    writer.writeObject(RESPONSE_FIELDS[36], this@SiteInfo.billingDetails?.marshaller())
    // Two levels of writeList mirror the List<List<OpeningHour?>?>? type. The outer lambda writes
    // each inner list through listItemWriter.writeList, and the inner lambda writes each element's
    // marshaller, or null for a null element. For example, [[a, null], null] produces an outer
    // list of two whose first entry is a list holding a's object and a null.
    writer.writeList(RESPONSE_FIELDS[37], this@SiteInfo.openingHours) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeList(value) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value?.marshaller())
          }
        }
      }
    }
    // This is the same two-level walk as OpeningHours, but over SpecialOpeningHour items, which
    // hold their own copy of the OpeningHoursInfo fragment.
    writer.writeList(RESPONSE_FIELDS[38], this@SiteInfo.specialOpeningHours) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeList(value) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value?.marshaller())
          }
        }
      }
    }
    // Instruction items may be null, hence value?.marshaller(). A null item is written as a null
    // object in its place, so positions in the list are preserved.
    writer.writeList(RESPONSE_FIELDS[39], this@SiteInfo.instructions) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      }
    }
    // Rate items are nullable like instructions. Each non-null Rate recurses into its own
    // marshaller, which also writes its weekday objects and nested lists.
    writer.writeList(RESPONSE_FIELDS[40], this@SiteInfo.rates) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      }
    }
    // Each Lane writes its two node objects, and each node in turn writes its NodeInfo fragment
    // into the same object.
    writer.writeList(RESPONSE_FIELDS[41], this@SiteInfo.lanes) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeObject(value?.marshaller())
      }
    }
    // One call serialises the whole secure car park subtree. Products, their Rate1 items,
    // configurations, schedules and tiers each recurse through their own marshaller.
    writer.writeObject(RESPONSE_FIELDS[42], this@SiteInfo.secureCarPark?.marshaller())
    // The site-level configuration is of type Configuration1, and Configuration belongs to secure
    // rates. Swapping the two would write the wrong field set under this entry.
    writer.writeObject(RESPONSE_FIELDS[43], this@SiteInfo.configuration?.marshaller())
    writer.writeInt(RESPONSE_FIELDS[44], this@SiteInfo.pollingExpiry)
    writer.writeBoolean(RESPONSE_FIELDS[45], this@SiteInfo.hasUpcomingEvents)
    // Items are non-null by type, so value.marshaller() needs no safe call. The list as a whole
    // may still be null, which value?.forEach handles.
    writer.writeList(RESPONSE_FIELDS[46], this@SiteInfo.availableLeaseRates) { value, listItemWriter ->
      value?.forEach { value ->
        listItemWriter.writeObject(value.marshaller())
      }
    }
  }

  // Holds the shared field table, the fragment text, and the entry points that build a SiteInfo
  // from a response.
  companion object {
    /**
     * Each entry gives the response name and schema field name (the same string in every entry
     * here), no arguments, an optional flag and no conditions. The optional flag decides
     * nullability: the fifteen entries marked false are exactly those that invoke reads with !!
     * and that the constructor types as non-null. marshaller and invoke address entries by index,
     * not by name, so order is part of the contract.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("SiteID", "SiteID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forString("Description", "Description", null, true, null),
        ResponseField.forString("TnCs", "TnCs", null, true, null),
        ResponseField.forString("Address", "Address", null, false, null),
        ResponseField.forDouble("Latitude", "Latitude", null, false, null),
        ResponseField.forDouble("Longitude", "Longitude", null, false, null),
        ResponseField.forString("Timezone", "Timezone", null, false, null),
        ResponseField.forBoolean("IsUnaffiliated", "IsUnaffiliated", null, false, null),
        ResponseField.forDouble("StreetViewRotation", "StreetViewRotation", null, true, null),
        ResponseField.forDouble("PreviewFee", "PreviewFee", null, true, null),
        ResponseField.forString("PreviewFeeDuration", "PreviewFeeDuration", null, true, null),
        ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
        ResponseField.forInt("NextClosingTime", "NextClosingTime", null, true, null),
        ResponseField.forBoolean("HasLeaseParking", "HasLeaseParking", null, false, null),
        ResponseField.forBoolean("HasCasualParking", "HasCasualParking", null, false, null),
        ResponseField.forBoolean("HasPublicAccess", "HasPublicAccess", null, false, null),
        ResponseField.forBoolean("HasSessionlessAccess", "HasSessionlessAccess", null, false, null),
        ResponseField.forString("Country", "Country", null, true, null),
        ResponseField.forString("Currency", "Currency", null, false, null),
        ResponseField.forDouble("Distance", "Distance", null, true, null),
        ResponseField.forString("DistanceFormatted", "DistanceFormatted", null, true, null),
        ResponseField.forString("SiteType", "SiteType", null, true, null),
        ResponseField.forInt("MaximumCapacity", "MaximumCapacity", null, false, null),
        ResponseField.forBoolean("IsOperational", "IsOperational", null, false, null),
        ResponseField.forBoolean("ShowBookingAvailability", "ShowBookingAvailability", null, true, null),
        ResponseField.forBoolean("Has2FA", "Has2FA", null, true, null),
        ResponseField.forInt("PermitRadius", "PermitRadius", null, true, null),
        ResponseField.forInt("PermitExpiry", "PermitExpiry", null, true, null),
        ResponseField.forBoolean("UseCustomImages", "UseCustomImages", null, true, null),
        ResponseField.forList("Images", "Images", null, true, null),
        ResponseField.forBoolean("UserHasRemoteAccess", "UserHasRemoteAccess", null, true, null),
        ResponseField.forString("EnquiryEmail", "EnquiryEmail", null, true, null),
        ResponseField.forString("EnquiryPhone", "EnquiryPhone", null, true, null),
        ResponseField.forString("SecureParkingExternalID", "SecureParkingExternalID", null, true, null),
        ResponseField.forObject("BillingDetails", "BillingDetails", null, true, null),
        ResponseField.forList("OpeningHours", "OpeningHours", null, true, null),
        ResponseField.forList("SpecialOpeningHours", "SpecialOpeningHours", null, true, null),
        ResponseField.forList("Instructions", "Instructions", null, true, null),
        ResponseField.forList("Rates", "Rates", null, true, null),
        ResponseField.forList("Lanes", "Lanes", null, true, null),
        ResponseField.forObject("SecureCarPark", "SecureCarPark", null, true, null),
        ResponseField.forObject("Configuration", "Configuration", null, true, null),
        ResponseField.forInt("PollingExpiry", "PollingExpiry", null, true, null),
        ResponseField.forBoolean("HasUpcomingEvents", "HasUpcomingEvents", null, true, null),
        ResponseField.forList("AvailableLeaseRates", "AvailableLeaseRates", null, true, null)
    )

    /**
     * The selection this class reads. A query that spreads it also needs the OpeningHoursInfo
     * and NodeInfo fragments, which this selection spreads in turn.
     */
    val FRAGMENT_DEFINITION: String = """
        |fragment SiteInfo on Site {
        |  __typename
        |  SiteID
        |  Name
        |  Description
        |  TnCs
        |  Address
        |  Latitude
        |  Longitude
        |  Timezone
        |  IsUnaffiliated
        |  StreetViewRotation
        |  PreviewFee
        |  PreviewFeeDuration
        |  IsOpen
        |  NextClosingTime
        |  HasLeaseParking
        |  HasCasualParking
        |  HasPublicAccess
        |  HasSessionlessAccess
        |  Country
        |  Currency
        |  Distance
        |  DistanceFormatted
        |  SiteType
        |  MaximumCapacity
        |  IsOperational
        |  ShowBookingAvailability
        |  Has2FA
        |  PermitRadius
        |  PermitExpiry
        |  UseCustomImages
        |  Images
        |  UserHasRemoteAccess
        |  EnquiryEmail
        |  EnquiryPhone
        |  SecureParkingExternalID
        |  BillingDetails {
        |    __typename
        |    ConvenienceFeeBlocks {
        |      __typename
        |      Min
        |      Max
        |      Fee
        |    }
        |    UserPaysCreditCardFee
        |  }
        |  OpeningHours {
        |    __typename
        |    ...OpeningHoursInfo
        |  }
        |  SpecialOpeningHours {
        |    __typename
        |    ...OpeningHoursInfo
        |  }
        |  Instructions {
        |    __typename
        |    Type
        |    Title
        |    Instruction
        |    InstructionOrder
        |  }
        |  Rates {
        |    __typename
        |    RateID
        |    Name
        |    FeePerUnit
        |    UnitStaggeringScale
        |    MaxFee
        |    Scale
        |    Unit
        |    RateClass
        |    EntryLaterThan
        |    EntryEarlierThan
        |    ExitLaterThan
        |    ExitEarlierThan
        |    StartDate
        |    EndDate
        |    EnterOnDay
        |    ExitOnDay
        |    ExitOnOrBeforeDay
        |    FeeCalculationType
        |    CachedOrganizationAccessGroupIDs
        |    Sunday {
        |      __typename
        |      IsOpen
        |      Start
        |      End
        |    }
        |    Monday {
        |      __typename
        |      IsOpen
        |      Start
        |      End
        |    }
        |    Tuesday {
        |      __typename
        |      IsOpen
        |      Start
        |      End
        |    }
        |    Wednesday {
        |      __typename
        |      IsOpen
        |      Start
        |      End
        |    }
        |    Thursday {
        |      __typename
        |      IsOpen
        |      Start
        |      End
        |    }
        |    Friday {
        |      __typename
        |      IsOpen
        |      Start
        |      End
        |    }
        |    Saturday {
        |      __typename
        |      IsOpen
        |      Start
        |      End
        |    }
        |    CachedVariedRates {
        |      __typename
        |      FeePerUnit
        |      MaxFee
        |      Start
        |      StartFee
        |      StartUnit
        |      End
        |      EndFee
        |      EndUnit
        |      Scale
        |      Unit
        |      HasScale
        |      Time
        |      Cost
        |    }
        |    AvailableDates {
        |      __typename
        |      StartFormattedLong
        |      EndFormattedLong
        |    }
        |  }
        |  Lanes {
        |    __typename
        |    Node1Status
        |    Node2Status
        |    Node1 {
        |      __typename
        |      ...NodeInfo
        |    }
        |    Node2 {
        |      __typename
        |      ...NodeInfo
        |    }
        |    Name
        |    LaneID
        |    IsReversible
        |  }
        |  SecureCarPark {
        |    __typename
        |    Products {
        |      __typename
        |      Name
        |      Description
        |      Category
        |      FromRate
        |      OnlineStatus
        |      Rates {
        |        __typename
        |        Name
        |        IsMultiDay
        |        Configurations {
        |          __typename
        |          UsageDays
        |          Availability
        |          EntrySchedule {
        |            __typename
        |            StartTime
        |            EndTime
        |            StartNextDay
        |            EndNextDay
        |          }
        |          ExitSchedule {
        |            __typename
        |            StartTime
        |            EndTime
        |            StartNextDay
        |            EndNextDay
        |          }
        |          TierUnit
        |          Tiers {
        |            __typename
        |            Description
        |            RangeFrom
        |            RangeTo
        |            DriveUpRate
        |            PreBookRate
        |          }
        |        }
        |      }
        |    }
        |    Categories {
        |      __typename
        |      Type
        |      Name
        |      Description
        |    }
        |    Policy {
        |      __typename
        |      MinBooking
        |      MinBookingAmend
        |      MaxAdvanceBookingDays
        |    }
        |    MaximumHeight
        |  }
        |  Configuration {
        |    __typename
        |    SiteConfigurationID
        |    HasLPRPayAfterExit
        |    HasLPRPayOnExit
        |    HasLPRPayOnEntry
        |    HasLPRPayAutomatically
        |    OutstandingBalanceExpiryMinutes
        |    LocationCode
        |    MaxSessionDuration
        |    MaxDuration
        |    SiteCategory
        |  }
        |  PollingExpiry
        |  HasUpcomingEvents
        |  AvailableLeaseRates {
        |    __typename
        |    LeaseRateID
        |  }
        |}
        """.trimMargin()

    /**
     * Reached as SiteInfo(reader) through the companion's operator invoke. It reads all 47 fields
     * in table order into locals and builds the object in one constructor call, so a null in any
     * required field throws before anything is built.
     */
    operator fun invoke(reader: ResponseReader): SiteInfo {
      // The value read here replaces the constructor default "Site", so whatever typename the
      // response carries is kept in the object and written back by marshaller.
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      // !! turns a missing or null SiteID into a NullPointerException, which ends the whole read.
      // There is no fallback id.
      val siteID = reader.readInt(RESPONSE_FIELDS[1])!!
      val name = reader.readString(RESPONSE_FIELDS[2])!!
      // Optional fields are stored exactly as read, with no default substituted, so an absent
      // Description stays null.
      val description = reader.readString(RESPONSE_FIELDS[3])
      val tnCs = reader.readString(RESPONSE_FIELDS[4])
      val address = reader.readString(RESPONSE_FIELDS[5])!!
      // Doubles are read without rounding or range checks, so any numeric latitude is accepted as
      // is.
      val latitude = reader.readDouble(RESPONSE_FIELDS[6])!!
      val longitude = reader.readDouble(RESPONSE_FIELDS[7])!!
      val timezone = reader.readString(RESPONSE_FIELDS[8])!!
      val isUnaffiliated = reader.readBoolean(RESPONSE_FIELDS[9])!!
      // StreetViewRotation, PreviewFee and Distance are optional Doubles and may be null
      // independently of one another.
      val streetViewRotation = reader.readDouble(RESPONSE_FIELDS[10])
      val previewFee = reader.readDouble(RESPONSE_FIELDS[11])
      val previewFeeDuration = reader.readString(RESPONSE_FIELDS[12])
      val isOpen = reader.readBoolean(RESPONSE_FIELDS[13])
      val nextClosingTime = reader.readInt(RESPONSE_FIELDS[14])
      // These four access flags are required Booleans. A null for any one of them throws here
      // rather than defaulting to false.
      val hasLeaseParking = reader.readBoolean(RESPONSE_FIELDS[15])!!
      val hasCasualParking = reader.readBoolean(RESPONSE_FIELDS[16])!!
      val hasPublicAccess = reader.readBoolean(RESPONSE_FIELDS[17])!!
      val hasSessionlessAccess = reader.readBoolean(RESPONSE_FIELDS[18])!!
      val country = reader.readString(RESPONSE_FIELDS[19])
      // Currency is a required string, while Country at index 19 is optional. A site may therefore
      // have a currency but no country.
      val currency = reader.readString(RESPONSE_FIELDS[20])!!
      val distance = reader.readDouble(RESPONSE_FIELDS[21])
      val distanceFormatted = reader.readString(RESPONSE_FIELDS[22])
      val siteType = reader.readString(RESPONSE_FIELDS[23])
      // A required Int, so a null capacity fails the read. No minimum or maximum is enforced here.
      val maximumCapacity = reader.readInt(RESPONSE_FIELDS[24])!!
      val isOperational = reader.readBoolean(RESPONSE_FIELDS[25])!!
      // ShowBookingAvailability and Has2FA are nullable Booleans, so callers have to treat null
      // separately from false.
      val showBookingAvailability = reader.readBoolean(RESPONSE_FIELDS[26])
      val has2FA = reader.readBoolean(RESPONSE_FIELDS[27])
      val permitRadius = reader.readInt(RESPONSE_FIELDS[28])
      val permitExpiry = reader.readInt(RESPONSE_FIELDS[29])
      val useCustomImages = reader.readBoolean(RESPONSE_FIELDS[30])
      // readList yields a list whose items may be null, and map with !! narrows it to
      // List<String>. A list such as ["a", null] therefore throws, while a null list skips map and
      // stays null.
      val images = reader.readList<String>(RESPONSE_FIELDS[31]) { reader ->
        reader.readString()
      }?.map { it!! }
      val userHasRemoteAccess = reader.readBoolean(RESPONSE_FIELDS[32])
      val enquiryEmail = reader.readString(RESPONSE_FIELDS[33])
      val enquiryPhone = reader.readString(RESPONSE_FIELDS[34])
      val secureParkingExternalID = reader.readString(RESPONSE_FIELDS[35])
      // readObject gives the lambda a reader scoped to the nested object and returns null for a
      // null field, so BillingDetails(reader) sees only the billing fields.
      val billingDetails = reader.readObject<BillingDetails>(RESPONSE_FIELDS[36]) { reader ->
        BillingDetails(reader)
      }
      // Each outer item is read as a list through the item reader, and each inner item as an
      // object. No !! is applied at either level, so nulls survive in both, matching the
      // List<List<OpeningHour?>?>? property type.
      val openingHours = reader.readList<List<OpeningHour?>>(RESPONSE_FIELDS[37]) { reader ->
        reader.readList<OpeningHour> { reader ->
          reader.readObject<OpeningHour> { reader ->
            OpeningHour(reader)
          }
        }
      }
      // This repeats the OpeningHours nesting but builds SpecialOpeningHour items. The two
      // properties stay separate lists of separate classes even when their content is equal.
      val specialOpeningHours = reader.readList<List<SpecialOpeningHour?>>(RESPONSE_FIELDS[38]) { reader ->
        reader.readList<SpecialOpeningHour> { reader ->
          reader.readObject<SpecialOpeningHour> { reader ->
            SpecialOpeningHour(reader)
          }
        }
      }
      // Items are objects that may be null. A null entry in the response becomes a null element
      // instead of being dropped, so indexes match the response.
      val instructions = reader.readList<Instruction>(RESPONSE_FIELDS[39]) { reader ->
        reader.readObject<Instruction> { reader ->
          Instruction(reader)
        }
      }
      // Each Rate item is read by Rate's own invoke, which has its own 29-entry table. Its indexes
      // are unrelated to this one.
      val rates = reader.readList<Rate>(RESPONSE_FIELDS[40]) { reader ->
        reader.readObject<Rate> { reader ->
          Rate(reader)
        }
      }
      // Each Lane reader also reads two node objects, and each node reads its NodeInfo fragment
      // from the same nested object.
      val lanes = reader.readList<Lane>(RESPONSE_FIELDS[41]) { reader ->
        reader.readObject<Lane> { reader ->
          Lane(reader)
        }
      }
      // A null SecureCarPark field yields null here, and none of the secure product, rate or tier
      // classes are built.
      val secureCarPark = reader.readObject<SecureCarPark>(RESPONSE_FIELDS[42]) { reader ->
        SecureCarPark(reader)
      }
      // Read with Configuration1, the site's own configuration type, as listed at index 43.
      val configuration = reader.readObject<Configuration1>(RESPONSE_FIELDS[43]) { reader ->
        Configuration1(reader)
      }
      // PollingExpiry is an optional Int taken as read. Nothing here interprets or bounds it.
      val pollingExpiry = reader.readInt(RESPONSE_FIELDS[44])
      val hasUpcomingEvents = reader.readBoolean(RESPONSE_FIELDS[45])
      // Unlike Instructions or Rates, items here are declared non-null, so map with !! rejects a
      // null element. The list field itself remains optional.
      val availableLeaseRates = reader.readList<AvailableLeaseRate>(RESPONSE_FIELDS[46]) { reader ->
        reader.readObject<AvailableLeaseRate> { reader ->
          AvailableLeaseRate(reader)
        }
      }?.map { it!! }
      // Named arguments keep this call correct even if property order changes. Only the table
      // indexes above are order-sensitive.
      return SiteInfo(
        __typename = __typename,
        siteID = siteID,
        name = name,
        description = description,
        tnCs = tnCs,
        address = address,
        latitude = latitude,
        longitude = longitude,
        timezone = timezone,
        isUnaffiliated = isUnaffiliated,
        streetViewRotation = streetViewRotation,
        previewFee = previewFee,
        previewFeeDuration = previewFeeDuration,
        isOpen = isOpen,
        nextClosingTime = nextClosingTime,
        hasLeaseParking = hasLeaseParking,
        hasCasualParking = hasCasualParking,
        hasPublicAccess = hasPublicAccess,
        hasSessionlessAccess = hasSessionlessAccess,
        country = country,
        currency = currency,
        distance = distance,
        distanceFormatted = distanceFormatted,
        siteType = siteType,
        maximumCapacity = maximumCapacity,
        isOperational = isOperational,
        showBookingAvailability = showBookingAvailability,
        has2FA = has2FA,
        permitRadius = permitRadius,
        permitExpiry = permitExpiry,
        useCustomImages = useCustomImages,
        images = images,
        userHasRemoteAccess = userHasRemoteAccess,
        enquiryEmail = enquiryEmail,
        enquiryPhone = enquiryPhone,
        secureParkingExternalID = secureParkingExternalID,
        billingDetails = billingDetails,
        openingHours = openingHours,
        specialOpeningHours = specialOpeningHours,
        instructions = instructions,
        rates = rates,
        lanes = lanes,
        secureCarPark = secureCarPark,
        configuration = configuration,
        pollingExpiry = pollingExpiry,
        hasUpcomingEvents = hasUpcomingEvents,
        availableLeaseRates = availableLeaseRates
      )
    }

    /**
     * Wraps invoke as a ResponseFieldMapper for callers that take a mapper object rather than
     * calling invoke directly.
     */
    fun Mapper(): ResponseFieldMapper<SiteInfo> = ResponseFieldMapper.invoke { invoke(it) }
  }

  // The site's billing settings: a list of convenience fee blocks and an optional
  // UserPaysCreditCardFee number. Everything except __typename may be null.
  data class BillingDetails(
    val __typename: String = "BillingDetails",
    val convenienceFeeBlocks: List<ConvenienceFeeBlock?>?,
    val userPaysCreditCardFee: Double?
  ) {
    /**
     * Writes __typename, the block list and the fee under this class's own three-entry table, in
     * that order.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@BillingDetails.__typename)
      // Blocks may be null individually, so each is written as its marshaller or as null, keeping
      // list positions.
      writer.writeList(RESPONSE_FIELDS[1], this@BillingDetails.convenienceFeeBlocks) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
      writer.writeDouble(RESPONSE_FIELDS[2], this@BillingDetails.userPaysCreditCardFee)
    }

    companion object {
      /**
       * This is a private three-entry table for this class. Index 1 here means
       * ConvenienceFeeBlocks, not SiteID, because each companion keeps its own RESPONSE_FIELDS.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("ConvenienceFeeBlocks", "ConvenienceFeeBlocks", null, true, null),
          ResponseField.forDouble("UserPaysCreditCardFee", "UserPaysCreditCardFee", null, true, null)
      )

      /**
       * Reads from the nested reader that SiteInfo's readObject supplies, so the indexes refer to
       * this table only.
       */
      operator fun invoke(reader: ResponseReader): BillingDetails {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // No !! is applied to items, so a response of [block, null] keeps the null as the second
        // element.
        val convenienceFeeBlocks = reader.readList<ConvenienceFeeBlock>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<ConvenienceFeeBlock> { reader ->
            ConvenienceFeeBlock(reader)
          }
        }
        // An optional Double, so a missing credit card fee setting is null, not zero.
        val userPaysCreditCardFee = reader.readDouble(RESPONSE_FIELDS[2])
        return BillingDetails(
          __typename = __typename,
          convenienceFeeBlocks = convenienceFeeBlocks,
          userPaysCreditCardFee = userPaysCreditCardFee
        )
      }

      fun Mapper(): ResponseFieldMapper<BillingDetails> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // One Min, Max and Fee triple of nullable Doubles. Nothing here checks that Min is below Max or
  // that blocks do not overlap, so consumers should not assume an order.
  data class ConvenienceFeeBlock(
    val __typename: String = "ConvenienceFeeBlock",
    val min: Double?,
    val max: Double?,
    val fee: Double?
  ) {
    /**
     * Writes the three Doubles at indexes 1 to 3, null included, after __typename.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ConvenienceFeeBlock.__typename)
      writer.writeDouble(RESPONSE_FIELDS[1], this@ConvenienceFeeBlock.min)
      writer.writeDouble(RESPONSE_FIELDS[2], this@ConvenienceFeeBlock.max)
      writer.writeDouble(RESPONSE_FIELDS[3], this@ConvenienceFeeBlock.fee)
    }

    companion object {
      /**
       * Every entry except __typename is optional, which is why the properties are all Double?.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forDouble("Min", "Min", null, true, null),
          ResponseField.forDouble("Max", "Max", null, true, null),
          ResponseField.forDouble("Fee", "Fee", null, true, null)
      )

      /**
       * No value is asserted apart from __typename, so a block with all three numbers null still
       * reads successfully.
       */
      operator fun invoke(reader: ResponseReader): ConvenienceFeeBlock {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val min = reader.readDouble(RESPONSE_FIELDS[1])
        val max = reader.readDouble(RESPONSE_FIELDS[2])
        val fee = reader.readDouble(RESPONSE_FIELDS[3])
        return ConvenienceFeeBlock(
          __typename = __typename,
          min = min,
          max = max,
          fee = fee
        )
      }

      fun Mapper(): ResponseFieldMapper<ConvenienceFeeBlock> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * One opening-hours block; its fields come from the OpeningHoursInfo fragment spread on the same object.
   */
  data class OpeningHour(
    val __typename: String = "OpeningHours",
    val fragments: Fragments
  ) {
    /**
     * Writes __typename and then has the fragment marshaller write into the same writer. The
     * OpeningHoursInfo fields therefore land at this object's level next to __typename, mirroring
     * how invoke reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@OpeningHour.__typename)
      this@OpeningHour.fragments.marshaller().marshal(writer)
    }

    /**
     * Holds the fragments spread on this object. There is just one, OpeningHoursInfo, and it is
     * required.
     */
    data class Fragments(
      val openingHoursInfo: OpeningHoursInfo
    ) {
      /**
       * writeFragment hands the fragment's marshaller the current writer, so no nested key is
       * created for the fragment.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.openingHoursInfo.marshaller())
      }

      companion object {
        /**
         * The single forFragment entry has null conditions, so the fragment is read without any
         * type condition attached.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment is spread on the enclosing object, so it is read from the same reader.
          val openingHoursInfo = reader.readFragment<OpeningHoursInfo>(RESPONSE_FIELDS[0]) { reader ->
            OpeningHoursInfo(reader)
          }!!
          // Because of the !! above, Fragments never holds a null OpeningHoursInfo. A missing
          // fragment fails the whole OpeningHour read instead.
          return Fragments(openingHoursInfo = openingHoursInfo)
        }

        fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper.invoke { invoke(it) }
      }
    }

    companion object {
      /**
       * Only __typename is listed. The remaining data comes through Fragments, which reads from
       * the same reader rather than from an indexed field.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * The class is OpeningHour, but its default typename is "OpeningHours", the schema type
       * name, so a constructed instance reports the schema type.
       */
      operator fun invoke(reader: ResponseReader): OpeningHour {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Fragments(reader) receives this object's own reader, not a nested one, which is what
        // lets the spread fields be found beside __typename.
        val fragments = Fragments(reader)
        return OpeningHour(
          __typename = __typename,
          fragments = fragments
        )
      }

      fun Mapper(): ResponseFieldMapper<OpeningHour> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * Same shape as OpeningHour, kept as its own type for the SpecialOpeningHours selection.
   */
  data class SpecialOpeningHour(
    val __typename: String = "OpeningHours",
    val fragments: Fragments
  ) {
    /**
     * Same two-step write as OpeningHour: __typename first, then the fragment's fields merged into
     * the same writer.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@SpecialOpeningHour.__typename)
      this@SpecialOpeningHour.fragments.marshaller().marshal(writer)
    }

    /**
     * A separate Fragments type from OpeningHour.Fragments, though it holds the same required
     * OpeningHoursInfo.
     */
    data class Fragments(
      val openingHoursInfo: OpeningHoursInfo
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.openingHoursInfo.marshaller())
      }

      companion object {
        /**
         * A single unconditional fragment entry. It is private to this class and unrelated to
         * OpeningHour's identical-looking table.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment is spread on the enclosing object, so it is read from the same reader.
          val openingHoursInfo = reader.readFragment<OpeningHoursInfo>(RESPONSE_FIELDS[0]) { reader ->
            OpeningHoursInfo(reader)
          }!!
          // The !! above means a SpecialOpeningHour with no OpeningHoursInfo data throws rather
          // than being built half empty.
          return Fragments(openingHoursInfo = openingHoursInfo)
        }

        fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper.invoke { invoke(it) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Default and read typename are both "OpeningHours", the same schema type as OpeningHour.
       * Only the Kotlin class differs.
       */
      operator fun invoke(reader: ResponseReader): SpecialOpeningHour {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Reads the fragment from this same reader, so special hours and regular hours share the
        // OpeningHoursInfo field layout.
        val fragments = Fragments(reader)
        return SpecialOpeningHour(
          __typename = __typename,
          fragments = fragments
        )
      }

      fun Mapper(): ResponseFieldMapper<SpecialOpeningHour> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // One instruction of the site. Every field except __typename is optional, and type is an
  // InstructionType enum that travels as a string.
  data class Instruction(
    val __typename: String = "Instruction",
    val type: InstructionType?,
    val title: String?,
    val instruction: String?,
    val instructionOrder: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Instruction.__typename)
      // The enum is written back as its rawValue string, and a null type writes null. Reading and
      // writing therefore round-trip through the same string.
      writer.writeString(RESPONSE_FIELDS[1], this@Instruction.type?.rawValue)
      writer.writeString(RESPONSE_FIELDS[2], this@Instruction.title)
      writer.writeString(RESPONSE_FIELDS[3], this@Instruction.instruction)
      writer.writeInt(RESPONSE_FIELDS[4], this@Instruction.instructionOrder)
    }

    companion object {
      /**
       * Type is declared with forEnum, yet invoke and marshaller treat it as a string. The table
       * entry only records the field's kind.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forEnum("Type", "Type", null, true, null),
          ResponseField.forString("Title", "Title", null, true, null),
          ResponseField.forString("Instruction", "Instruction", null, true, null),
          ResponseField.forInt("InstructionOrder", "InstructionOrder", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Instruction {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // safeValueOf is reached only for a non-null string. A null Type skips the let and leaves
        // type null.
        val type = reader.readString(RESPONSE_FIELDS[1])?.let { InstructionType.safeValueOf(it) }
        val title = reader.readString(RESPONSE_FIELDS[2])
        val instruction = reader.readString(RESPONSE_FIELDS[3])
        // InstructionOrder is an optional Int taken as read. The list order from the response is
        // kept as is, and nothing here sorts by this value.
        val instructionOrder = reader.readInt(RESPONSE_FIELDS[4])
        return Instruction(
          __typename = __typename,
          type = type,
          title = title,
          instruction = instruction,
          instructionOrder = instructionOrder
        )
      }

      fun Mapper(): ResponseFieldMapper<Instruction> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // A pricing rule of the site: fee settings, entry and exit windows, a date range, seven weekday
  // objects, varied-rate steps and available dates. Among its 29 fields, only rateID is required
  // besides __typename.
  data class Rate(
    val __typename: String = "Rate",
    val rateID: Int,
    val name: String?,
    val feePerUnit: Double?,
    val unitStaggeringScale: Int?,
    val maxFee: Double?,
    val scale: Int?,
    val unit: String?,
    val rateClass: RateClass?,
    val entryLaterThan: Int?,
    val entryEarlierThan: Int?,
    val exitLaterThan: Int?,
    val exitEarlierThan: Int?,
    val startDate: String?,
    val endDate: String?,
    val enterOnDay: String?,
    val exitOnDay: String?,
    val exitOnOrBeforeDay: String?,
    val feeCalculationType: FeeCalculationType?,
    val cachedOrganizationAccessGroupIDs: List<Int>?,
    val sunday: Sunday?,
    val monday: Monday?,
    val tuesday: Tuesday?,
    val wednesday: Wednesday?,
    val thursday: Thursday?,
    val friday: Friday?,
    val saturday: Saturday?,
    val cachedVariedRates: List<CachedVariedRate?>?,
    val availableDates: List<AvailableDate>?
  ) {
    /**
     * Writes all 29 entries in table order. Enums go out as rawValue strings and weekday objects
     * through their own marshallers.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Rate.__typename)
      writer.writeInt(RESPONSE_FIELDS[1], this@Rate.rateID)
      writer.writeString(RESPONSE_FIELDS[2], this@Rate.name)
      writer.writeDouble(RESPONSE_FIELDS[3], this@Rate.feePerUnit)
      writer.writeInt(RESPONSE_FIELDS[4], this@Rate.unitStaggeringScale)
      writer.writeDouble(RESPONSE_FIELDS[5], this@Rate.maxFee)
      writer.writeInt(RESPONSE_FIELDS[6], this@Rate.scale)
      writer.writeString(RESPONSE_FIELDS[7], this@Rate.unit)
      // RateClass is written as its raw string, or null when absent, matching how invoke reads it
      // back.
      writer.writeString(RESPONSE_FIELDS[8], this@Rate.rateClass?.rawValue)
      writer.writeInt(RESPONSE_FIELDS[9], this@Rate.entryLaterThan)
      writer.writeInt(RESPONSE_FIELDS[10], this@Rate.entryEarlierThan)
      writer.writeInt(RESPONSE_FIELDS[11], this@Rate.exitLaterThan)
      writer.writeInt(RESPONSE_FIELDS[12], this@Rate.exitEarlierThan)
      writer.writeString(RESPONSE_FIELDS[13], this@Rate.startDate)
      writer.writeString(RESPONSE_FIELDS[14], this@Rate.endDate)
      writer.writeString(RESPONSE_FIELDS[15], this@Rate.enterOnDay)
      writer.writeString(RESPONSE_FIELDS[16], this@Rate.exitOnDay)
      writer.writeString(RESPONSE_FIELDS[17], this@Rate.exitOnOrBeforeDay)
      // FeeCalculationType follows the same enum-as-string path as RateClass, at index 18.
      writer.writeString(RESPONSE_FIELDS[18], this@Rate.feeCalculationType?.rawValue)
      // Each id is written as an Int list element. Items are non-null by type, and a null list
      // writes no items.
      writer.writeList(RESPONSE_FIELDS[19], this@Rate.cachedOrganizationAccessGroupIDs) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeInt(value)
        }
      }
      // The seven weekdays use seven distinct classes at indexes 20 to 26. An absent day passes a
      // null marshaller, which is written as a null object.
      writer.writeObject(RESPONSE_FIELDS[20], this@Rate.sunday?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[21], this@Rate.monday?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[22], this@Rate.tuesday?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[23], this@Rate.wednesday?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[24], this@Rate.thursday?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[25], this@Rate.friday?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[26], this@Rate.saturday?.marshaller())
      // Varied-rate items are nullable, so each is written as its marshaller or null in place.
      writer.writeList(RESPONSE_FIELDS[27], this@Rate.cachedVariedRates) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
      // Available dates are non-null items, so value.marshaller() is called directly. Only the
      // list itself may be null.
      writer.writeList(RESPONSE_FIELDS[28], this@Rate.availableDates) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      /**
       * Only indexes 0 and 1, __typename and RateID, are non-optional, which matches the two !!
       * reads in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("RateID", "RateID", null, false, null),
          ResponseField.forString("Name", "Name", null, true, null),
          ResponseField.forDouble("FeePerUnit", "FeePerUnit", null, true, null),
          ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null),
          ResponseField.forDouble("MaxFee", "MaxFee", null, true, null),
          ResponseField.forInt("Scale", "Scale", null, true, null),
          ResponseField.forString("Unit", "Unit", null, true, null),
          ResponseField.forEnum("RateClass", "RateClass", null, true, null),
          ResponseField.forInt("EntryLaterThan", "EntryLaterThan", null, true, null),
          ResponseField.forInt("EntryEarlierThan", "EntryEarlierThan", null, true, null),
          ResponseField.forInt("ExitLaterThan", "ExitLaterThan", null, true, null),
          ResponseField.forInt("ExitEarlierThan", "ExitEarlierThan", null, true, null),
          ResponseField.forString("StartDate", "StartDate", null, true, null),
          ResponseField.forString("EndDate", "EndDate", null, true, null),
          ResponseField.forString("EnterOnDay", "EnterOnDay", null, true, null),
          ResponseField.forString("ExitOnDay", "ExitOnDay", null, true, null),
          ResponseField.forString("ExitOnOrBeforeDay", "ExitOnOrBeforeDay", null, true, null),
          ResponseField.forEnum("FeeCalculationType", "FeeCalculationType", null, true, null),
          ResponseField.forList("CachedOrganizationAccessGroupIDs", "CachedOrganizationAccessGroupIDs", null, true, null),
          ResponseField.forObject("Sunday", "Sunday", null, true, null),
          ResponseField.forObject("Monday", "Monday", null, true, null),
          ResponseField.forObject("Tuesday", "Tuesday", null, true, null),
          ResponseField.forObject("Wednesday", "Wednesday", null, true, null),
          ResponseField.forObject("Thursday", "Thursday", null, true, null),
          ResponseField.forObject("Friday", "Friday", null, true, null),
          ResponseField.forObject("Saturday", "Saturday", null, true, null),
          ResponseField.forList("CachedVariedRates", "CachedVariedRates", null, true, null),
          ResponseField.forList("AvailableDates", "AvailableDates", null, true, null)
      )

      /**
       * Reads from the per-rate object reader that SiteInfo's list reader supplies, using this
       * class's 29-entry table.
       */
      operator fun invoke(reader: ResponseReader): Rate {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // A Rate without RateID aborts the read, and since SiteInfo's rates list is read inside
        // SiteInfo.invoke, the whole site read fails with it.
        val rateID = reader.readInt(RESPONSE_FIELDS[1])!!
        val name = reader.readString(RESPONSE_FIELDS[2])
        val feePerUnit = reader.readDouble(RESPONSE_FIELDS[3])
        val unitStaggeringScale = reader.readInt(RESPONSE_FIELDS[4])
        val maxFee = reader.readDouble(RESPONSE_FIELDS[5])
        val scale = reader.readInt(RESPONSE_FIELDS[6])
        val unit = reader.readString(RESPONSE_FIELDS[7])
        // The raw string is converted only when present. A null RateClass leaves rateClass null
        // without calling safeValueOf.
        val rateClass = reader.readString(RESPONSE_FIELDS[8])?.let { RateClass.safeValueOf(it) }
        val entryLaterThan = reader.readInt(RESPONSE_FIELDS[9])
        val entryEarlierThan = reader.readInt(RESPONSE_FIELDS[10])
        val exitLaterThan = reader.readInt(RESPONSE_FIELDS[11])
        val exitEarlierThan = reader.readInt(RESPONSE_FIELDS[12])
        val startDate = reader.readString(RESPONSE_FIELDS[13])
        val endDate = reader.readString(RESPONSE_FIELDS[14])
        // EnterOnDay, ExitOnDay and ExitOnOrBeforeDay are kept as raw strings. Nothing here parses
        // or validates them as days.
        val enterOnDay = reader.readString(RESPONSE_FIELDS[15])
        val exitOnDay = reader.readString(RESPONSE_FIELDS[16])
        val exitOnOrBeforeDay = reader.readString(RESPONSE_FIELDS[17])
        val feeCalculationType = reader.readString(RESPONSE_FIELDS[18])?.let { FeeCalculationType.safeValueOf(it) }
        // Group ids must all be non-null. [3, null] would throw from the map, while a null list
        // leaves the property null.
        val cachedOrganizationAccessGroupIDs = reader.readList<Int>(RESPONSE_FIELDS[19]) { reader ->
          reader.readInt()
        }?.map { it!! }
        // Each weekday is its own optional object. A response that omits Sunday gives sunday =
        // null while the other days are still read.
        val sunday = reader.readObject<Sunday>(RESPONSE_FIELDS[20]) { reader ->
          Sunday(reader)
        }
        val monday = reader.readObject<Monday>(RESPONSE_FIELDS[21]) { reader ->
          Monday(reader)
        }
        val tuesday = reader.readObject<Tuesday>(RESPONSE_FIELDS[22]) { reader ->
          Tuesday(reader)
        }
        val wednesday = reader.readObject<Wednesday>(RESPONSE_FIELDS[23]) { reader ->
          Wednesday(reader)
        }
        val thursday = reader.readObject<Thursday>(RESPONSE_FIELDS[24]) { reader ->
          Thursday(reader)
        }
        val friday = reader.readObject<Friday>(RESPONSE_FIELDS[25]) { reader ->
          Friday(reader)
        }
        val saturday = reader.readObject<Saturday>(RESPONSE_FIELDS[26]) { reader ->
          Saturday(reader)
        }
        // Step items may be null and are kept in place, matching the List<CachedVariedRate?>?
        // type.
        val cachedVariedRates = reader.readList<CachedVariedRate>(RESPONSE_FIELDS[27]) { reader ->
          reader.readObject<CachedVariedRate> { reader ->
            CachedVariedRate(reader)
          }
        }
        // Non-null items are enforced by the map, so one null date entry throws, and because each
        // AvailableDate also asserts both strings, a partly filled entry throws too.
        val availableDates = reader.readList<AvailableDate>(RESPONSE_FIELDS[28]) { reader ->
          reader.readObject<AvailableDate> { reader ->
            AvailableDate(reader)
          }
        }?.map { it!! }
        return Rate(
          __typename = __typename,
          rateID = rateID,
          name = name,
          feePerUnit = feePerUnit,
          unitStaggeringScale = unitStaggeringScale,
          maxFee = maxFee,
          scale = scale,
          unit = unit,
          rateClass = rateClass,
          entryLaterThan = entryLaterThan,
          entryEarlierThan = entryEarlierThan,
          exitLaterThan = exitLaterThan,
          exitEarlierThan = exitEarlierThan,
          startDate = startDate,
          endDate = endDate,
          enterOnDay = enterOnDay,
          exitOnDay = exitOnDay,
          exitOnOrBeforeDay = exitOnOrBeforeDay,
          feeCalculationType = feeCalculationType,
          cachedOrganizationAccessGroupIDs = cachedOrganizationAccessGroupIDs,
          sunday = sunday,
          monday = monday,
          tuesday = tuesday,
          wednesday = wednesday,
          thursday = thursday,
          friday = friday,
          saturday = saturday,
          cachedVariedRates = cachedVariedRates,
          availableDates = availableDates
        )
      }

      /**
       * Exposes Rate's invoke as a ResponseFieldMapper, like every other nested class here.
       */
      fun Mapper(): ResponseFieldMapper<Rate> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * Schedule of the rate for one weekday.
   */
  data class Sunday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    /**
     * Writes IsOpen, Start and End after __typename, with nulls passed through.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Sunday.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@Sunday.isOpen)
      writer.writeInt(RESPONSE_FIELDS[2], this@Sunday.start)
      writer.writeInt(RESPONSE_FIELDS[3], this@Sunday.end)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      /**
       * None of the three schedule values are asserted, so a day with all nulls reads
       * successfully. Nothing checks that Start comes before End.
       */
      operator fun invoke(reader: ResponseReader): Sunday {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val isOpen = reader.readBoolean(RESPONSE_FIELDS[1])
        val start = reader.readInt(RESPONSE_FIELDS[2])
        val end = reader.readInt(RESPONSE_FIELDS[3])
        return Sunday(
          __typename = __typename,
          isOpen = isOpen,
          start = start,
          end = end
        )
      }

      fun Mapper(): ResponseFieldMapper<Sunday> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // Same shape and typename "Day" as Sunday, kept as a separate class for the Monday entry at
  // index 21 of Rate's table.
  data class Monday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    /**
     * Writes the same three fields as every weekday class, under Monday's own private table.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Monday.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@Monday.isOpen)
      writer.writeInt(RESPONSE_FIELDS[2], this@Monday.start)
      writer.writeInt(RESPONSE_FIELDS[3], this@Monday.end)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      /**
       * Reads IsOpen, Start and End as nullable values. An absent Monday object never reaches this
       * code, because readObject returns null first.
       */
      operator fun invoke(reader: ResponseReader): Monday {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val isOpen = reader.readBoolean(RESPONSE_FIELDS[1])
        val start = reader.readInt(RESPONSE_FIELDS[2])
        val end = reader.readInt(RESPONSE_FIELDS[3])
        return Monday(
          __typename = __typename,
          isOpen = isOpen,
          start = start,
          end = end
        )
      }

      fun Mapper(): ResponseFieldMapper<Monday> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // Tuesday's copy of the weekday shape, bound to index 22 of Rate's table.
  data class Tuesday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    /**
     * Field order here must match Tuesday's table: __typename, IsOpen, Start, End.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Tuesday.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@Tuesday.isOpen)
      writer.writeInt(RESPONSE_FIELDS[2], this@Tuesday.start)
      writer.writeInt(RESPONSE_FIELDS[3], this@Tuesday.end)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      /**
       * No assertion beyond __typename, so null opening values are accepted as is.
       */
      operator fun invoke(reader: ResponseReader): Tuesday {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val isOpen = reader.readBoolean(RESPONSE_FIELDS[1])
        val start = reader.readInt(RESPONSE_FIELDS[2])
        val end = reader.readInt(RESPONSE_FIELDS[3])
        return Tuesday(
          __typename = __typename,
          isOpen = isOpen,
          start = start,
          end = end
        )
      }

      fun Mapper(): ResponseFieldMapper<Tuesday> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // Wednesday's copy of the weekday shape, bound to index 23 of Rate's table.
  data class Wednesday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    /**
     * Writes the Wednesday values in table order, passing nulls through.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Wednesday.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@Wednesday.isOpen)
      writer.writeInt(RESPONSE_FIELDS[2], this@Wednesday.start)
      writer.writeInt(RESPONSE_FIELDS[3], this@Wednesday.end)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      /**
       * Reads the three optional values for Wednesday. An IsOpen of null is kept as null, not
       * treated as closed.
       */
      operator fun invoke(reader: ResponseReader): Wednesday {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val isOpen = reader.readBoolean(RESPONSE_FIELDS[1])
        val start = reader.readInt(RESPONSE_FIELDS[2])
        val end = reader.readInt(RESPONSE_FIELDS[3])
        return Wednesday(
          __typename = __typename,
          isOpen = isOpen,
          start = start,
          end = end
        )
      }

      fun Mapper(): ResponseFieldMapper<Wednesday> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // Thursday's copy of the weekday shape, bound to index 24 of Rate's table.
  data class Thursday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    /**
     * Writes the Thursday values in the shared weekday order.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Thursday.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@Thursday.isOpen)
      writer.writeInt(RESPONSE_FIELDS[2], this@Thursday.start)
      writer.writeInt(RESPONSE_FIELDS[3], this@Thursday.end)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      /**
       * Same optional reads as the other weekdays. Start and End are taken as plain Ints without
       * range checks.
       */
      operator fun invoke(reader: ResponseReader): Thursday {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val isOpen = reader.readBoolean(RESPONSE_FIELDS[1])
        val start = reader.readInt(RESPONSE_FIELDS[2])
        val end = reader.readInt(RESPONSE_FIELDS[3])
        return Thursday(
          __typename = __typename,
          isOpen = isOpen,
          start = start,
          end = end
        )
      }

      fun Mapper(): ResponseFieldMapper<Thursday> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // Friday's copy of the weekday shape, bound to index 25 of Rate's table.
  data class Friday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    /**
     * Writes Friday's IsOpen, Start and End, including nulls.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Friday.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@Friday.isOpen)
      writer.writeInt(RESPONSE_FIELDS[2], this@Friday.start)
      writer.writeInt(RESPONSE_FIELDS[3], this@Friday.end)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      /**
       * Reads Friday's values. Only __typename is asserted.
       */
      operator fun invoke(reader: ResponseReader): Friday {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val isOpen = reader.readBoolean(RESPONSE_FIELDS[1])
        val start = reader.readInt(RESPONSE_FIELDS[2])
        val end = reader.readInt(RESPONSE_FIELDS[3])
        return Friday(
          __typename = __typename,
          isOpen = isOpen,
          start = start,
          end = end
        )
      }

      fun Mapper(): ResponseFieldMapper<Friday> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // Saturday's copy of the weekday shape, bound to index 26, the last weekday entry in Rate's
  // table.
  data class Saturday(
    val __typename: String = "Day",
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
  ) {
    /**
     * Writes Saturday's IsOpen, Start and End in table order.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Saturday.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@Saturday.isOpen)
      writer.writeInt(RESPONSE_FIELDS[2], this@Saturday.start)
      writer.writeInt(RESPONSE_FIELDS[3], this@Saturday.end)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("IsOpen", "IsOpen", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forInt("End", "End", null, true, null)
      )

      /**
       * Reads Saturday's values with the same rules as every other weekday class.
       */
      operator fun invoke(reader: ResponseReader): Saturday {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val isOpen = reader.readBoolean(RESPONSE_FIELDS[1])
        val start = reader.readInt(RESPONSE_FIELDS[2])
        val end = reader.readInt(RESPONSE_FIELDS[3])
        return Saturday(
          __typename = __typename,
          isOpen = isOpen,
          start = start,
          end = end
        )
      }

      fun Mapper(): ResponseFieldMapper<Saturday> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // One varied-rate step with fourteen fields, all optional except __typename. Start and End are
  // Ints with their own fees and units alongside, while Time and Cost are strings. Nothing here
  // converts between these forms.
  data class CachedVariedRate(
    val __typename: String = "VariedRate",
    val feePerUnit: Double?,
    val maxFee: Double?,
    val start: Int?,
    val startFee: Double?,
    val startUnit: String?,
    val end: Int?,
    val endFee: Double?,
    val endUnit: String?,
    val scale: Int?,
    val unit: String?,
    val hasScale: Boolean?,
    val time: String?,
    val cost: String?
  ) {
    /**
     * Writes all fourteen entries in table order, mixing Double, Int, String and Boolean writers
     * to match each entry's declared kind.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CachedVariedRate.__typename)
      writer.writeDouble(RESPONSE_FIELDS[1], this@CachedVariedRate.feePerUnit)
      writer.writeDouble(RESPONSE_FIELDS[2], this@CachedVariedRate.maxFee)
      writer.writeInt(RESPONSE_FIELDS[3], this@CachedVariedRate.start)
      writer.writeDouble(RESPONSE_FIELDS[4], this@CachedVariedRate.startFee)
      writer.writeString(RESPONSE_FIELDS[5], this@CachedVariedRate.startUnit)
      writer.writeInt(RESPONSE_FIELDS[6], this@CachedVariedRate.end)
      writer.writeDouble(RESPONSE_FIELDS[7], this@CachedVariedRate.endFee)
      writer.writeString(RESPONSE_FIELDS[8], this@CachedVariedRate.endUnit)
      writer.writeInt(RESPONSE_FIELDS[9], this@CachedVariedRate.scale)
      writer.writeString(RESPONSE_FIELDS[10], this@CachedVariedRate.unit)
      writer.writeBoolean(RESPONSE_FIELDS[11], this@CachedVariedRate.hasScale)
      writer.writeString(RESPONSE_FIELDS[12], this@CachedVariedRate.time)
      writer.writeString(RESPONSE_FIELDS[13], this@CachedVariedRate.cost)
    }

    companion object {
      /**
       * The writer and reader call chosen for each index must match the kind declared here. For
       * example, index 3 is forInt, so start uses readInt and writeInt.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forDouble("FeePerUnit", "FeePerUnit", null, true, null),
          ResponseField.forDouble("MaxFee", "MaxFee", null, true, null),
          ResponseField.forInt("Start", "Start", null, true, null),
          ResponseField.forDouble("StartFee", "StartFee", null, true, null),
          ResponseField.forString("StartUnit", "StartUnit", null, true, null),
          ResponseField.forInt("End", "End", null, true, null),
          ResponseField.forDouble("EndFee", "EndFee", null, true, null),
          ResponseField.forString("EndUnit", "EndUnit", null, true, null),
          ResponseField.forInt("Scale", "Scale", null, true, null),
          ResponseField.forString("Unit", "Unit", null, true, null),
          ResponseField.forBoolean("HasScale", "HasScale", null, true, null),
          ResponseField.forString("Time", "Time", null, true, null),
          ResponseField.forString("Cost", "Cost", null, true, null)
      )

      /**
       * No field but __typename is asserted, so partial steps, such as a Start with no End, are
       * accepted.
       */
      operator fun invoke(reader: ResponseReader): CachedVariedRate {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val feePerUnit = reader.readDouble(RESPONSE_FIELDS[1])
        val maxFee = reader.readDouble(RESPONSE_FIELDS[2])
        val start = reader.readInt(RESPONSE_FIELDS[3])
        val startFee = reader.readDouble(RESPONSE_FIELDS[4])
        val startUnit = reader.readString(RESPONSE_FIELDS[5])
        val end = reader.readInt(RESPONSE_FIELDS[6])
        val endFee = reader.readDouble(RESPONSE_FIELDS[7])
        val endUnit = reader.readString(RESPONSE_FIELDS[8])
        val scale = reader.readInt(RESPONSE_FIELDS[9])
        val unit = reader.readString(RESPONSE_FIELDS[10])
        val hasScale = reader.readBoolean(RESPONSE_FIELDS[11])
        val time = reader.readString(RESPONSE_FIELDS[12])
        val cost = reader.readString(RESPONSE_FIELDS[13])
        return CachedVariedRate(
          __typename = __typename,
          feePerUnit = feePerUnit,
          maxFee = maxFee,
          start = start,
          startFee = startFee,
          startUnit = startUnit,
          end = end,
          endFee = endFee,
          endUnit = endUnit,
          scale = scale,
          unit = unit,
          hasScale = hasScale,
          time = time,
          cost = cost
        )
      }

      fun Mapper(): ResponseFieldMapper<CachedVariedRate> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // A formatted start and end of an available date range. Both strings are required.
  data class AvailableDate(
    val __typename: String = "RateAvailableDate",
    val startFormattedLong: String,
    val endFormattedLong: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AvailableDate.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AvailableDate.startFormattedLong)
      // Both strings are non-null by type and are written directly.
      writer.writeString(RESPONSE_FIELDS[2], this@AvailableDate.endFormattedLong)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("StartFormattedLong", "StartFormattedLong", null, false, null),
          ResponseField.forString("EndFormattedLong", "EndFormattedLong", null, false, null)
      )

      /**
       * Each string is asserted, so an entry missing either side throws here. Through Rate's own
       * !! on the list items, that failure ends the Rate read and, through it, the SiteInfo read.
       */
      operator fun invoke(reader: ResponseReader): AvailableDate {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val startFormattedLong = reader.readString(RESPONSE_FIELDS[1])!!
        val endFormattedLong = reader.readString(RESPONSE_FIELDS[2])!!
        return AvailableDate(
          __typename = __typename,
          startFormattedLong = startFormattedLong,
          endFormattedLong = endFormattedLong
        )
      }

      fun Mapper(): ResponseFieldMapper<AvailableDate> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // One lane with two optional nodes, their status strings, a name and a reversible flag. laneID
  // is the only required field besides __typename.
  data class Lane(
    val __typename: String = "Lane",
    val node1Status: String?,
    val node2Status: String?,
    val node1: Node1?,
    val node2: Node2?,
    val name: String?,
    val laneID: Int,
    val isReversible: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Lane.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Lane.node1Status)
      writer.writeString(RESPONSE_FIELDS[2], this@Lane.node2Status)
      // Each node is written through its own marshaller, which merges its NodeInfo fields into the
      // node object. A null node writes a null object.
      writer.writeObject(RESPONSE_FIELDS[3], this@Lane.node1?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[4], this@Lane.node2?.marshaller())
      writer.writeString(RESPONSE_FIELDS[5], this@Lane.name)
      writer.writeInt(RESPONSE_FIELDS[6], this@Lane.laneID)
      writer.writeBoolean(RESPONSE_FIELDS[7], this@Lane.isReversible)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("Node1Status", "Node1Status", null, true, null),
          ResponseField.forString("Node2Status", "Node2Status", null, true, null),
          ResponseField.forObject("Node1", "Node1", null, true, null),
          ResponseField.forObject("Node2", "Node2", null, true, null),
          ResponseField.forString("Name", "Name", null, true, null),
          ResponseField.forInt("LaneID", "LaneID", null, false, null),
          ResponseField.forBoolean("IsReversible", "IsReversible", null, true, null)
      )

      /**
       * Reads two optional node objects with separate classes Node1 and Node2, even though both
       * hold the same NodeInfo fragment.
       */
      operator fun invoke(reader: ResponseReader): Lane {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val node1Status = reader.readString(RESPONSE_FIELDS[1])
        val node2Status = reader.readString(RESPONSE_FIELDS[2])
        val node1 = reader.readObject<Node1>(RESPONSE_FIELDS[3]) { reader ->
          Node1(reader)
        }
        val node2 = reader.readObject<Node2>(RESPONSE_FIELDS[4]) { reader ->
          Node2(reader)
        }
        val name = reader.readString(RESPONSE_FIELDS[5])
        // The !! makes LaneID mandatory. A lane without it fails the read of the whole site.
        val laneID = reader.readInt(RESPONSE_FIELDS[6])!!
        val isReversible = reader.readBoolean(RESPONSE_FIELDS[7])
        return Lane(
          __typename = __typename,
          node1Status = node1Status,
          node2Status = node2Status,
          node1 = node1,
          node2 = node2,
          name = name,
          laneID = laneID,
          isReversible = isReversible
        )
      }

      fun Mapper(): ResponseFieldMapper<Lane> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // The first node of a lane. Apart from __typename, its data lives in the NodeInfo fragment held
  // in fragments.
  data class Node1(
    val __typename: String = "Node",
    val fragments: Fragments
  ) {
    /**
     * Writes __typename and then the NodeInfo fields into the same writer, so the node object
     * carries both side by side.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node1.__typename)
      this@Node1.fragments.marshaller().marshal(writer)
    }

    /**
     * Holds the one required NodeInfo fragment of Node1.
     */
    data class Fragments(
      val nodeInfo: NodeInfo
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.nodeInfo.marshaller())
      }

      companion object {
        /**
         * One unconditional fragment entry, private to this Fragments class.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment is spread on the enclosing object, so it is read from the same reader.
          val nodeInfo = reader.readFragment<NodeInfo>(RESPONSE_FIELDS[0]) { reader ->
            NodeInfo(reader)
          }!!
          // A missing NodeInfo has already thrown above, so nodeInfo is non-null here.
          return Fragments(nodeInfo = nodeInfo)
        }

        fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper.invoke { invoke(it) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads __typename, then builds Fragments from this same reader so that the NodeInfo fields
       * are found at the node's own level.
       */
      operator fun invoke(reader: ResponseReader): Node1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments(reader)
        return Node1(
          __typename = __typename,
          fragments = fragments
        )
      }

      fun Mapper(): ResponseFieldMapper<Node1> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // The second node of a lane. It has the same shape as Node1 but is a separate class for the
  // Node2 entry.
  data class Node2(
    val __typename: String = "Node",
    val fragments: Fragments
  ) {
    /**
     * Merges NodeInfo into the Node2 object after __typename, exactly as Node1 does.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node2.__typename)
      this@Node2.fragments.marshaller().marshal(writer)
    }

    /**
     * Holds Node2's required NodeInfo fragment, which is separate from Node1.Fragments.
     */
    data class Fragments(
      val nodeInfo: NodeInfo
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.nodeInfo.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment is spread on the enclosing object, so it is read from the same reader.
          val nodeInfo = reader.readFragment<NodeInfo>(RESPONSE_FIELDS[0]) { reader ->
            NodeInfo(reader)
          }!!
          // nodeInfo is non-null here because of the assertion on readFragment.
          return Fragments(nodeInfo = nodeInfo)
        }

        fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper.invoke { invoke(it) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * The default and read typename is "Node" for both lane nodes, so the classes are told apart
       * only by which Lane field holds them.
       */
      operator fun invoke(reader: ResponseReader): Node2 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments(reader)
        return Node2(
          __typename = __typename,
          fragments = fragments
        )
      }

      fun Mapper(): ResponseFieldMapper<Node2> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // Secure car park data: nullable lists of products and categories, a booking policy and a
  // maximum height. Only __typename is required.
  data class SecureCarPark(
    val __typename: String = "SecureCarPark",
    val products: List<Product?>?,
    val categories: List<Category?>?,
    val policy: Policy?,
    val maximumHeight: Double?
  ) {
    /**
     * Writes products and categories as lists of nullable objects, then the policy object and the
     * height.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@SecureCarPark.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@SecureCarPark.products) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[2], this@SecureCarPark.categories) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
      writer.writeObject(RESPONSE_FIELDS[3], this@SecureCarPark.policy?.marshaller())
      writer.writeDouble(RESPONSE_FIELDS[4], this@SecureCarPark.maximumHeight)
    }

    companion object {
      /**
       * Five entries, where only __typename is non-optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("Products", "Products", null, true, null),
          ResponseField.forList("Categories", "Categories", null, true, null),
          ResponseField.forObject("Policy", "Policy", null, true, null),
          ResponseField.forDouble("MaximumHeight", "MaximumHeight", null, true, null)
      )

      /**
       * Each nested part is read independently, so a car park can come back with products but no
       * policy, or the other way round.
       */
      operator fun invoke(reader: ResponseReader): SecureCarPark {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val products = reader.readList<Product>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Product> { reader ->
            Product(reader)
          }
        }
        val categories = reader.readList<Category>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<Category> { reader ->
            Category(reader)
          }
        }
        val policy = reader.readObject<Policy>(RESPONSE_FIELDS[3]) { reader ->
          Policy(reader)
        }
        // MaximumHeight is a nullable Double taken as read, with no unit applied here.
        val maximumHeight = reader.readDouble(RESPONSE_FIELDS[4])
        return SecureCarPark(
          __typename = __typename,
          products = products,
          categories = categories,
          policy = policy,
          maximumHeight = maximumHeight
        )
      }

      fun Mapper(): ResponseFieldMapper<SecureCarPark> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // One secure product: descriptive strings, a starting rate, an online status enum, and a list of
  // Rate1 items.
  data class Product(
    val __typename: String = "SecureProduct",
    val name: String?,
    val description: String?,
    val category: String?,
    val fromRate: Double?,
    val onlineStatus: SecureOnlineStatus?,
    val rates: List<Rate1?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Product.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Product.name)
      writer.writeString(RESPONSE_FIELDS[2], this@Product.description)
      writer.writeString(RESPONSE_FIELDS[3], this@Product.category)
      writer.writeDouble(RESPONSE_FIELDS[4], this@Product.fromRate)
      // The online status enum is written as its raw string, or null when absent.
      writer.writeString(RESPONSE_FIELDS[5], this@Product.onlineStatus?.rawValue)
      writer.writeList(RESPONSE_FIELDS[6], this@Product.rates) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }

    companion object {
      /**
       * OnlineStatus is declared with forEnum but, like the other enums here, crosses the wire as
       * a string.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("Name", "Name", null, true, null),
          ResponseField.forString("Description", "Description", null, true, null),
          ResponseField.forString("Category", "Category", null, true, null),
          ResponseField.forDouble("FromRate", "FromRate", null, true, null),
          ResponseField.forEnum("OnlineStatus", "OnlineStatus", null, true, null),
          ResponseField.forList("Rates", "Rates", null, true, null)
      )

      /**
       * Reads the product fields in table order. The enum is converted only when its string is
       * present.
       */
      operator fun invoke(reader: ResponseReader): Product {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val name = reader.readString(RESPONSE_FIELDS[1])
        val description = reader.readString(RESPONSE_FIELDS[2])
        val category = reader.readString(RESPONSE_FIELDS[3])
        val fromRate = reader.readDouble(RESPONSE_FIELDS[4])
        // A null OnlineStatus skips safeValueOf and leaves onlineStatus null.
        val onlineStatus = reader.readString(RESPONSE_FIELDS[5])?.let { SecureOnlineStatus.safeValueOf(it) }
        // Rate1 items may be null and are kept in place, unlike the configurations inside each
        // Rate1.
        val rates = reader.readList<Rate1>(RESPONSE_FIELDS[6]) { reader ->
          reader.readObject<Rate1> { reader ->
            Rate1(reader)
          }
        }
        return Product(
          __typename = __typename,
          name = name,
          description = description,
          category = category,
          fromRate = fromRate,
          onlineStatus = onlineStatus,
          rates = rates
        )
      }

      fun Mapper(): ResponseFieldMapper<Product> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * A rate of a secure car park product; named Rate1 because the site's own rates already use Rate.
   */
  data class Rate1(
    val __typename: String = "SecureRate",
    val name: String?,
    val isMultiDay: Boolean?,
    val configurations: List<Configuration>?
  ) {
    /**
     * Writes the name, the multi-day flag and the configurations. Configuration items are
     * non-null, so their marshallers are called directly.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Rate1.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Rate1.name)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@Rate1.isMultiDay)
      writer.writeList(RESPONSE_FIELDS[3], this@Rate1.configurations) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("Name", "Name", null, true, null),
          ResponseField.forBoolean("IsMultiDay", "IsMultiDay", null, true, null),
          ResponseField.forList("Configurations", "Configurations", null, true, null)
      )

      /**
       * Reads the three optional fields of a secure rate. Only its configurations list constrains
       * its items.
       */
      operator fun invoke(reader: ResponseReader): Rate1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val name = reader.readString(RESPONSE_FIELDS[1])
        val isMultiDay = reader.readBoolean(RESPONSE_FIELDS[2])
        // Configuration items must be non-null. One null entry throws from the map, and through
        // Product and SecureCarPark it ends the whole SiteInfo read.
        val configurations = reader.readList<Configuration>(RESPONSE_FIELDS[3]) { reader ->
          reader.readObject<Configuration> { reader ->
            Configuration(reader)
          }
        }?.map { it!! }
        return Rate1(
          __typename = __typename,
          name = name,
          isMultiDay = isMultiDay,
          configurations = configurations
        )
      }

      fun Mapper(): ResponseFieldMapper<Rate1> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * One configuration of a secure rate. The site's own configuration is Configuration1.
   */
  data class Configuration(
    val __typename: String = "SecureRateConfiguration",
    val usageDays: List<String>?,
    val availability: String?,
    val entrySchedule: EntrySchedule?,
    val exitSchedule: ExitSchedule?,
    val tierUnit: String?,
    val tiers: List<Tier?>?
  ) {
    /**
     * Writes usage days as a string list, the two schedules as objects, the tier unit, and the
     * tiers as a list of nullable objects.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Configuration.__typename)
      // Usage days are non-null strings, each written as one list element. A null list writes no
      // items.
      writer.writeList(RESPONSE_FIELDS[1], this@Configuration.usageDays) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeString(value)
        }
      }
      writer.writeString(RESPONSE_FIELDS[2], this@Configuration.availability)
      writer.writeObject(RESPONSE_FIELDS[3], this@Configuration.entrySchedule?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[4], this@Configuration.exitSchedule?.marshaller())
      writer.writeString(RESPONSE_FIELDS[5], this@Configuration.tierUnit)
      writer.writeList(RESPONSE_FIELDS[6], this@Configuration.tiers) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("UsageDays", "UsageDays", null, true, null),
          ResponseField.forString("Availability", "Availability", null, true, null),
          ResponseField.forObject("EntrySchedule", "EntrySchedule", null, true, null),
          ResponseField.forObject("ExitSchedule", "ExitSchedule", null, true, null),
          ResponseField.forString("TierUnit", "TierUnit", null, true, null),
          ResponseField.forList("Tiers", "Tiers", null, true, null)
      )

      /**
       * Reads the secure rate configuration from the nested reader supplied by Rate1's list.
       */
      operator fun invoke(reader: ResponseReader): Configuration {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // A null entry among the usage days throws from the map, while a null list stays null.
        val usageDays = reader.readList<String>(RESPONSE_FIELDS[1]) { reader ->
          reader.readString()
        }?.map { it!! }
        val availability = reader.readString(RESPONSE_FIELDS[2])
        // The entry and exit schedules share a field layout but use separate classes,
        // EntrySchedule and ExitSchedule.
        val entrySchedule = reader.readObject<EntrySchedule>(RESPONSE_FIELDS[3]) { reader ->
          EntrySchedule(reader)
        }
        val exitSchedule = reader.readObject<ExitSchedule>(RESPONSE_FIELDS[4]) { reader ->
          ExitSchedule(reader)
        }
        val tierUnit = reader.readString(RESPONSE_FIELDS[5])
        // Tier items may be null and are kept at their positions in the list.
        val tiers = reader.readList<Tier>(RESPONSE_FIELDS[6]) { reader ->
          reader.readObject<Tier> { reader ->
            Tier(reader)
          }
        }
        return Configuration(
          __typename = __typename,
          usageDays = usageDays,
          availability = availability,
          entrySchedule = entrySchedule,
          exitSchedule = exitSchedule,
          tierUnit = tierUnit,
          tiers = tiers
        )
      }

      fun Mapper(): ResponseFieldMapper<Configuration> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // A time window for entry: start and end strings plus flags marking either end as falling on the
  // next day. Nothing here parses the strings or compares start with end.
  data class EntrySchedule(
    val __typename: String = "SecureSchedule",
    val startTime: String?,
    val endTime: String?,
    val startNextDay: Boolean?,
    val endNextDay: Boolean?
  ) {
    /**
     * Writes the two time strings and the two next-day flags after __typename.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@EntrySchedule.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@EntrySchedule.startTime)
      writer.writeString(RESPONSE_FIELDS[2], this@EntrySchedule.endTime)
      writer.writeBoolean(RESPONSE_FIELDS[3], this@EntrySchedule.startNextDay)
      writer.writeBoolean(RESPONSE_FIELDS[4], this@EntrySchedule.endNextDay)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("StartTime", "StartTime", null, true, null),
          ResponseField.forString("EndTime", "EndTime", null, true, null),
          ResponseField.forBoolean("StartNextDay", "StartNextDay", null, true, null),
          ResponseField.forBoolean("EndNextDay", "EndNextDay", null, true, null)
      )

      /**
       * All four values are optional and read as is, so a window with only a start time is
       * accepted.
       */
      operator fun invoke(reader: ResponseReader): EntrySchedule {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val startTime = reader.readString(RESPONSE_FIELDS[1])
        val endTime = reader.readString(RESPONSE_FIELDS[2])
        val startNextDay = reader.readBoolean(RESPONSE_FIELDS[3])
        val endNextDay = reader.readBoolean(RESPONSE_FIELDS[4])
        return EntrySchedule(
          __typename = __typename,
          startTime = startTime,
          endTime = endTime,
          startNextDay = startNextDay,
          endNextDay = endNextDay
        )
      }

      fun Mapper(): ResponseFieldMapper<EntrySchedule> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // The exit-side window, with the same layout as EntrySchedule but its own class and table.
  data class ExitSchedule(
    val __typename: String = "SecureSchedule",
    val startTime: String?,
    val endTime: String?,
    val startNextDay: Boolean?,
    val endNextDay: Boolean?
  ) {
    /**
     * Writes the exit window in the same order as EntrySchedule.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ExitSchedule.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@ExitSchedule.startTime)
      writer.writeString(RESPONSE_FIELDS[2], this@ExitSchedule.endTime)
      writer.writeBoolean(RESPONSE_FIELDS[3], this@ExitSchedule.startNextDay)
      writer.writeBoolean(RESPONSE_FIELDS[4], this@ExitSchedule.endNextDay)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("StartTime", "StartTime", null, true, null),
          ResponseField.forString("EndTime", "EndTime", null, true, null),
          ResponseField.forBoolean("StartNextDay", "StartNextDay", null, true, null),
          ResponseField.forBoolean("EndNextDay", "EndNextDay", null, true, null)
      )

      /**
       * Reads the exit window. As with entry, no check ties endTime to startTime or to the
       * next-day flags.
       */
      operator fun invoke(reader: ResponseReader): ExitSchedule {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val startTime = reader.readString(RESPONSE_FIELDS[1])
        val endTime = reader.readString(RESPONSE_FIELDS[2])
        val startNextDay = reader.readBoolean(RESPONSE_FIELDS[3])
        val endNextDay = reader.readBoolean(RESPONSE_FIELDS[4])
        return ExitSchedule(
          __typename = __typename,
          startTime = startTime,
          endTime = endTime,
          startNextDay = startNextDay,
          endNextDay = endNextDay
        )
      }

      fun Mapper(): ResponseFieldMapper<ExitSchedule> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // One pricing tier of a secure rate configuration: a description, an integer range, and drive-up
  // and pre-book rates.
  data class Tier(
    val __typename: String = "SecureTier",
    val description: String?,
    val rangeFrom: Int?,
    val rangeTo: Int?,
    val driveUpRate: Double?,
    val preBookRate: Double?
  ) {
    /**
     * Writes both range bounds as Ints and both rates as Doubles, passing nulls through.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Tier.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Tier.description)
      writer.writeInt(RESPONSE_FIELDS[2], this@Tier.rangeFrom)
      writer.writeInt(RESPONSE_FIELDS[3], this@Tier.rangeTo)
      writer.writeDouble(RESPONSE_FIELDS[4], this@Tier.driveUpRate)
      writer.writeDouble(RESPONSE_FIELDS[5], this@Tier.preBookRate)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("Description", "Description", null, true, null),
          ResponseField.forInt("RangeFrom", "RangeFrom", null, true, null),
          ResponseField.forInt("RangeTo", "RangeTo", null, true, null),
          ResponseField.forDouble("DriveUpRate", "DriveUpRate", null, true, null),
          ResponseField.forDouble("PreBookRate", "PreBookRate", null, true, null)
      )

      /**
       * Nothing checks that rangeFrom is at most rangeTo or that tiers are contiguous. Values are
       * taken as read.
       */
      operator fun invoke(reader: ResponseReader): Tier {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val description = reader.readString(RESPONSE_FIELDS[1])
        val rangeFrom = reader.readInt(RESPONSE_FIELDS[2])
        val rangeTo = reader.readInt(RESPONSE_FIELDS[3])
        val driveUpRate = reader.readDouble(RESPONSE_FIELDS[4])
        val preBookRate = reader.readDouble(RESPONSE_FIELDS[5])
        return Tier(
          __typename = __typename,
          description = description,
          rangeFrom = rangeFrom,
          rangeTo = rangeTo,
          driveUpRate = driveUpRate,
          preBookRate = preBookRate
        )
      }

      fun Mapper(): ResponseFieldMapper<Tier> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // A secure car park category given by type, name and description strings, all optional.
  data class Category(
    val __typename: String = "SecureCategory",
    val type: String?,
    val name: String?,
    val description: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Category.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Category.type)
      writer.writeString(RESPONSE_FIELDS[2], this@Category.name)
      writer.writeString(RESPONSE_FIELDS[3], this@Category.description)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("Type", "Type", null, true, null),
          ResponseField.forString("Name", "Name", null, true, null),
          ResponseField.forString("Description", "Description", null, true, null)
      )

      /**
       * Reads the three optional strings. Type stays a plain string here and is not converted to
       * an enum.
       */
      operator fun invoke(reader: ResponseReader): Category {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])
        val name = reader.readString(RESPONSE_FIELDS[2])
        val description = reader.readString(RESPONSE_FIELDS[3])
        return Category(
          __typename = __typename,
          type = type,
          name = name,
          description = description
        )
      }

      fun Mapper(): ResponseFieldMapper<Category> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // Booking limits of the secure car park as three optional Ints.
  data class Policy(
    val __typename: String = "SecurePolicy",
    val minBooking: Int?,
    val minBookingAmend: Int?,
    val maxAdvanceBookingDays: Int?
  ) {
    /**
     * Writes the three limits in table order, with null for any that are unset.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Policy.__typename)
      writer.writeInt(RESPONSE_FIELDS[1], this@Policy.minBooking)
      writer.writeInt(RESPONSE_FIELDS[2], this@Policy.minBookingAmend)
      writer.writeInt(RESPONSE_FIELDS[3], this@Policy.maxAdvanceBookingDays)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("MinBooking", "MinBooking", null, true, null),
          ResponseField.forInt("MinBookingAmend", "MinBookingAmend", null, true, null),
          ResponseField.forInt("MaxAdvanceBookingDays", "MaxAdvanceBookingDays", null, true, null)
      )

      /**
       * A null limit stays null rather than becoming zero, so callers must tell an unset limit
       * apart from a limit of 0.
       */
      operator fun invoke(reader: ResponseReader): Policy {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val minBooking = reader.readInt(RESPONSE_FIELDS[1])
        val minBookingAmend = reader.readInt(RESPONSE_FIELDS[2])
        val maxAdvanceBookingDays = reader.readInt(RESPONSE_FIELDS[3])
        return Policy(
          __typename = __typename,
          minBooking = minBooking,
          minBookingAmend = minBookingAmend,
          maxAdvanceBookingDays = maxAdvanceBookingDays
        )
      }

      fun Mapper(): ResponseFieldMapper<Policy> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * The site's configuration; named Configuration1 because Configuration is taken by the secure rate configuration.
   */
  data class Configuration1(
    val __typename: String = "SiteConfiguration",
    val siteConfigurationID: Int?,
    val hasLPRPayAfterExit: Boolean?,
    val hasLPRPayOnExit: Boolean?,
    val hasLPRPayOnEntry: Boolean?,
    val hasLPRPayAutomatically: Boolean?,
    val outstandingBalanceExpiryMinutes: Int?,
    val locationCode: String?,
    val maxSessionDuration: Int?,
    val maxDuration: Int?,
    val siteCategory: SiteCategory?
  ) {
    /**
     * Writes the eleven entries in order, converting siteCategory to its raw string.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Configuration1.__typename)
      writer.writeInt(RESPONSE_FIELDS[1], this@Configuration1.siteConfigurationID)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@Configuration1.hasLPRPayAfterExit)
      writer.writeBoolean(RESPONSE_FIELDS[3], this@Configuration1.hasLPRPayOnExit)
      writer.writeBoolean(RESPONSE_FIELDS[4], this@Configuration1.hasLPRPayOnEntry)
      writer.writeBoolean(RESPONSE_FIELDS[5], this@Configuration1.hasLPRPayAutomatically)
      writer.writeInt(RESPONSE_FIELDS[6], this@Configuration1.outstandingBalanceExpiryMinutes)
      writer.writeString(RESPONSE_FIELDS[7], this@Configuration1.locationCode)
      writer.writeInt(RESPONSE_FIELDS[8], this@Configuration1.maxSessionDuration)
      writer.writeInt(RESPONSE_FIELDS[9], this@Configuration1.maxDuration)
      writer.writeString(RESPONSE_FIELDS[10], this@Configuration1.siteCategory?.rawValue)
    }

    companion object {
      /**
       * Index 10 is forEnum, and marshaller and invoke treat it as a string at that same index.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("SiteConfigurationID", "SiteConfigurationID", null, true, null),
          ResponseField.forBoolean("HasLPRPayAfterExit", "HasLPRPayAfterExit", null, true, null),
          ResponseField.forBoolean("HasLPRPayOnExit", "HasLPRPayOnExit", null, true, null),
          ResponseField.forBoolean("HasLPRPayOnEntry", "HasLPRPayOnEntry", null, true, null),
          ResponseField.forBoolean("HasLPRPayAutomatically", "HasLPRPayAutomatically", null, true, null),
          ResponseField.forInt("OutstandingBalanceExpiryMinutes", "OutstandingBalanceExpiryMinutes", null, true, null),
          ResponseField.forString("LocationCode", "LocationCode", null, true, null),
          ResponseField.forInt("MaxSessionDuration", "MaxSessionDuration", null, true, null),
          ResponseField.forInt("MaxDuration", "MaxDuration", null, true, null),
          ResponseField.forEnum("SiteCategory", "SiteCategory", null, true, null)
      )

      /**
       * The four LPR flags are read independently. Nothing here enforces any combination of them.
       */
      operator fun invoke(reader: ResponseReader): Configuration1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val siteConfigurationID = reader.readInt(RESPONSE_FIELDS[1])
        val hasLPRPayAfterExit = reader.readBoolean(RESPONSE_FIELDS[2])
        val hasLPRPayOnExit = reader.readBoolean(RESPONSE_FIELDS[3])
        val hasLPRPayOnEntry = reader.readBoolean(RESPONSE_FIELDS[4])
        val hasLPRPayAutomatically = reader.readBoolean(RESPONSE_FIELDS[5])
        val outstandingBalanceExpiryMinutes = reader.readInt(RESPONSE_FIELDS[6])
        val locationCode = reader.readString(RESPONSE_FIELDS[7])
        val maxSessionDuration = reader.readInt(RESPONSE_FIELDS[8])
        val maxDuration = reader.readInt(RESPONSE_FIELDS[9])
        // safeValueOf runs only for a non-null string. A missing SiteCategory leaves siteCategory
        // null.
        val siteCategory = reader.readString(RESPONSE_FIELDS[10])?.let { SiteCategory.safeValueOf(it) }
        return Configuration1(
          __typename = __typename,
          siteConfigurationID = siteConfigurationID,
          hasLPRPayAfterExit = hasLPRPayAfterExit,
          hasLPRPayOnExit = hasLPRPayOnExit,
          hasLPRPayOnEntry = hasLPRPayOnEntry,
          hasLPRPayAutomatically = hasLPRPayAutomatically,
          outstandingBalanceExpiryMinutes = outstandingBalanceExpiryMinutes,
          locationCode = locationCode,
          maxSessionDuration = maxSessionDuration,
          maxDuration = maxDuration,
          siteCategory = siteCategory
        )
      }

      fun Mapper(): ResponseFieldMapper<Configuration1> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  // A lease rate reference holding only its required id.
  data class AvailableLeaseRate(
    val __typename: String = "LeaseRate",
    val leaseRateID: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AvailableLeaseRate.__typename)
      // leaseRateID is non-null by type and is written as an Int.
      writer.writeInt(RESPONSE_FIELDS[1], this@AvailableLeaseRate.leaseRateID)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("LeaseRateID", "LeaseRateID", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): AvailableLeaseRate {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The !! rejects a lease rate without an id, and SiteInfo's map on the surrounding list
        // rejects a null entry, so every element of availableLeaseRates carries an id.
        val leaseRateID = reader.readInt(RESPONSE_FIELDS[1])!!
        return AvailableLeaseRate(
          __typename = __typename,
          leaseRateID = leaseRateID
        )
      }

      /**
       * Exposes AvailableLeaseRate's invoke as a ResponseFieldMapper.
       */
      fun Mapper(): ResponseFieldMapper<AvailableLeaseRate> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }
}

package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * Model of the CurrentUser fragment on User. Each property's nullability follows the optional flag
 * of its entry in RESPONSE_FIELDS. For example, numberplates is a non-null list with optional set
 * to false, while vehicles may be null. Changing one side without the other lets a null reach a
 * field declared required.
 */
data class CurrentUser(
  public val __typename: String = "User",
  public val userID: Int,
  public val email: String,
  public val firstName: String,
  public val lastName: String,
  public val phone: String?,
  public val countryCode: String?,
  public val lastUsedAppVersion: String?,
  public val isAdmin: Boolean,
  public val isCSAdmin: Boolean,
  public val adminDashboardEnabled: Boolean,
  public val featuresPreview: Boolean,
  public val debugEnabled: Boolean,
  public val marketingEmailConsent: Boolean?,
  public val allowEntryNotifications: Boolean?,
  public val singleUseEntryCode: String?,
  public val hasEnforcementAccess: Boolean?,
  public val hasAttendantAccess: Boolean?,
  public val hasAzureADAccount: Boolean?,
  public val usageDisclaimerAcceptedOn: Int?,
  public val preferences: Preferences?,
  public val vehicles: List<Vehicle>?,
  public val numberplates: List<Numberplate1>,
  public val unpaidPaymentSummary: UnpaidPaymentSummary?,
  public val unpaidPaymentSummaryV2: List<UnpaidPaymentSummaryV2>?,
  public val defaultPaymentOption: DefaultPaymentOption?,
  public val paymentOptions: List<PaymentOption>?,
  public val eventPasses: List<EventPass>?,
  public val country: String?,
  public val state: String?,
  public val preferredContactMethod: String?,
  public val agreedToTC: Boolean?,
  public val mailingLists: List<MailingList>?,
  public val canMigrate: Boolean?,
  public val phonePrefix: String?,
  public val remoteAccess: List<RemoteAccess>?,
) : GraphqlFragment {
  // Writes this instance back in response shape, keyed by the response names in RESPONSE_FIELDS
  // (for example "UserID", not userID). Every write picks its field by index, so entry i and the
  // i-th write must describe the same property. Inserting a field in the middle of the array
  // without renumbering every later write puts values under the wrong keys or with the wrong type.
  public override fun marshaller(): ResponseFieldMarshaller {
    val `$writer`: ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        // Defaults to "User", the type condition in FRAGMENT_DEFINITION, so instances built by
        // hand still carry a valid typename.
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], userID)
        writer.writeString(RESPONSE_FIELDS[2], email)
        writer.writeString(RESPONSE_FIELDS[3], firstName)
        writer.writeString(RESPONSE_FIELDS[4], lastName)
        writer.writeString(RESPONSE_FIELDS[5], phone)
        writer.writeString(RESPONSE_FIELDS[6], countryCode)
        writer.writeString(RESPONSE_FIELDS[7], lastUsedAppVersion)
        writer.writeBoolean(RESPONSE_FIELDS[8], isAdmin)
        writer.writeBoolean(RESPONSE_FIELDS[9], isCSAdmin)
        writer.writeBoolean(RESPONSE_FIELDS[10], adminDashboardEnabled)
        writer.writeBoolean(RESPONSE_FIELDS[11], featuresPreview)
        writer.writeBoolean(RESPONSE_FIELDS[12], debugEnabled)
        // From this write on, the Boolean, String and Int fields are nullable. A null is written
        // as an explicit null under its key, not left out.
        writer.writeBoolean(RESPONSE_FIELDS[13], marketingEmailConsent)
        writer.writeBoolean(RESPONSE_FIELDS[14], allowEntryNotifications)
        writer.writeString(RESPONSE_FIELDS[15], singleUseEntryCode)
        writer.writeBoolean(RESPONSE_FIELDS[16], hasEnforcementAccess)
        writer.writeBoolean(RESPONSE_FIELDS[17], hasAttendantAccess)
        writer.writeBoolean(RESPONSE_FIELDS[18], hasAzureADAccount)
        writer.writeInt(RESPONSE_FIELDS[19], usageDisclaimerAcceptedOn)
        // A null preferences gives a null marshaller, so the key is written as null and no nested
        // object is produced.
        writer.writeObject(RESPONSE_FIELDS[20], preferences?.marshaller())
        // The item writer is only reached for a non-null list. An empty list gives an empty array
        // and a null list gives null. Elements are non-null types, so no per-item null handling is
        // needed.
        writer.writeList(RESPONSE_FIELDS[21], vehicles) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        // Numberplates is the only list marked required. The safe call stays for the shape of the
        // lambda, but this property can never be null.
        writer.writeList(RESPONSE_FIELDS[22], numberplates) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        // Kept apart from the V2 list at index 24. Both are written, and neither replaces the
        // other.
        writer.writeObject(RESPONSE_FIELDS[23], unpaidPaymentSummary?.marshaller())
        writer.writeList(RESPONSE_FIELDS[24], unpaidPaymentSummaryV2) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        writer.writeObject(RESPONSE_FIELDS[25], defaultPaymentOption?.marshaller())
        writer.writeList(RESPONSE_FIELDS[26], paymentOptions) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        writer.writeList(RESPONSE_FIELDS[27], eventPasses) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        writer.writeString(RESPONSE_FIELDS[28], country)
        writer.writeString(RESPONSE_FIELDS[29], state)
        writer.writeString(RESPONSE_FIELDS[30], preferredContactMethod)
        writer.writeBoolean(RESPONSE_FIELDS[31], agreedToTC)
        writer.writeList(RESPONSE_FIELDS[32], mailingLists) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        writer.writeBoolean(RESPONSE_FIELDS[33], canMigrate)
        writer.writeString(RESPONSE_FIELDS[34], phonePrefix)
        writer.writeList(RESPONSE_FIELDS[35], remoteAccess) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
      }
    }
    // A new marshaller is built on every call and reads this instance's vals. Since they never
    // change, calling it repeatedly gives the same output.
    return `$writer`
  }

  // RESPONSE_FIELDS is private, so only marshaller() reads these indices.
  public companion object {
    // Field order matches the indices used in marshaller().
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forInt("UserID", "UserID", null, false, null),
      ResponseField.forString("Email", "Email", null, false, null),
      ResponseField.forString("FirstName", "FirstName", null, false, null),
      ResponseField.forString("LastName", "LastName", null, false, null),
      ResponseField.forString("Phone", "Phone", null, true, null),
      ResponseField.forString("CountryCode", "CountryCode", null, true, null),
      ResponseField.forString("LastUsedAppVersion", "LastUsedAppVersion", null, true, null),
      ResponseField.forBoolean("IsAdmin", "IsAdmin", null, false, null),
      ResponseField.forBoolean("IsCSAdmin", "IsCSAdmin", null, false, null),
      ResponseField.forBoolean("AdminDashboardEnabled", "AdminDashboardEnabled", null, false, null),
      ResponseField.forBoolean("FeaturesPreview", "FeaturesPreview", null, false, null),
      ResponseField.forBoolean("DebugEnabled", "DebugEnabled", null, false, null),
      ResponseField.forBoolean("MarketingEmailConsent", "MarketingEmailConsent", null, true, null),
      ResponseField.forBoolean("AllowEntryNotifications", "AllowEntryNotifications", null, true,
          null),
      ResponseField.forString("SingleUseEntryCode", "SingleUseEntryCode", null, true, null),
      ResponseField.forBoolean("HasEnforcementAccess", "HasEnforcementAccess", null, true, null),
      ResponseField.forBoolean("HasAttendantAccess", "HasAttendantAccess", null, true, null),
      ResponseField.forBoolean("HasAzureADAccount", "HasAzureADAccount", null, true, null),
      ResponseField.forInt("UsageDisclaimerAcceptedOn", "UsageDisclaimerAcceptedOn", null, true,
          null),
      ResponseField.forObject("Preferences", "Preferences", null, true, null),
      ResponseField.forList("Vehicles", "Vehicles", null, true, null),
      ResponseField.forList("Numberplates", "Numberplates", null, false, null),
      ResponseField.forObject("UnpaidPaymentSummary", "UnpaidPaymentSummary", null, true, null),
      ResponseField.forList("UnpaidPaymentSummaryV2", "UnpaidPaymentSummaryV2", null, true, null),
      ResponseField.forObject("DefaultPaymentOption", "DefaultPaymentOption", null, true, null),
      ResponseField.forList("PaymentOptions", "PaymentOptions", null, true, null),
      ResponseField.forList("EventPasses", "EventPasses", null, true, null),
      ResponseField.forString("Country", "Country", null, true, null),
      ResponseField.forString("State", "State", null, true, null),
      ResponseField.forString("PreferredContactMethod", "PreferredContactMethod", null, true, null),
      ResponseField.forBoolean("AgreedToTC", "AgreedToTC", null, true, null),
      ResponseField.forList("MailingLists", "MailingLists", null, true, null),
      ResponseField.forBoolean("CanMigrate", "CanMigrate", null, true, null),
      ResponseField.forString("PhonePrefix", "PhonePrefix", null, true, null),
      ResponseField.forList("RemoteAccess", "RemoteAccess", null, true, null)
    )

    /**
     * Selection text for this fragment. Its top-level fields must stay the same set as
     * RESPONSE_FIELDS. Each nested selection, such as Vehicles with its Numberplate, must match
     * the fields that the nested model classes read and write. Adding a field here alone means the
     * server returns it but nothing stores it.
     */
    val FRAGMENT_DEFINITION: String =
        "fragment CurrentUser on User {\n  __typename\n  UserID\n  Email\n  FirstName\n  LastName\n  Phone\n  CountryCode\n  LastUsedAppVersion\n  IsAdmin\n  IsCSAdmin\n  AdminDashboardEnabled\n  FeaturesPreview\n  DebugEnabled\n  MarketingEmailConsent\n  AllowEntryNotifications\n  SingleUseEntryCode\n  HasEnforcementAccess\n  HasAttendantAccess\n  HasAzureADAccount\n  UsageDisclaimerAcceptedOn\n  Preferences {\n    __typename\n    SessionOpenReminders\n    SessionCloseReminders\n  }\n  Vehicles {\n    __typename\n    VehicleID\n    IsPrimaryVehicle\n    Numberplate {\n      __typename\n      NumberplateID\n      Numberplate\n      CountryCode\n      StateCode\n      ANPREnabled\n    }\n  }\n  Numberplates {\n    __typename\n    NumberplateID\n    Numberplate\n    CountryCode\n    StateCode\n    ANPREnabled\n  }\n  UnpaidPaymentSummary {\n    __typename\n    ParkingSessions {\n      __typename\n      ParkingSessionID\n      FinalFee\n    }\n    LeasePayments {\n      __typename\n      LeasePaymentID\n      Fee\n    }\n    UserLeases {\n      __typename\n      UserLeaseID\n      CancelFee\n    }\n    TotalUnpaid\n    TotalPayments\n  }\n  UnpaidPaymentSummaryV2 {\n    __typename\n    TotalUnpaid\n    TotalPayments\n    CountryCode\n    Currency\n  }\n  DefaultPaymentOption {\n    __typename\n    PaymentOptionID\n    CardNumberPreview\n    CreditCardType\n    CanRemove\n    AdvamAUToken\n    AdvamNZToken\n    IsAdvamAUTokenized\n    IsAdvamNZTokenized\n  }\n  PaymentOptions {\n    __typename\n    PaymentOptionID\n    CardNumberPreview\n    CreditCardType\n    CanRemove\n    IsDefault\n    AdvamAUToken\n    AdvamNZToken\n    IsAdvamAUTokenized\n    IsAdvamNZTokenized\n  }\n  EventPasses {\n    __typename\n    EventPassID\n    Code\n    Status\n    QRCode\n    Sites {\n      __typename\n      Currency\n      SiteID\n      Name\n    }\n    Group {\n      __typename\n      OrganizationAccessGroupID\n      Name\n      AllowMultiEntry\n    }\n    Event {\n      __typename\n      EventID\n      Name\n      StartTimestamp\n      EndTimestamp\n      Brand {\n        __typename\n        IconLogo\n      }\n      EventSeries {\n        __typename\n        EventSeriesID\n        Name\n      }\n    }\n    HasCheckInHistory\n  }\n  Country\n  State\n  PreferredContactMethod\n  AgreedToTC\n  MailingLists {\n    __typename\n    id\n    mailingListType\n  }\n  CanMigrate\n  PhonePrefix\n  RemoteAccess {\n    __typename\n    SiteID\n  }\n}"
  }
}

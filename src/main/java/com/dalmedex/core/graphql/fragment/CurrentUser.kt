/*
 * Converts a user fragment between Apollo's response reader and writer and a tree of immutable
 * Kotlin data classes. Reading starts at a Mapper. Its invoke pulls each field by index from the
 * class's private RESPONSE_FIELDS array and hands object and list fields to the nested classes'
 * own invoke operators. Writing walks the same indices in the same order through each marshaller.
 * In every class, read order, write order and RESPONSE_FIELDS must stay in step, and each entry's
 * optional flag matches the property's Kotlin nullability. FRAGMENT_DEFINITION holds the query
 * text whose selection set these classes mirror.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.EventStatus

/**
 * Holds one parsed user. A property typed without ? has three things in step: its RESPONSE_FIELDS
 * entry has optional set to false, and its read in invoke ends in !!. Changing one of the three
 * without the others makes parsing or writing disagree with the declared type. The __typename
 * default applies only when code builds an instance directly, because invoke always passes the
 * value it read.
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
  // Returns a marshaller object that reads this instance's properties only when marshal runs. It
  // writes each one under the same RESPONSE_FIELDS index that invoke reads from, so a parse
  // followed by a write puts every field back in its place.
  public override fun marshaller(): ResponseFieldMarshaller {
    val `$writer`: ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        // Index 0 is __typename in every class in this file. Each write pairs an index with the
        // entry declared at that position in RESPONSE_FIELDS, so inserting a field means shifting
        // every later index in both marshaller and invoke.
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], userID)
        writer.writeString(RESPONSE_FIELDS[2], email)
        writer.writeString(RESPONSE_FIELDS[3], firstName)
        writer.writeString(RESPONSE_FIELDS[4], lastName)
        // Nullable strings such as phone are passed as they are, null included, because
        // writeString takes a nullable value.
        writer.writeString(RESPONSE_FIELDS[5], phone)
        writer.writeString(RESPONSE_FIELDS[6], countryCode)
        writer.writeString(RESPONSE_FIELDS[7], lastUsedAppVersion)
        // The Booleans at indices 8 to 12 are non-null properties, while every later Boolean may
        // be null; writeBoolean accepts both.
        writer.writeBoolean(RESPONSE_FIELDS[8], isAdmin)
        writer.writeBoolean(RESPONSE_FIELDS[9], isCSAdmin)
        writer.writeBoolean(RESPONSE_FIELDS[10], adminDashboardEnabled)
        writer.writeBoolean(RESPONSE_FIELDS[11], featuresPreview)
        writer.writeBoolean(RESPONSE_FIELDS[12], debugEnabled)
        writer.writeBoolean(RESPONSE_FIELDS[13], marketingEmailConsent)
        writer.writeBoolean(RESPONSE_FIELDS[14], allowEntryNotifications)
        writer.writeString(RESPONSE_FIELDS[15], singleUseEntryCode)
        writer.writeBoolean(RESPONSE_FIELDS[16], hasEnforcementAccess)
        writer.writeBoolean(RESPONSE_FIELDS[17], hasAttendantAccess)
        writer.writeBoolean(RESPONSE_FIELDS[18], hasAzureADAccount)
        // usageDisclaimerAcceptedOn is written as a plain Int with no conversion, matching the
        // forInt entry at index 19.
        writer.writeInt(RESPONSE_FIELDS[19], usageDisclaimerAcceptedOn)
        // When preferences is null, the safe call hands writeObject a null marshaller instead of
        // calling into a missing object.
        writer.writeObject(RESPONSE_FIELDS[20], preferences?.marshaller())
        // The callback's list parameter is nullable, so ?.forEach writes no items for a null
        // vehicles list. After invoke's map { it!! } no element is null, so each one is marshalled
        // without a check.
        writer.writeList(RESPONSE_FIELDS[21], vehicles) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        // numberplates is non-null, yet the callback still needs ?. because the writer hands it a
        // nullable list type. An empty list writes zero items.
        writer.writeList(RESPONSE_FIELDS[22], numberplates) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        // The older summary object is written through its own marshaller, which in turn writes
        // three nested lists whose items may be null.
        writer.writeObject(RESPONSE_FIELDS[23], unpaidPaymentSummary?.marshaller())
        // unpaidPaymentSummaryV2 is a list of summaries, unlike the single object at index 23. The
        // two are written independently, and either may be null.
        writer.writeList(RESPONSE_FIELDS[24], unpaidPaymentSummaryV2) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        // The default payment option is written as one object here. Each item in the
        // paymentOptions list at index 26 carries its own isDefault flag.
        writer.writeObject(RESPONSE_FIELDS[25], defaultPaymentOption?.marshaller())
        writer.writeList(RESPONSE_FIELDS[26], paymentOptions) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        // Each EventPass writes its sites, group and event through their own marshallers, so this
        // one call descends several levels, down to Brand and EventSeries.
        writer.writeList(RESPONSE_FIELDS[27], eventPasses) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        // Plain nullable strings resume after the lists. Indices 28 to 30 must stay aligned with
        // the Country, State and PreferredContactMethod entries.
        writer.writeString(RESPONSE_FIELDS[28], country)
        writer.writeString(RESPONSE_FIELDS[29], state)
        writer.writeString(RESPONSE_FIELDS[30], preferredContactMethod)
        writer.writeBoolean(RESPONSE_FIELDS[31], agreedToTC)
        // mailingLists items are never null after parsing, so value.marshaller() is called on each
        // one directly.
        writer.writeList(RESPONSE_FIELDS[32], mailingLists) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        writer.writeBoolean(RESPONSE_FIELDS[33], canMigrate)
        writer.writeString(RESPONSE_FIELDS[34], phonePrefix)
        // remoteAccess sits at index 35, the last of the 36 entries in RESPONSE_FIELDS. A new
        // field appended after it takes index 36 in the array, in invoke and here.
        writer.writeList(RESPONSE_FIELDS[35], remoteAccess) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
      }
    }
    // The returned object refers to this instance, and its properties are read-only vals, so every
    // call to marshal writes the same values.
    return `$writer`
  }

  // RESPONSE_FIELDS is private, so only marshaller() and invoke() read these indices.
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
     * Holds the fragment text used when a query spreads CurrentUser. Its selection set lists every
     * field the nested classes read, down to Brand inside Event inside EventPasses. A field added
     * to a class must also be added here, or the server will not return it and its read will find
     * no value.
     */
    val FRAGMENT_DEFINITION: String =
        "fragment CurrentUser on User {\n  __typename\n  UserID\n  Email\n  FirstName\n  LastName\n  Phone\n  CountryCode\n  LastUsedAppVersion\n  IsAdmin\n  IsCSAdmin\n  AdminDashboardEnabled\n  FeaturesPreview\n  DebugEnabled\n  MarketingEmailConsent\n  AllowEntryNotifications\n  SingleUseEntryCode\n  HasEnforcementAccess\n  HasAttendantAccess\n  HasAzureADAccount\n  UsageDisclaimerAcceptedOn\n  Preferences {\n    __typename\n    SessionOpenReminders\n    SessionCloseReminders\n  }\n  Vehicles {\n    __typename\n    VehicleID\n    IsPrimaryVehicle\n    Numberplate {\n      __typename\n      NumberplateID\n      Numberplate\n      CountryCode\n      StateCode\n      ANPREnabled\n    }\n  }\n  Numberplates {\n    __typename\n    NumberplateID\n    Numberplate\n    CountryCode\n    StateCode\n    ANPREnabled\n  }\n  UnpaidPaymentSummary {\n    __typename\n    ParkingSessions {\n      __typename\n      ParkingSessionID\n      FinalFee\n    }\n    LeasePayments {\n      __typename\n      LeasePaymentID\n      Fee\n    }\n    UserLeases {\n      __typename\n      UserLeaseID\n      CancelFee\n    }\n    TotalUnpaid\n    TotalPayments\n  }\n  UnpaidPaymentSummaryV2 {\n    __typename\n    TotalUnpaid\n    TotalPayments\n    CountryCode\n    Currency\n  }\n  DefaultPaymentOption {\n    __typename\n    PaymentOptionID\n    CardNumberPreview\n    CreditCardType\n    CanRemove\n    AdvamAUToken\n    AdvamNZToken\n    IsAdvamAUTokenized\n    IsAdvamNZTokenized\n  }\n  PaymentOptions {\n    __typename\n    PaymentOptionID\n    CardNumberPreview\n    CreditCardType\n    CanRemove\n    IsDefault\n    AdvamAUToken\n    AdvamNZToken\n    IsAdvamAUTokenized\n    IsAdvamNZTokenized\n  }\n  EventPasses {\n    __typename\n    EventPassID\n    Code\n    Status\n    QRCode\n    Sites {\n      __typename\n      Currency\n      SiteID\n      Name\n    }\n    Group {\n      __typename\n      OrganizationAccessGroupID\n      Name\n      AllowMultiEntry\n    }\n    Event {\n      __typename\n      EventID\n      Name\n      StartTimestamp\n      EndTimestamp\n      Brand {\n        __typename\n        IconLogo\n      }\n      EventSeries {\n        __typename\n        EventSeriesID\n        Name\n      }\n    }\n    HasCheckInHistory\n  }\n  Country\n  State\n  PreferredContactMethod\n  AgreedToTC\n  MailingLists {\n    __typename\n    id\n    mailingListType\n  }\n  CanMigrate\n  PhonePrefix\n  RemoteAccess {\n    __typename\n    SiteID\n  }\n}"

    /**
     * Each !! matches a field the schema marks non-null; a null from the server for any of them
     * throws a NullPointerException and the whole fragment fails to parse. The lists hold non-null
     * elements, so each is asserted with !! after reading.
     */
    @Suppress("NAME_SHADOWING")
    operator fun invoke(reader: ResponseReader): CurrentUser {
      // Reads run in RESPONSE_FIELDS order, and each required field is asserted as soon as it is
      // read. A missing required value therefore stops parsing before any later field is touched.
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val userID = reader.readInt(RESPONSE_FIELDS[1])!!
      val email = reader.readString(RESPONSE_FIELDS[2])!!
      val firstName = reader.readString(RESPONSE_FIELDS[3])!!
      val lastName = reader.readString(RESPONSE_FIELDS[4])!!
      // Optional fields keep the reader's null as it is, which is why their constructor parameters
      // are nullable.
      val phone = reader.readString(RESPONSE_FIELDS[5])
      val countryCode = reader.readString(RESPONSE_FIELDS[6])
      val lastUsedAppVersion = reader.readString(RESPONSE_FIELDS[7])
      val isAdmin = reader.readBoolean(RESPONSE_FIELDS[8])!!
      val isCSAdmin = reader.readBoolean(RESPONSE_FIELDS[9])!!
      val adminDashboardEnabled = reader.readBoolean(RESPONSE_FIELDS[10])!!
      val featuresPreview = reader.readBoolean(RESPONSE_FIELDS[11])!!
      val debugEnabled = reader.readBoolean(RESPONSE_FIELDS[12])!!
      val marketingEmailConsent = reader.readBoolean(RESPONSE_FIELDS[13])
      val allowEntryNotifications = reader.readBoolean(RESPONSE_FIELDS[14])
      val singleUseEntryCode = reader.readString(RESPONSE_FIELDS[15])
      val hasEnforcementAccess = reader.readBoolean(RESPONSE_FIELDS[16])
      val hasAttendantAccess = reader.readBoolean(RESPONSE_FIELDS[17])
      val hasAzureADAccount = reader.readBoolean(RESPONSE_FIELDS[18])
      val usageDisclaimerAcceptedOn = reader.readInt(RESPONSE_FIELDS[19])
      // readObject calls the lambda with a reader scoped to the nested object. Preferences(obj)
      // resolves to the companion's invoke operator rather than the constructor, because no
      // constructor takes a ResponseReader.
      val preferences = reader.readObject<Preferences>(RESPONSE_FIELDS[20]) { obj ->
        Preferences(obj)
      }
      // readList gives the lambda one item reader per element, and each element is read as an
      // object. The resulting list of nullable items is narrowed with map { it!! }, which builds a
      // new list. A null Vehicles list stays null because of ?.map.
      val vehicles = reader.readList<Vehicle>(RESPONSE_FIELDS[21]) { reader ->
        reader.readObject<Vehicle> { obj ->
          Vehicle(obj)
        }
      }?.map { it!! }
      // Unlike the other lists, Numberplates must itself be present: !! throws on a null list
      // before map runs. An empty array parses to an empty list.
      val numberplates = reader.readList<Numberplate1>(RESPONSE_FIELDS[22]) { reader ->
        reader.readObject<Numberplate1> { obj ->
          Numberplate1(obj)
        }
      }!!.map { it!! }
      // The older payment summary keeps null elements inside its three lists, unlike the lists
      // this method narrows.
      val unpaidPaymentSummary = reader.readObject<UnpaidPaymentSummary>(RESPONSE_FIELDS[23]) { obj ->
        UnpaidPaymentSummary(obj)
      }
      val unpaidPaymentSummaryV2 = reader.readList<UnpaidPaymentSummaryV2>(RESPONSE_FIELDS[24]) { reader ->
        reader.readObject<UnpaidPaymentSummaryV2> { obj ->
          UnpaidPaymentSummaryV2(obj)
        }
      }?.map { it!! }
      // defaultPaymentOption is read as a single optional object, separately from the
      // paymentOptions list and its per-item isDefault flags.
      val defaultPaymentOption = reader.readObject<DefaultPaymentOption>(RESPONSE_FIELDS[25]) { obj ->
        DefaultPaymentOption(obj)
      }
      val paymentOptions = reader.readList<PaymentOption>(RESPONSE_FIELDS[26]) { reader ->
        reader.readObject<PaymentOption> { obj ->
          PaymentOption(obj)
        }
      }?.map { it!! }
      // EventPass parsing descends into sites, group and event. A failure deep inside an event,
      // such as a missing timestamp, surfaces here and fails the whole user.
      val eventPasses = reader.readList<EventPass>(RESPONSE_FIELDS[27]) { reader ->
        reader.readObject<EventPass> { obj ->
          EventPass(obj)
        }
      }?.map { it!! }
      val country = reader.readString(RESPONSE_FIELDS[28])
      val state = reader.readString(RESPONSE_FIELDS[29])
      val preferredContactMethod = reader.readString(RESPONSE_FIELDS[30])
      val agreedToTC = reader.readBoolean(RESPONSE_FIELDS[31])
      // mailingLists follows the same rule as the other optional lists: the list may be null, but
      // its elements may not.
      val mailingLists = reader.readList<MailingList>(RESPONSE_FIELDS[32]) { reader ->
        reader.readObject<MailingList> { obj ->
          MailingList(obj)
        }
      }?.map { it!! }
      val canMigrate = reader.readBoolean(RESPONSE_FIELDS[33])
      val phonePrefix = reader.readString(RESPONSE_FIELDS[34])
      val remoteAccess = reader.readList<RemoteAccess>(RESPONSE_FIELDS[35]) { reader ->
        reader.readObject<RemoteAccess> { obj ->
          RemoteAccess(obj)
        }
      }?.map { it!! }
      // Named arguments keep this call correct if the constructor's parameter order changes.
      // Several nested classes pass their arguments by position instead.
      return CurrentUser(
        __typename = __typename,
        userID = userID,
        email = email,
        firstName = firstName,
        lastName = lastName,
        phone = phone,
        countryCode = countryCode,
        lastUsedAppVersion = lastUsedAppVersion,
        isAdmin = isAdmin,
        isCSAdmin = isCSAdmin,
        adminDashboardEnabled = adminDashboardEnabled,
        featuresPreview = featuresPreview,
        debugEnabled = debugEnabled,
        marketingEmailConsent = marketingEmailConsent,
        allowEntryNotifications = allowEntryNotifications,
        singleUseEntryCode = singleUseEntryCode,
        hasEnforcementAccess = hasEnforcementAccess,
        hasAttendantAccess = hasAttendantAccess,
        hasAzureADAccount = hasAzureADAccount,
        usageDisclaimerAcceptedOn = usageDisclaimerAcceptedOn,
        preferences = preferences,
        vehicles = vehicles,
        numberplates = numberplates,
        unpaidPaymentSummary = unpaidPaymentSummary,
        unpaidPaymentSummaryV2 = unpaidPaymentSummaryV2,
        defaultPaymentOption = defaultPaymentOption,
        paymentOptions = paymentOptions,
        eventPasses = eventPasses,
        country = country,
        state = state,
        preferredContactMethod = preferredContactMethod,
        agreedToTC = agreedToTC,
        mailingLists = mailingLists,
        canMigrate = canMigrate,
        phonePrefix = phonePrefix,
        remoteAccess = remoteAccess
      )
    }

    /**
     * Entry point Apollo uses to turn a response reader into a CurrentUser.
     */
    fun Mapper(): ResponseFieldMapper<CurrentUser> = ResponseFieldMapper {
      // CurrentUser(it) resolves to the companion invoke, so Apollo's mapper and direct parsing
      // share one path.
      CurrentUser(it)
    }
  }

  // Brand appears only inside Event and carries a nullable icon logo string.
  data class Brand(
    val __typename: String = "Brand",
    val iconLogo: String?
  ) {
    /**
     * this@Brand names the outer instance explicitly; inside the lambda, it is the writer.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], this@Brand.__typename)
      it.writeString(RESPONSE_FIELDS[1], this@Brand.iconLogo)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("IconLogo", "IconLogo", null, true, null)
      )

      @Suppress("NAME_SHADOWING", "USELESS_CAST")
      operator fun invoke(reader: ResponseReader): Brand {
        // A missing __typename throws, while a missing IconLogo leaves iconLogo null.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val iconLogo = reader.readString(RESPONSE_FIELDS[1])
        return Brand(
          __typename = __typename,
          iconLogo = iconLogo
        )
      }

      fun Mapper(): ResponseFieldMapper<Brand> = ResponseFieldMapper {
        Brand(it)
      }
    }
  }

  // Describes the single default card. It has the same fields as PaymentOption except IsDefault,
  // so every index after CanRemove is one lower here: the first token string is index 5 here and
  // index 6 in PaymentOption.
  data class DefaultPaymentOption(
    val __typename: String = "PaymentOption",
    val paymentOptionID: Int,
    val cardNumberPreview: String,
    val creditCardType: String,
    val canRemove: Boolean,
    val advamAUToken: String?,
    val advamNZToken: String?,
    val isAdvamAUTokenized: Boolean?,
    val isAdvamNZTokenized: Boolean?
  ) {
    /**
     * Writes the nine fields in RESPONSE_FIELDS order. The last four, two token strings and two
     * tokenized flags, are nullable and may be written as null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], this@DefaultPaymentOption.__typename)
      it.writeInt(RESPONSE_FIELDS[1], this@DefaultPaymentOption.paymentOptionID)
      it.writeString(RESPONSE_FIELDS[2], this@DefaultPaymentOption.cardNumberPreview)
      it.writeString(RESPONSE_FIELDS[3], this@DefaultPaymentOption.creditCardType)
      it.writeBoolean(RESPONSE_FIELDS[4], this@DefaultPaymentOption.canRemove)
      it.writeString(RESPONSE_FIELDS[5], this@DefaultPaymentOption.advamAUToken)
      it.writeString(RESPONSE_FIELDS[6], this@DefaultPaymentOption.advamNZToken)
      it.writeBoolean(RESPONSE_FIELDS[7], this@DefaultPaymentOption.isAdvamAUTokenized)
      it.writeBoolean(RESPONSE_FIELDS[8], this@DefaultPaymentOption.isAdvamNZTokenized)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("PaymentOptionID", "PaymentOptionID", null, false, null),
        ResponseField.forString("CardNumberPreview", "CardNumberPreview", null, false, null),
        ResponseField.forString("CreditCardType", "CreditCardType", null, false, null),
        ResponseField.forBoolean("CanRemove", "CanRemove", null, false, null),
        ResponseField.forString("AdvamAUToken", "AdvamAUToken", null, true, null),
        ResponseField.forString("AdvamNZToken", "AdvamNZToken", null, true, null),
        ResponseField.forBoolean("IsAdvamAUTokenized", "IsAdvamAUTokenized", null, true, null),
        ResponseField.forBoolean("IsAdvamNZTokenized", "IsAdvamNZTokenized", null, true, null)
      )

      @Suppress("NAME_SHADOWING", "USELESS_CAST")
      operator fun invoke(reader: ResponseReader): DefaultPaymentOption {
        // The first five reads assert non-null at once, and the four token-related fields are kept
        // exactly as read.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val paymentOptionID = reader.readInt(RESPONSE_FIELDS[1])!!
        val cardNumberPreview = reader.readString(RESPONSE_FIELDS[2])!!
        val creditCardType = reader.readString(RESPONSE_FIELDS[3])!!
        val canRemove = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val advamAUToken = reader.readString(RESPONSE_FIELDS[5])
        val advamNZToken = reader.readString(RESPONSE_FIELDS[6])
        val isAdvamAUTokenized = reader.readBoolean(RESPONSE_FIELDS[7])
        val isAdvamNZTokenized = reader.readBoolean(RESPONSE_FIELDS[8])
        // Named arguments make the two nullable token strings and the two nullable flags immune to
        // a reorder of the constructor.
        return DefaultPaymentOption(
          __typename = __typename,
          paymentOptionID = paymentOptionID,
          cardNumberPreview = cardNumberPreview,
          creditCardType = creditCardType,
          canRemove = canRemove,
          advamAUToken = advamAUToken,
          advamNZToken = advamNZToken,
          isAdvamAUTokenized = isAdvamAUTokenized,
          isAdvamNZTokenized = isAdvamNZTokenized
        )
      }

      fun Mapper(): ResponseFieldMapper<DefaultPaymentOption> = ResponseFieldMapper {
        DefaultPaymentOption(it)
      }
    }
  }

  // Event declares its own equals, hashCode and toString, which Kotlin uses in place of the
  // data-class versions. A new property must therefore be added to all three as well as to
  // RESPONSE_FIELDS, invoke and marshaller.
  data class Event(
    val __typename: String = "Event",
    val eventID: Int,
    val name: String,
    val startTimestamp: Any,
    val endTimestamp: Any,
    val brand: Brand?,
    val eventSeries: EventSeries?
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forInt("EventID", "EventID", null, false, null),
            ResponseField.forString("Name", "Name", null, false, null),
            ResponseField.forCustomType("StartTimestamp", "StartTimestamp", null, false, CustomType.TIMESTAMP, null),
            ResponseField.forCustomType("EndTimestamp", "EndTimestamp", null, false, CustomType.TIMESTAMP, null),
            ResponseField.forObject("Brand", "Brand", null, true, null),
            ResponseField.forObject("EventSeries", "EventSeries", null, true, null)
      )

      /**
       * Fields are read in index order. The object fields Brand and EventSeries may be null and
       * are parsed by their own invoke operators.
       */
      operator fun invoke(reader: ResponseReader): Event {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val eventID = reader.readInt(RESPONSE_FIELDS[1])!!
          val name = reader.readString(RESPONSE_FIELDS[2])!!
          // The timestamps are custom scalars tied to CustomType.TIMESTAMP, so readCustomType
          // needs the entry cast to CustomTypeField; the cast holds because forCustomType built
          // it. The value is typed Any, so its runtime class depends on the adapter the client
          // registers for that type.
          val startTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)!!
          val endTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!
          val brand = reader.readObject<Brand>(RESPONSE_FIELDS[5]) { objectReader -> Brand(objectReader) }
          val eventSeries = reader.readObject<EventSeries>(RESPONSE_FIELDS[6]) { objectReader -> EventSeries(objectReader) }
          // Arguments are positional, so their order must follow the constructor. startTimestamp
          // and endTimestamp are both Any, so swapping them would still compile and silently
          // exchange start and end.
          return Event(
              __typename,
              eventID,
              name,
              startTimestamp,
              endTimestamp,
              brand,
              eventSeries)
      }

      fun Mapper(): ResponseFieldMapper<Event> = ResponseFieldMapper.invoke { reader -> Event(reader) }
    }

    fun marshaller(): ResponseFieldMarshaller = object: ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        with(writer) {
          writeString(RESPONSE_FIELDS[0], __typename)
          writeInt(RESPONSE_FIELDS[1], eventID)
          writeString(RESPONSE_FIELDS[2], name)
          // writeCustom needs the same CustomTypeField cast as the read side, and uses the same
          // indices 3 and 4.
          writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, startTimestamp)
          writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, endTimestamp)
          // A null brand or series gives a null marshaller through let, so writeObject receives
          // null instead of a nested object.
          writeObject(RESPONSE_FIELDS[5], brand?.let{ it.marshaller() })
          writeObject(RESPONSE_FIELDS[6], eventSeries?.let{ it.marshaller() })
        }
      }
    }

    /**
     * Checks identity first, then type, then each property in declaration order, and returns at
     * the first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false
        if (__typename != other.__typename) return false
        if (eventID != other.eventID) return false
        if (name != other.name) return false
        // Timestamp comparison uses the equals of whatever objects the custom adapter produced.
        if (startTimestamp != other.startTimestamp) return false
        if (endTimestamp != other.endTimestamp) return false
        if (brand != other.brand) return false
        if (eventSeries != other.eventSeries) return false
        return true
    }

    /**
     * Folds in each property with the multiply-by-31 step. For example, a __typename hash of 5 and
     * an eventID of 7 give 31 * 5 + 7 = 162 before name is added. Int overflow wraps around, and a
     * null brand or series adds 0.
     */
    override fun hashCode(): Int {
        var result = __typename.hashCode()
        result = 31 * result + eventID.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + startTimestamp.hashCode()
        result = 31 * result + endTimestamp.hashCode()
        result = 31 * result + (brand?.hashCode() ?: 0)
        result = 31 * result + (eventSeries?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every property; the nested brand and series show through their own toString.
     */
    override fun toString(): String {
        return "Event(__typename=$__typename, eventID=$eventID, name=$name, startTimestamp=$startTimestamp, endTimestamp=$endTimestamp, brand=$brand, eventSeries=$eventSeries)"
    }
  }

  // Links one pass to its required group and event, plus an optional list of sites. Like Event, it
  // declares equals, hashCode and toString itself, so all three must follow any new property.
  data class EventPass(
    val __typename: String = "EventPass",
    val eventPassID: Int,
    val code: String?,
    val status: EventStatus?,
    val qRCode: String?,
    val sites: List<Site?>?,
    val group: Group,
    val event: Event,
    val hasCheckInHistory: Boolean?
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forInt("EventPassID", "EventPassID", null, false, null),
            ResponseField.forString("Code", "Code", null, true, null),
            ResponseField.forEnum("Status", "Status", null, true, null),
            ResponseField.forString("QRCode", "QRCode", null, true, null),
            ResponseField.forList("Sites", "Sites", null, true, null),
            ResponseField.forObject("Group", "Group", null, false, null),
            ResponseField.forObject("Event", "Event", null, false, null),
            ResponseField.forBoolean("HasCheckInHistory", "HasCheckInHistory", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): EventPass {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val eventPassID = reader.readInt(RESPONSE_FIELDS[1])!!
          val code = reader.readString(RESPONSE_FIELDS[2])
          // Status travels as a string: it is read with readString and turned into an EventStatus
          // by safeValueOf. A null status skips the conversion. The marshaller reverses this with
          // rawValue.
          val status = reader.readString(RESPONSE_FIELDS[3])?.let { EventStatus.safeValueOf(it) }
          val qRCode = reader.readString(RESPONSE_FIELDS[4])
          // Sites keeps null elements. There is no map { it!! } here, matching the List<Site?>?
          // type, so callers must handle null items.
          val sites = reader.readList<Site>(RESPONSE_FIELDS[5]) { listItemReader ->
              listItemReader.readObject<Site> { objectReader -> Site(objectReader) }
          }
          // Group and Event are required objects. !! throws if either is absent, which fails this
          // pass and, with it, the enclosing user.
          val group = reader.readObject<Group>(RESPONSE_FIELDS[6]) { objectReader -> Group(objectReader) }!!
          val event = reader.readObject<Event>(RESPONSE_FIELDS[7]) { objectReader -> Event(objectReader) }!!
          val hasCheckInHistory = reader.readBoolean(RESPONSE_FIELDS[8])
          // Positional arguments again. code and qRCode are both String?, so a reorder of the
          // constructor could swap them without a compile error.
          return EventPass(
              __typename,
              eventPassID,
              code,
              status,
              qRCode,
              sites,
              group,
              event,
              hasCheckInHistory)
      }

      fun Mapper(): ResponseFieldMapper<EventPass> = ResponseFieldMapper.invoke { reader -> EventPass(reader) }
    }

    fun marshaller(): ResponseFieldMarshaller = object: ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        with(writer) {
          writeString(RESPONSE_FIELDS[0], __typename)
          writeInt(RESPONSE_FIELDS[1], eventPassID)
          writeString(RESPONSE_FIELDS[2], code)
          // The enum goes out as its rawValue through writeString, mirroring the string read at
          // index 3 even though that entry was built with forEnum.
          writeString(RESPONSE_FIELDS[3], status?.rawValue)
          writeString(RESPONSE_FIELDS[4], qRCode)
          // A null site element gives a null marshaller for that item, so every list position is
          // kept.
          writeList(RESPONSE_FIELDS[5], sites) { values, listItemWriter ->
              values?.forEach { site ->
                listItemWriter.writeObject(site?.marshaller())
              }
          }
          writeObject(RESPONSE_FIELDS[6], group.marshaller())
          writeObject(RESPONSE_FIELDS[7], event.marshaller())
          writeBoolean(RESPONSE_FIELDS[8], hasCheckInHistory)
        }
      }
    }

    /**
     * Compares in the same order as the constructor, and group and event are compared with their
     * own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventPass) return false
        if (__typename != other.__typename) return false
        if (eventPassID != other.eventPassID) return false
        if (code != other.code) return false
        if (status != other.status) return false
        if (qRCode != other.qRCode) return false
        if (sites != other.sites) return false
        if (group != other.group) return false
        if (event != other.event) return false
        if (hasCheckInHistory != other.hasCheckInHistory) return false
        return true
    }

    /**
     * Nullable properties add 0 when null. group and event always add their own hashes; event's
     * comes from Event's hand-written hashCode.
     */
    override fun hashCode(): Int {
        var result = __typename.hashCode()
        result = 31 * result + eventPassID.hashCode()
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (qRCode?.hashCode() ?: 0)
        result = 31 * result + (sites?.hashCode() ?: 0)
        result = 31 * result + group.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + (hasCheckInHistory?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventPass(__typename=$__typename, eventPassID=$eventPassID, code=$code, status=$status, qRCode=$qRCode, sites=$sites, group=$group, event=$event, hasCheckInHistory=$hasCheckInHistory)"
    }
  }

  // Has a nullable id and a required type. All three properties are Strings, so the positional
  // call in invoke must keep the order __typename, id, mailingListType.
  data class MailingList(
    val __typename: String = "MailingList",
    val id: String?,
    val mailingListType: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], id)
      writer.writeString(RESPONSE_FIELDS[2], mailingListType)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, true, null),
        ResponseField.forString("mailingListType", "mailingListType", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): MailingList {
        // Kotlin evaluates constructor arguments left to right, so the reads still run in index
        // order.
        return MailingList(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readString(RESPONSE_FIELDS[1]),
          reader.readString(RESPONSE_FIELDS[2])!!
        )
      }

      fun Mapper(): ResponseFieldMapper<MailingList> = ResponseFieldMapper { reader -> MailingList(reader) }
    }
  }

  // Sits inside Event. All three fields are required, so any missing value throws while Event is
  // parsed.
  data class EventSeries(
    val __typename: String = "EventSeries",
    val eventSeriesID: Int,
    val name: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], eventSeriesID)
      writer.writeString(RESPONSE_FIELDS[2], name)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("EventSeriesID", "EventSeriesID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): EventSeries {
        return EventSeries(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1])!!,
          reader.readString(RESPONSE_FIELDS[2])!!
        )
      }

      fun Mapper(): ResponseFieldMapper<EventSeries> = ResponseFieldMapper { reader -> EventSeries(reader) }
    }
  }

  // Required on every EventPass. Its __typename default is OrganizationAccessGroup, and
  // allowMultiEntry is its only optional field.
  data class Group(
    val __typename: String = "OrganizationAccessGroup",
    val organizationAccessGroupID: Int,
    val name: String,
    val allowMultiEntry: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], organizationAccessGroupID)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeBoolean(RESPONSE_FIELDS[3], allowMultiEntry)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("OrganizationAccessGroupID", "OrganizationAccessGroupID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null),
        ResponseField.forBoolean("AllowMultiEntry", "AllowMultiEntry", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Group {
        return Group(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1])!!,
          reader.readString(RESPONSE_FIELDS[2])!!,
          reader.readBoolean(RESPONSE_FIELDS[3])
        )
      }

      fun Mapper(): ResponseFieldMapper<Group> = ResponseFieldMapper { reader -> Group(reader) }
    }
  }

  // Both the id and the fee may be null, so a lease payment can parse with only __typename
  // present.
  data class LeasePayment(
    val __typename: String = "LeasePayment",
    val leasePaymentID: Int?,
    val fee: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], leasePaymentID)
      writer.writeDouble(RESPONSE_FIELDS[2], fee)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("LeasePaymentID", "LeasePaymentID", null, true, null),
        ResponseField.forDouble("Fee", "Fee", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): LeasePayment {
        return LeasePayment(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readInt(RESPONSE_FIELDS[1]),
          reader.readDouble(RESPONSE_FIELDS[2])
        )
      }

      fun Mapper(): ResponseFieldMapper<LeasePayment> = ResponseFieldMapper { reader -> LeasePayment(reader) }
    }
  }

  // Numberplate is the plate nested in each Vehicle, while Numberplate1 is the element type of the
  // top-level Numberplates list. The two declare the same fields and indices but are separate
  // types, so one cannot be passed where the other is expected.
  data class Numberplate(
    val __typename: String = "Numberplate",
    val numberplateID: Int,
    val numberplate: String,
    val countryCode: String,
    val stateCode: String?,
    val aNPREnabled: Boolean?
  ) {
    /**
     * this is the Numberplate instance here, because a lambda does not rebind this.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.numberplateID)
        writer.writeString(RESPONSE_FIELDS[2], this.numberplate)
        writer.writeString(RESPONSE_FIELDS[3], this.countryCode)
        writer.writeString(RESPONSE_FIELDS[4], this.stateCode)
        writer.writeBoolean(RESPONSE_FIELDS[5], this.aNPREnabled)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename",
            "__typename", null, false, null),
        ResponseField.forInt("NumberplateID",
            "NumberplateID", null, false, null),
        ResponseField.forString("Numberplate",
            "Numberplate", null, false, null),
        ResponseField.forString("CountryCode",
            "CountryCode", null, false, null),
        ResponseField.forString("StateCode",
            "StateCode", null, true, null),
        ResponseField.forBoolean("ANPREnabled",
            "ANPREnabled", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Numberplate {
        // numberplate and countryCode are both required Strings read by position. Their order must
        // match the constructor, or the two values would swap silently.
        return Numberplate(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readInt(RESPONSE_FIELDS[1])!!,
            reader.readString(RESPONSE_FIELDS[2])!!,
            reader.readString(RESPONSE_FIELDS[3])!!,
            reader.readString(RESPONSE_FIELDS[4]),
            reader.readBoolean(RESPONSE_FIELDS[5])
        )
      }

      /**
       * Numberplate.invoke(it) calls the companion operator explicitly, the same call Vehicle
       * makes for its nested plate.
       */
      fun Mapper(): ResponseFieldMapper<Numberplate> =
        ResponseFieldMapper.invoke { Numberplate.invoke(it) }
    }
  }

  // Matches Numberplate field for field. It is the type CurrentUser.numberplates holds, and invoke
  // there asserts each item non-null.
  data class Numberplate1(
    val __typename: String = "Numberplate",
    val numberplateID: Int,
    val numberplate: String,
    val countryCode: String,
    val stateCode: String?,
    val aNPREnabled: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.numberplateID)
        writer.writeString(RESPONSE_FIELDS[2], this.numberplate)
        writer.writeString(RESPONSE_FIELDS[3], this.countryCode)
        writer.writeString(RESPONSE_FIELDS[4], this.stateCode)
        writer.writeBoolean(RESPONSE_FIELDS[5], this.aNPREnabled)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename",
            "__typename", null, false, null),
        ResponseField.forInt("NumberplateID",
            "NumberplateID", null, false, null),
        ResponseField.forString("Numberplate",
            "Numberplate", null, false, null),
        ResponseField.forString("CountryCode",
            "CountryCode", null, false, null),
        ResponseField.forString("StateCode",
            "StateCode", null, true, null),
        ResponseField.forBoolean("ANPREnabled",
            "ANPREnabled", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Numberplate1 {
        return Numberplate1(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readInt(RESPONSE_FIELDS[1])!!,
            reader.readString(RESPONSE_FIELDS[2])!!,
            reader.readString(RESPONSE_FIELDS[3])!!,
            reader.readString(RESPONSE_FIELDS[4]),
            reader.readBoolean(RESPONSE_FIELDS[5])
        )
      }

      fun Mapper(): ResponseFieldMapper<Numberplate1> =
        ResponseFieldMapper.invoke { Numberplate1.invoke(it) }
    }
  }

  // Each unpaid parking session has a required id and an optional final fee, written with
  // writeDouble.
  data class ParkingSession(
    val __typename: String = "ParkingSession",
    val parkingSessionID: Int,
    val finalFee: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeInt(RESPONSE_FIELDS[1], this.parkingSessionID)
        writer.writeDouble(RESPONSE_FIELDS[2], this.finalFee)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename",
            "__typename", null, false, null),
        ResponseField.forInt("ParkingSessionID",
            "ParkingSessionID", null, false, null),
        ResponseField.forDouble("FinalFee",
            "FinalFee", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ParkingSession {
        return ParkingSession(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readInt(RESPONSE_FIELDS[1])!!,
            reader.readDouble(RESPONSE_FIELDS[2])
        )
      }

      fun Mapper(): ResponseFieldMapper<ParkingSession> =
        ResponseFieldMapper.invoke { ParkingSession.invoke(it) }
    }
  }

  // One entry of the paymentOptions list. IsDefault at index 5 shifts the four token-related
  // fields to indices 6 through 9.
  data class PaymentOption(
    val __typename: String = "PaymentOption",
    val paymentOptionID: Int,
    val cardNumberPreview: String,
    val creditCardType: String,
    val canRemove: Boolean,
    val isDefault: Boolean,
    val advamAUToken: String?,
    val advamNZToken: String?,
    val isAdvamAUTokenized: Boolean?,
    val isAdvamNZTokenized: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], paymentOptionID)
      writer.writeString(RESPONSE_FIELDS[2], cardNumberPreview)
      writer.writeString(RESPONSE_FIELDS[3], creditCardType)
      writer.writeBoolean(RESPONSE_FIELDS[4], canRemove)
      writer.writeBoolean(RESPONSE_FIELDS[5], isDefault)
      writer.writeString(RESPONSE_FIELDS[6], advamAUToken)
      writer.writeString(RESPONSE_FIELDS[7], advamNZToken)
      writer.writeBoolean(RESPONSE_FIELDS[8], isAdvamAUTokenized)
      writer.writeBoolean(RESPONSE_FIELDS[9], isAdvamNZTokenized)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("PaymentOptionID", "PaymentOptionID", null, false, null),
        ResponseField.forString("CardNumberPreview", "CardNumberPreview", null, false, null),
        ResponseField.forString("CreditCardType", "CreditCardType", null, false, null),
        ResponseField.forBoolean("CanRemove", "CanRemove", null, false, null),
        ResponseField.forBoolean("IsDefault", "IsDefault", null, false, null),
        ResponseField.forString("AdvamAUToken", "AdvamAUToken", null, true, null),
        ResponseField.forString("AdvamNZToken", "AdvamNZToken", null, true, null),
        ResponseField.forBoolean("IsAdvamAUTokenized", "IsAdvamAUTokenized", null, true, null),
        ResponseField.forBoolean("IsAdvamNZTokenized", "IsAdvamNZTokenized", null, true, null)
      )

      /**
       * Named arguments are still evaluated in source order, so the reads follow index order 0 to
       * 9.
       */
      operator fun invoke(reader: ResponseReader): PaymentOption = PaymentOption(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        paymentOptionID = reader.readInt(RESPONSE_FIELDS[1])!!,
        cardNumberPreview = reader.readString(RESPONSE_FIELDS[2])!!,
        creditCardType = reader.readString(RESPONSE_FIELDS[3])!!,
        canRemove = reader.readBoolean(RESPONSE_FIELDS[4])!!,
        isDefault = reader.readBoolean(RESPONSE_FIELDS[5])!!,
        advamAUToken = reader.readString(RESPONSE_FIELDS[6]),
        advamNZToken = reader.readString(RESPONSE_FIELDS[7]),
        isAdvamAUTokenized = reader.readBoolean(RESPONSE_FIELDS[8]),
        isAdvamNZTokenized = reader.readBoolean(RESPONSE_FIELDS[9])
      )

      /**
       * invoke(it) resolves to this companion's own operator.
       */
      fun Mapper(): ResponseFieldMapper<PaymentOption> = ResponseFieldMapper { invoke(it) }
    }
  }

  // Both reminder flags are optional, so a Preferences object may carry only its __typename.
  data class Preferences(
    val __typename: String = "UserPreferences",
    val sessionOpenReminders: Boolean?,
    val sessionCloseReminders: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], sessionOpenReminders)
      writer.writeBoolean(RESPONSE_FIELDS[2], sessionCloseReminders)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("SessionOpenReminders", "SessionOpenReminders", null, true, null),
        ResponseField.forBoolean("SessionCloseReminders", "SessionCloseReminders", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Preferences = Preferences(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        sessionOpenReminders = reader.readBoolean(RESPONSE_FIELDS[1]),
        sessionCloseReminders = reader.readBoolean(RESPONSE_FIELDS[2])
      )

      fun Mapper(): ResponseFieldMapper<Preferences> = ResponseFieldMapper { invoke(it) }
    }
  }

  // Each entry holds only a nullable site id. CurrentUser's list at index 35 is made of these.
  data class RemoteAccess(
    val __typename: String = "RemoteAccessSite",
    val siteID: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], siteID)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("SiteID", "SiteID", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): RemoteAccess = RemoteAccess(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        siteID = reader.readInt(RESPONSE_FIELDS[1])
      )

      fun Mapper(): ResponseFieldMapper<RemoteAccess> = ResponseFieldMapper { invoke(it) }
    }
  }

  // Element type of EventPass.sites. All four fields are required.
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
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("Currency", "Currency", null, false, null),
        ResponseField.forInt("SiteID", "SiteID", null, false, null),
        ResponseField.forString("Name", "Name", null, false, null)
      )

      /**
       * All four values are read before any is asserted. A missing field therefore fails only when
       * the constructor arguments are evaluated, after every read has run.
       */
      operator fun invoke(reader: ResponseReader): Site {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val currency = reader.readString(RESPONSE_FIELDS[1])
        val siteID = reader.readInt(RESPONSE_FIELDS[2])
        val name = reader.readString(RESPONSE_FIELDS[3])
        return Site(
          __typename = __typename!!,
          currency = currency!!,
          siteID = siteID!!,
          name = name!!
        )
      }

      fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper<Site> { invoke(it) }
    }
  }

  // Has three optional lists whose elements may also be null, and two required totals: a Double
  // totalUnpaid and an Int totalPayments, matching forDouble and forInt at indices 4 and 5.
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
        // Each list is written item by item; a null item writes a null entry through
        // item?.marshaller().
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
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("ParkingSessions", "ParkingSessions", null, true, null),
        ResponseField.forList("LeasePayments", "LeasePayments", null, true, null),
        ResponseField.forList("UserLeases", "UserLeases", null, true, null),
        ResponseField.forDouble("TotalUnpaid", "TotalUnpaid", null, false, null),
        ResponseField.forInt("TotalPayments", "TotalPayments", null, false, null)
      )

      /**
       * All reads come first. The !! checks on __typename and the two totals run only while the
       * result is built.
       */
      operator fun invoke(reader: ResponseReader): UnpaidPaymentSummary {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        // The lambda returns the possibly null item as it is, so null elements are kept, unlike
        // the lists CurrentUser narrows with map { it!! }.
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
        // readDouble returns Double?, so a missing total stays null until the !! below throws.
        val totalUnpaid = reader.readDouble(RESPONSE_FIELDS[4])
        val totalPayments = reader.readInt(RESPONSE_FIELDS[5])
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

  // Unlike the older summary, every field here is required, including countryCode and currency,
  // and it has no per-item lists.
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

      /**
       * Reads in index order and asserts all five values at construction. One missing field in any
       * element fails the whole list, and with it CurrentUser.
       */
      operator fun invoke(reader: ResponseReader): UnpaidPaymentSummaryV2 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val totalUnpaid = reader.readDouble(RESPONSE_FIELDS[1])
        val totalPayments = reader.readInt(RESPONSE_FIELDS[2])
        val countryCode = reader.readString(RESPONSE_FIELDS[3])
        val currency = reader.readString(RESPONSE_FIELDS[4])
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

  // Both the id and the cancel fee are optional; only __typename is asserted.
  data class UserLease(
    val __typename: String = "UserLease",
    val userLeaseID: Int?,
    val cancelFee: Double?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], userLeaseID)
        writer.writeDouble(RESPONSE_FIELDS[2], cancelFee)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("UserLeaseID", "UserLeaseID", null, true, null),
        ResponseField.forDouble("CancelFee", "CancelFee", null, true, null)
      )

      /**
       * run makes reader the receiver, so the reads inside it need no prefix.
       */
      operator fun invoke(reader: ResponseReader): UserLease {
        return reader.run {
          UserLease(
            readString(RESPONSE_FIELDS[0])!!,
            readInt(RESPONSE_FIELDS[1]),
            readDouble(RESPONSE_FIELDS[2])
          )
        }
      }

      fun Mapper(): ResponseFieldMapper<UserLease> = ResponseFieldMapper.invoke {
          UserLease(it) }
    }
  }

  // Requires a string id, a primary flag and a nested Numberplate. vehicleID is read with
  // readString, matching its forString entry, and is not an Int.
  data class Vehicle(
    val __typename: String = "Vehicle",
    val vehicleID: String,
    val isPrimaryVehicle: Boolean,
    val numberplate: Numberplate
  ) {
    /**
     * The nested plate is always written because numberplate is non-null.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], vehicleID)
        writer.writeBoolean(RESPONSE_FIELDS[2], isPrimaryVehicle)
        writer.writeObject(RESPONSE_FIELDS[3], numberplate.marshaller())
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("VehicleID", "VehicleID", null, false, null),
        ResponseField.forBoolean("IsPrimaryVehicle", "IsPrimaryVehicle", null, false, null),
        ResponseField.forObject("Numberplate", "Numberplate", null, false, null)
      )

      /**
       * Arguments are evaluated in order, so the reads follow indices 0 to 3, and the !! on the
       * plate throws if Numberplate is absent.
       */
      operator fun invoke(reader: ResponseReader): Vehicle {
        return reader.run {
          Vehicle(
            readString(RESPONSE_FIELDS[0])!!,
            readString(RESPONSE_FIELDS[1])!!,
            readBoolean(RESPONSE_FIELDS[2])!!,
            readObject<Numberplate>(RESPONSE_FIELDS[3]) {
            // This lambda parameter shadows the outer reader. It is the object reader for the
            // nested plate, and it is what Numberplate.invoke parses.
            reader ->
            Numberplate.invoke(reader)
          }!!
          )
        }
      }

      /**
       * Vehicle(it) goes to the companion invoke, the same call CurrentUser makes when it parses
       * its vehicles list.
       */
      fun Mapper(): ResponseFieldMapper<Vehicle> = ResponseFieldMapper.invoke {
          Vehicle(it) }
    }
  }
}

package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Parsed from a GraphQL response by invoke in the companion object. Nullable properties mirror
 * fields marked optional in RESPONSE_FIELDS, and the rest are guaranteed by !! during parsing.
 */
class CurrentUser(
  val __typename: String = "User",
  val userID: Int,
  val firstName: String,
  val lastName: String,
  val email: String,
  val mobile: String?,
  val phone: String?,
  val dateOfBirth: String?,
  val isVehicleRegistered: Boolean,
  val isLicenceRegistered: Boolean,
  val isFreeFloatMember: Boolean,
  val isProfileComplete: Boolean,
  val isSuspended: Boolean,
  val optionalFlag1: Boolean?,
  val optionalFlag2: Boolean?,
  val driversLicenceNumber: String?,
  val isDriverLicenceValid: Boolean?,
  val isProofOfIdentity1Provided: Boolean?,
  val isProofOfIdentity2Provided: Boolean?,
  val creditScore: Int?,
  val preferences: Preferences?,
  val vehicles: List<Vehicle?>?,
  val numberplates: List<Numberplate?>,
  val unpaidPaymentSummary: UnpaidPaymentSummary?,
  val unpaidPaymentSummaryV2: List<UnpaidPaymentSummaryV2?>?,
  val defaultPaymentOption: DefaultPaymentOption?,
  val paymentOptions: List<PaymentOptionsItem?>?,
  val eventPasses: List<EventPassesItem?>?,
  val eCTAuthTokenJWT: String?,
  val eCTAuthPasscode: String?,
  val eCTAuthAccountHashKey: String?,
  val isOver18Confirmed: Boolean?,
  val mailingLists: List<MailingListsItem?>?,
  val isOptIntoMarketingPromotional: Boolean?,
  val shortcutToken: String?,
  val remoteAccess: List<RemoteAccess?>?
) : GraphqlFragment {
  data class Brand(
    val __typename: String = "Brand",
    val iconLogo: String?
  ) {
    /**
     * Writes the fields back by the same RESPONSE_FIELDS indices that invoke reads, so reordering
     * the array changes both directions at once.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], this@Brand.__typename)
      it.writeString(RESPONSE_FIELDS[1], this@Brand.iconLogo)
    }

    companion object {
      /**
       * The fourth argument marks whether the field is optional. IconLogo is true, so the reader
       * may return null for it, while __typename is false.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("IconLogo", "IconLogo", null, true, null)
      )

      /**
       * The non-null __typename must be present, so its read uses !!. IconLogo may be null.
       */
      @Suppress("NAME_SHADOWING", "USELESS_CAST")
      operator fun invoke(reader: ResponseReader): Brand {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val iconLogo = reader.readString(RESPONSE_FIELDS[1])
        return Brand(
          __typename = __typename,
          iconLogo = iconLogo
        )
      }

      /**
       * Wraps invoke so Apollo can build a Brand from a ResponseReader.
       */
      fun Mapper(): ResponseFieldMapper<Brand> = ResponseFieldMapper {
        Brand(it)
      }
    }
  }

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
     * Null tokens and flags are written as null rather than skipped, matching their optional field
     * definitions.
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
      /**
       * The first five fields are non-optional, and invoke asserts them with !!. The Advam tokens
       * and flags are optional and stay nullable.
       */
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

      /**
       * Throws a NullPointerException if PaymentOptionID, CardNumberPreview, CreditCardType or
       * CanRemove come back null.
       */
      @Suppress("NAME_SHADOWING", "USELESS_CAST")
      operator fun invoke(reader: ResponseReader): DefaultPaymentOption {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val paymentOptionID = reader.readInt(RESPONSE_FIELDS[1])!!
        val cardNumberPreview = reader.readString(RESPONSE_FIELDS[2])!!
        val creditCardType = reader.readString(RESPONSE_FIELDS[3])!!
        val canRemove = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val advamAUToken = reader.readString(RESPONSE_FIELDS[5])
        val advamNZToken = reader.readString(RESPONSE_FIELDS[6])
        val isAdvamAUTokenized = reader.readBoolean(RESPONSE_FIELDS[7])
        val isAdvamNZTokenized = reader.readBoolean(RESPONSE_FIELDS[8])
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

      /**
       * Wraps invoke so Apollo can build a DefaultPaymentOption from a ResponseReader.
       */
      fun Mapper(): ResponseFieldMapper<DefaultPaymentOption> = ResponseFieldMapper {
        DefaultPaymentOption(it)
      }
    }
  }

  companion object {
    /**
     * Must be assigned before invoke runs, because every read below indexes into it and reading an
     * unset lateinit throws UninitializedPropertyAccessException. Indices 0 to 35 must line up
     * with the reads in invoke.
     */
    private lateinit var RESPONSE_FIELDS: Array<ResponseField>

    /**
     * The private setter means only code inside CurrentUser can assign this, while any caller can
     * read it.
     */
    lateinit var FRAGMENT_DEFINITION: String
      private set

    /**
     * Inner list lambdas name their parameter reader, which shadows the outer reader; the
     * suppression only silences that warning.
     */
    @Suppress("NAME_SHADOWING", "USELESS_CAST")
    operator fun invoke(reader: ResponseReader): CurrentUser {
      // Each !! matches a field the schema marks non-null. A null from the server for any of them
      // throws a NullPointerException and the whole fragment fails to parse.
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val userID = reader.readInt(RESPONSE_FIELDS[1])!!
      val firstName = reader.readString(RESPONSE_FIELDS[2])!!
      val lastName = reader.readString(RESPONSE_FIELDS[3])!!
      val email = reader.readString(RESPONSE_FIELDS[4])!!
      val mobile = reader.readString(RESPONSE_FIELDS[5])
      val phone = reader.readString(RESPONSE_FIELDS[6])
      val dateOfBirth = reader.readString(RESPONSE_FIELDS[7])
      val isVehicleRegistered = reader.readBoolean(RESPONSE_FIELDS[8])!!
      val isLicenceRegistered = reader.readBoolean(RESPONSE_FIELDS[9])!!
      val isFreeFloatMember = reader.readBoolean(RESPONSE_FIELDS[10])!!
      val isProfileComplete = reader.readBoolean(RESPONSE_FIELDS[11])!!
      val isSuspended = reader.readBoolean(RESPONSE_FIELDS[12])!!
      val optionalFlag1 = reader.readBoolean(RESPONSE_FIELDS[13])
      val optionalFlag2 = reader.readBoolean(RESPONSE_FIELDS[14])
      val driversLicenceNumber = reader.readString(RESPONSE_FIELDS[15])
      val isDriverLicenceValid = reader.readBoolean(RESPONSE_FIELDS[16])
      val isProofOfIdentity1Provided = reader.readBoolean(RESPONSE_FIELDS[17])
      val isProofOfIdentity2Provided = reader.readBoolean(RESPONSE_FIELDS[18])
      val creditScore = reader.readInt(RESPONSE_FIELDS[19])
      val preferences = reader.readObject<Preferences>(RESPONSE_FIELDS[20]) { obj ->
        Preferences(obj)
      }
      // A null list and an empty list stay distinct: null when the field is absent, empty when the
      // server sends [].
      val vehicles = reader.readList<Vehicle>(RESPONSE_FIELDS[21]) { reader ->
        reader.readObject<Vehicle>() { obj ->
          Vehicle(obj)
        }
      }
      // The list itself is required, so !! throws if it is absent. Its elements can still be null,
      // hence List<Numberplate?>.
      val numberplates = reader.readList<Numberplate>(RESPONSE_FIELDS[22]) { reader ->
        reader.readObject<Numberplate>() { obj ->
          Numberplate(obj)
        }
      }!!
      val unpaidPaymentSummary = reader.readObject<UnpaidPaymentSummary>(RESPONSE_FIELDS[23]) { obj ->
        UnpaidPaymentSummary(obj)
      }
      val unpaidPaymentSummaryV2 = reader.readList<UnpaidPaymentSummaryV2>(RESPONSE_FIELDS[24]) { reader ->
        reader.readObject<UnpaidPaymentSummaryV2>() { obj ->
          UnpaidPaymentSummaryV2(obj)
        }
      }
      // Written with its full package path, unlike the other nested types read here.
      val defaultPaymentOption = reader.readObject<DefaultPaymentOption>(RESPONSE_FIELDS[25]) { obj ->
        com.dalmedex.core.graphql.fragment.CurrentUser.DefaultPaymentOption(obj)
      }
      val paymentOptions = reader.readList<PaymentOptionsItem>(RESPONSE_FIELDS[26]) { reader ->
        reader.readObject<PaymentOptionsItem>() { obj ->
          PaymentOptionsItem(obj)
        }
      }
      val eventPasses = reader.readList<EventPassesItem>(RESPONSE_FIELDS[27]) { reader ->
        reader.readObject<EventPassesItem>() { obj ->
          EventPassesItem(obj)
        }
      }
      val eCTAuthTokenJWT = reader.readString(RESPONSE_FIELDS[28])
      val eCTAuthPasscode = reader.readString(RESPONSE_FIELDS[29])
      val eCTAuthAccountHashKey = reader.readString(RESPONSE_FIELDS[30])
      val isOver18Confirmed = reader.readBoolean(RESPONSE_FIELDS[31])
      val mailingLists = reader.readList<MailingListsItem>(RESPONSE_FIELDS[32]) { reader ->
        reader.readObject<MailingListsItem>() { obj ->
          MailingListsItem(obj)
        }
      }
      val isOptIntoMarketingPromotional = reader.readBoolean(RESPONSE_FIELDS[33])
      val shortcutToken = reader.readString(RESPONSE_FIELDS[34])
      val remoteAccess = reader.readList<RemoteAccess>(RESPONSE_FIELDS[35]) { reader ->
        reader.readObject<RemoteAccess>() { obj ->
          RemoteAccess(obj)
        }
      }
      // Named arguments keep this mapping correct regardless of the constructor's parameter order.
      return CurrentUser(
        __typename = __typename,
        userID = userID,
        firstName = firstName,
        lastName = lastName,
        email = email,
        mobile = mobile,
        phone = phone,
        dateOfBirth = dateOfBirth,
        isVehicleRegistered = isVehicleRegistered,
        isLicenceRegistered = isLicenceRegistered,
        isFreeFloatMember = isFreeFloatMember,
        isProfileComplete = isProfileComplete,
        isSuspended = isSuspended,
        optionalFlag1 = optionalFlag1,
        optionalFlag2 = optionalFlag2,
        driversLicenceNumber = driversLicenceNumber,
        isDriverLicenceValid = isDriverLicenceValid,
        isProofOfIdentity1Provided = isProofOfIdentity1Provided,
        isProofOfIdentity2Provided = isProofOfIdentity2Provided,
        creditScore = creditScore,
        preferences = preferences,
        vehicles = vehicles,
        numberplates = numberplates,
        unpaidPaymentSummary = unpaidPaymentSummary,
        unpaidPaymentSummaryV2 = unpaidPaymentSummaryV2,
        defaultPaymentOption = defaultPaymentOption,
        paymentOptions = paymentOptions,
        eventPasses = eventPasses,
        eCTAuthTokenJWT = eCTAuthTokenJWT,
        eCTAuthPasscode = eCTAuthPasscode,
        eCTAuthAccountHashKey = eCTAuthAccountHashKey,
        isOver18Confirmed = isOver18Confirmed,
        mailingLists = mailingLists,
        isOptIntoMarketingPromotional = isOptIntoMarketingPromotional,
        shortcutToken = shortcutToken,
        remoteAccess = remoteAccess
      )
    }

    /**
     * Entry point Apollo uses to turn a response reader into a CurrentUser. It depends on
     * RESPONSE_FIELDS already being set.
     */
    fun Mapper(): ResponseFieldMapper<CurrentUser> = ResponseFieldMapper {
      CurrentUser(it)
    }
  }
}

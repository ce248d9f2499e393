package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * paymentOptions is never null, but its elements may be, so callers must skip null entries.
 */
data class CurrentUser(
  val __typename: String = "User",
  val userID: Int,
  val sitesAccess: SitesAccess,
  val username: String,
  val firstName: String,
  val lastName: String,
  val balancePos: Boolean,
  val creditBalance: Int,
  val remoteAccess: RemoteAccess?,
  val accessibility: String?,
  val gender: String?,
  val languages: String?,
  val isFirstAccess: Boolean?,
  val dateOfBirth: String,
  val preferences: Preferences?,
  val emergencyFirstName: String?,
  val emergencyLastName: String?,
  val emergencyPhoneNumber: String?,
  val paymentOptions: List<PaymentOption?>
) : GraphqlFragment {
  /**
   * The "PaymentOption" default only applies to objects built in code. invoke always sets
   * __typename from the response.
   */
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
    /**
     * Writes fields in the same index order that invoke reads them, so each written value reads
     * back into the same property.
     */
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
      /**
       * Field order is positional. marshaller and invoke both address entries by index, so
       * inserting or reordering one means updating every index in both. The fourth argument marks
       * a field optional, and only fields passing true are read without !!.
       */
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
       * Builds a PaymentOption from a response. A null in any field declared non-optional (indices
       * 0–5) throws NullPointerException through !!, while the token fields simply stay null when
       * absent.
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
       * Wraps invoke so this type can be passed wherever Apollo expects a ResponseFieldMapper.
       */
      fun Mapper(): ResponseFieldMapper<PaymentOption> = ResponseFieldMapper { invoke(it) }
    }
  }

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

      /**
       * Only __typename is required. Either reminder flag may come back null and is kept as null
       * rather than defaulted to false.
       */
      operator fun invoke(reader: ResponseReader): Preferences = Preferences(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        sessionOpenReminders = reader.readBoolean(RESPONSE_FIELDS[1]),
        sessionCloseReminders = reader.readBoolean(RESPONSE_FIELDS[2])
      )

      fun Mapper(): ResponseFieldMapper<Preferences> = ResponseFieldMapper { invoke(it) }
    }
  }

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

      /**
       * SiteID is optional, so a RemoteAccess can exist with no site. That is a different case
       * from remoteAccess itself being null on CurrentUser.
       */
      operator fun invoke(reader: ResponseReader): RemoteAccess = RemoteAccess(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        siteID = reader.readInt(RESPONSE_FIELDS[1])
      )

      fun Mapper(): ResponseFieldMapper<RemoteAccess> = ResponseFieldMapper { invoke(it) }
    }
  }
}

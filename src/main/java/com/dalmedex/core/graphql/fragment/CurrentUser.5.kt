package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

// The CurrentUser fragment. It declares the shared response field table and the nested value
// types that describe a user's event series, access group, lease payment and mailing list,
// each with its marshaller and its reader-based mapper.
data class CurrentUser(
  val __typename: String = "MemberType",
  val mailingLists: List<MailingList?>?,
  val eventSeries: List<EventSeries?>?,
  val organizationAccessGroups: List<Group?>?,
  val leasePayments: List<LeasePayment?>?
): GraphqlFragment {

  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // A null list is written as null without visiting items. A null element is written through
    // writeObject(null), which keeps the list's length and positions.
    writer.writeList(RESPONSE_FIELDS[1], mailingLists) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
    writer.writeList(RESPONSE_FIELDS[2], eventSeries) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
    writer.writeList(RESPONSE_FIELDS[3], organizationAccessGroups) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
    writer.writeList(RESPONSE_FIELDS[4], leasePayments) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
  }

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
      /**
       * Each entry's index is the one used by marshaller() and invoke(), so reordering this array
       * silently swaps fields. Each optional flag matches whether the property is nullable.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, true, null),
        ResponseField.forString("mailingListType", "mailingListType", null, false, null)
      )

      /**
       * Arguments are positional in constructor order, so __typename comes first and overrides its
       * default. The !! on required fields throws NullPointerException when the response holds
       * null for them.
       */
      operator fun invoke(reader: ResponseReader): MailingList {
        return MailingList(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readString(RESPONSE_FIELDS[1]),
          reader.readString(RESPONSE_FIELDS[2])!!
        )
      }

      fun Mapper(): ResponseFieldMapper<MailingList> = ResponseFieldMapper { reader -> MailingList(reader) }
    }
  }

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
      /**
       * Wire names here are capitalized ("EventSeriesID", "Name") and differ from the property
       * names. Reading and writing always go through this table, never the Kotlin names.
       */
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
      /**
       * AllowMultiEntry is the only optional field here, so its reader result is passed on without
       * !!.
       */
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
      /**
       * Both LeasePaymentID and Fee are optional, so a payment may carry only its __typename.
       */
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

  companion object {
    /**
     * Index order must match the writeList calls in marshaller() and the arguments in invoke().
     * Nested types resolve RESPONSE_FIELDS to their own companion, not to this table.
     */
    private val RESPONSE_FIELDS = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forList("mailingLists", "mailingLists", null, true, null),
      ResponseField.forList("eventSeries", "eventSeries", null, true, null),
      ResponseField.forList("organizationAccessGroups", "organizationAccessGroups", null, true, null),
      ResponseField.forList("leasePayments", "leasePayments", null, true, null)
    )

    /**
     * A null list field stays null, and a null element stays a null entry. Each present element is
     * parsed by the nested type's own invoke.
     */
    operator fun invoke(reader: ResponseReader): CurrentUser {
      return CurrentUser(
        reader.readString(RESPONSE_FIELDS[0])!!,
        reader.readList<MailingList>(RESPONSE_FIELDS[1]) { listItem ->
          listItem.readObject<MailingList> { itemReader -> MailingList(itemReader) } },
        reader.readList<EventSeries>(RESPONSE_FIELDS[2]) { listItem ->
          listItem.readObject<EventSeries> { itemReader -> EventSeries(itemReader) } },
        reader.readList<Group>(RESPONSE_FIELDS[3]) { listItem ->
          listItem.readObject<Group> { itemReader -> Group(itemReader) } },
        reader.readList<LeasePayment>(RESPONSE_FIELDS[4]) { listItem ->
          listItem.readObject<LeasePayment> { itemReader -> LeasePayment(itemReader) } }
      )
    }

    /**
     * The mapper builds a fresh instance from each reader and holds no state between reads.
     */
    fun Mapper(): ResponseFieldMapper<CurrentUser> = ResponseFieldMapper { reader -> CurrentUser(reader) }
  }
}

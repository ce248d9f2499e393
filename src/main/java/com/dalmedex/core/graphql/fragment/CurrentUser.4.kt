package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.EventStatus

data class CurrentUser(
  val __typename: String
) : GraphqlFragment {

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
      /**
       * Each read in invoke and each write in marshal picks its field by position, so reordering
       * this array silently pairs values with the wrong field names. Append new fields and update
       * both indices.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forInt("EventID", "EventID", null, false, null),
            ResponseField.forString("Name", "Name", null, false, null),
            ResponseField.forCustomType("StartTimestamp", "StartTimestamp", null, false, CustomType.TIMESTAMP, null),
            ResponseField.forCustomType("EndTimestamp", "EndTimestamp", null, false, CustomType.TIMESTAMP, null),
            ResponseField.forObject("Brand", "Brand", null, true, null),
            ResponseField.forObject("EventSeries", "EventSeries", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Event {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val eventID = reader.readInt(RESPONSE_FIELDS[1])!!
          val name = reader.readString(RESPONSE_FIELDS[2])!!
          // The value type depends on the adapter registered for CustomType.TIMESTAMP, so it is
          // kept as Any. The field is declared non-null, so a missing value throws here rather
          // than producing a half-built Event.
          val startTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)!!
          val endTimestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!
          // Brand and EventSeries are declared nullable. readObject returns null when the field is
          // absent, and the lambda is not called.
          val brand = reader.readObject<Brand>(RESPONSE_FIELDS[5]) { objectReader -> Brand(objectReader) }
          val eventSeries = reader.readObject<EventSeries>(RESPONSE_FIELDS[6]) { objectReader -> EventSeries(objectReader) }
          return Event(
              __typename,
              eventID,
              name,
              startTimestamp,
              endTimestamp,
              brand,
              eventSeries)
      }

      /**
       * Each call returns a new mapper that delegates to invoke.
       */
      fun Mapper(): ResponseFieldMapper<Event> = ResponseFieldMapper.invoke { reader -> Event(reader) }
    }

    fun marshaller(): ResponseFieldMarshaller = object: ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        with(writer) {
          writeString(RESPONSE_FIELDS[0], __typename)
          writeInt(RESPONSE_FIELDS[1], eventID)
          writeString(RESPONSE_FIELDS[2], name)
          writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, startTimestamp)
          writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, endTimestamp)
          // A null brand is written as a null object, mirroring the nullable read in invoke.
          writeObject(RESPONSE_FIELDS[5], brand?.let{ it.marshaller() })
          writeObject(RESPONSE_FIELDS[6], eventSeries?.let{ it.marshaller() })
        }
      }
    }

    /**
     * startTimestamp and endTimestamp are Any, so equality depends on the adapter's value type
     * implementing equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false
        if (__typename != other.__typename) return false
        if (eventID != other.eventID) return false
        if (name != other.name) return false
        if (startTimestamp != other.startTimestamp) return false
        if (endTimestamp != other.endTimestamp) return false
        if (brand != other.brand) return false
        if (eventSeries != other.eventSeries) return false
        return true
    }

    /**
     * Null optional fields add 0. For example, with a null brand the step is result = 31 * result
     * + 0.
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

    override fun toString(): String {
        return "Event(__typename=$__typename, eventID=$eventID, name=$name, startTimestamp=$startTimestamp, endTimestamp=$endTimestamp, brand=$brand, eventSeries=$eventSeries)"
    }
  }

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
      /**
       * The positions here are hard-coded in invoke and marshal below, so any change to this array
       * must be made in all three places.
       */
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
          // The enum travels as its raw string. The marshaller writes status?.rawValue back, so a
          // value survives a read and write round trip only through safeValueOf and rawValue.
          val status = reader.readString(RESPONSE_FIELDS[3])?.let { EventStatus.safeValueOf(it) }
          val qRCode = reader.readString(RESPONSE_FIELDS[4])
          // Both the list and its items may be null, matching List<Site?>?. An absent Sites field
          // yields a null list, not an empty one.
          val sites = reader.readList<Site>(RESPONSE_FIELDS[5]) { listItemReader ->
              listItemReader.readObject<Site> { objectReader -> Site(objectReader) }
          }
          // Group and Event are declared non-null in RESPONSE_FIELDS, so !! makes a response
          // without them fail at parse time.
          val group = reader.readObject<Group>(RESPONSE_FIELDS[6]) { objectReader -> Group(objectReader) }!!
          val event = reader.readObject<Event>(RESPONSE_FIELDS[7]) { objectReader -> Event(objectReader) }!!
          val hasCheckInHistory = reader.readBoolean(RESPONSE_FIELDS[8])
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
          writeString(RESPONSE_FIELDS[3], status?.rawValue)
          writeString(RESPONSE_FIELDS[4], qRCode)
          // A null sites list writes nothing in the lambda. A null element is still written as a
          // null object, so the list keeps its length.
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

}

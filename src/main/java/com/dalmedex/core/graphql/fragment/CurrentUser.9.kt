package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class CurrentUser(
  val __typename: String = "User",
  val currentUserLease: UserLease?,
  val Vehicles: List<Vehicle>?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // A null lease passes a null marshaller, which CurrentUserLease allows because it is marked
      // optional.
      writer.writeObject(RESPONSE_FIELDS[1], currentUserLease?.marshaller())
      writer.writeList(RESPONSE_FIELDS[2], Vehicles) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }
  }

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
      /**
       * Only __typename is required here; UserLeaseID and CancelFee may be absent and become null
       * properties.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("UserLeaseID", "UserLeaseID", null, true, null),
        ResponseField.forDouble("CancelFee", "CancelFee", null, true, null)
      )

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

  data class Vehicle(
    val __typename: String = "Vehicle",
    val vehicleID: String,
    val isPrimaryVehicle: Boolean,
    val numberplate: Numberplate
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], vehicleID)
        writer.writeBoolean(RESPONSE_FIELDS[2], isPrimaryVehicle)
        writer.writeObject(RESPONSE_FIELDS[3], numberplate.marshaller())
      }
    }

    companion object {
      /**
       * All four fields are marked non-optional, and invoke() asserts each value non-null, so a
       * missing one throws instead of producing a partial Vehicle.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("VehicleID", "VehicleID", null, false, null),
        ResponseField.forBoolean("IsPrimaryVehicle", "IsPrimaryVehicle", null, false, null),
        ResponseField.forObject("Numberplate", "Numberplate", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Vehicle {
        return reader.run {
          Vehicle(
            readString(RESPONSE_FIELDS[0])!!,
            readString(RESPONSE_FIELDS[1])!!,
            readBoolean(RESPONSE_FIELDS[2])!!,
            readObject<Numberplate>(RESPONSE_FIELDS[3]) {
            reader ->
            Numberplate.invoke(reader)
          }!!
          )
        }
      }

      fun Mapper(): ResponseFieldMapper<Vehicle> = ResponseFieldMapper.invoke {
          Vehicle(it) }
    }
  }

  companion object {
    /**
     * Index positions are shared with marshaller() and invoke(), so inserting or reordering an
     * entry shifts every read and write that uses a position.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("CurrentUserLease", "CurrentUserLease", null, true, null),
      ResponseField.forList("Vehicles", "Vehicles", null, true, null)
    )

    /**
     * A missing CurrentUserLease or Vehicles stays null, but a null entry inside the Vehicles list
     * fails the non-null assertion and throws.
     */
    operator fun invoke(reader: ResponseReader): CurrentUser = reader.run {
      CurrentUser(
        readString(RESPONSE_FIELDS[0])!!,
        readObject<UserLease>(RESPONSE_FIELDS[1]) { reader ->
          UserLease.invoke(reader)
        },
        readList<Vehicle>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<Vehicle> { reader ->
            Vehicle.invoke(reader)
          }
        }?.map { it!! }
      )
    }

    /**
     * This selection set names the same fields as the RESPONSE_FIELDS arrays, so a field added to
     * one needs adding to the other and to both the read and write paths.
     */
    const val FRAGMENT_DEFINITION: String = """fragment CurrentUser on User {
      |  __typename
      |  CurrentUserLease {
      |    __typename
      |    UserLeaseID
      |    CancelFee
      |  }
      |  Vehicles {
      |    __typename
      |    VehicleID
      |    IsPrimaryVehicle
      |    Numberplate {
      |      __typename
      |      Numberplate
      |    }
      |  }
      |}
    """

    fun Mapper(): ResponseFieldMapper<CurrentUser> = ResponseFieldMapper.invoke {
        CurrentUser(it) }
  }
}

/*
 * Converts a GraphQL "Node" selection into a Kotlin value and back again, using Apollo's response
 * reader and writer. FRAGMENT_DEFINITION holds the query text, and RESPONSE_FIELDS describes each
 * selected field. The companion invoke reads a ResponseReader into a NodeInfo, while marshaller
 * writes one back through a ResponseWriter. Both directions look up fields by their position in
 * RESPONSE_FIELDS, so the array order, the marshaller and invoke must be changed together. Nested
 * Beacon values follow the same pattern with their own field table.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.dalmedex.core.graphql.type.AccessType
import com.dalmedex.core.graphql.type.CommunicationMethod

/**
 * Parsed result of the fragment. Only __typename, nodeID and hardwareID are non-null, matching the
 * non-optional fields in RESPONSE_FIELDS. The "Node" default for __typename applies only when the
 * class is built directly, because invoke always passes the value it read.
 */
data class NodeInfo(
    val __typename: String = "Node",
    val name: String?,
    val nodeID: Int,
    val serialNumber: String?,
    val bLEAddress: String?,
    val hardwareID: String,
    val typeOfAccess: AccessType?,
    val loopDetection: Boolean?,
    val isOnline: Int?,
    val offlineOnly: Boolean?,
    val isEnabled: Boolean?,
    val preAuthEnabled: Boolean?,
    val gateOpenSignal: Boolean?,
    val gateCloseRelay: Boolean?,
    val commsMethod: CommunicationMethod?,
    val androidRssiThreshold: Int?,
    val attenuation: Int?,
    val txPower: Int?,
    val forceSessionlessAccess: Boolean?,
    val locationBasedAccess: Boolean?,
    val showAccessButton: Boolean?,
    val beacons: List<Beacon?>?
) : GraphqlFragment {
    /**
     * Writes each property under the ResponseField at the same index that invoke reads from. Enum
     * properties are written as their rawValue string, so a null enum writes a null string instead
     * of failing.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this@NodeInfo.__typename)
        writer.writeString(RESPONSE_FIELDS[1], this@NodeInfo.name)
        writer.writeInt(RESPONSE_FIELDS[2], this@NodeInfo.nodeID)
        writer.writeString(RESPONSE_FIELDS[3], this@NodeInfo.serialNumber)
        writer.writeString(RESPONSE_FIELDS[4], this@NodeInfo.bLEAddress)
        writer.writeString(RESPONSE_FIELDS[5], this@NodeInfo.hardwareID)
        writer.writeString(RESPONSE_FIELDS[6], this@NodeInfo.typeOfAccess?.rawValue)
        writer.writeBoolean(RESPONSE_FIELDS[7], this@NodeInfo.loopDetection)
        writer.writeInt(RESPONSE_FIELDS[8], this@NodeInfo.isOnline)
        writer.writeBoolean(RESPONSE_FIELDS[9], this@NodeInfo.offlineOnly)
        writer.writeBoolean(RESPONSE_FIELDS[10], this@NodeInfo.isEnabled)
        writer.writeBoolean(RESPONSE_FIELDS[11], this@NodeInfo.preAuthEnabled)
        writer.writeBoolean(RESPONSE_FIELDS[12], this@NodeInfo.gateOpenSignal)
        writer.writeBoolean(RESPONSE_FIELDS[13], this@NodeInfo.gateCloseRelay)
        writer.writeString(RESPONSE_FIELDS[14], this@NodeInfo.commsMethod?.rawValue)
        writer.writeInt(RESPONSE_FIELDS[15], this@NodeInfo.androidRssiThreshold)
        writer.writeInt(RESPONSE_FIELDS[16], this@NodeInfo.attenuation)
        writer.writeInt(RESPONSE_FIELDS[17], this@NodeInfo.txPower)
        writer.writeBoolean(RESPONSE_FIELDS[18], this@NodeInfo.forceSessionlessAccess)
        writer.writeBoolean(RESPONSE_FIELDS[19], this@NodeInfo.locationBasedAccess)
        writer.writeBoolean(RESPONSE_FIELDS[20], this@NodeInfo.showAccessButton)
        // The value?. guard skips the loop when the beacons list itself is null. A null entry
        // inside the list is still written, as a null object, so a list [b1, null] produces two
        // items.
        writer.writeList(RESPONSE_FIELDS[21], this@NodeInfo.beacons) { value, listItemWriter ->
            value?.forEach { value ->
                listItemWriter.writeObject(value?.marshaller())
            }
        }
    }

    companion object {
        /**
         * Query text for the fragment; trimMargin removes everything up to and including each
         * leading '|'. The aliases TypeOfAccess and CommsMethod place the schema fields AccessType
         * and CommunicationMethod under new response keys. This is why the matching ResponseField
         * entries give the alias as the response name and the schema name as the field name.
         */
        val FRAGMENT_DEFINITION: String = """
                |fragment NodeInfo on Node {
                |  __typename
                |  Name
                |  NodeID
                |  SerialNumber
                |  BLEAddress
                |  HardwareID
                |  TypeOfAccess: AccessType
                |  LoopDetection
                |  IsOnline
                |  OfflineOnly
                |  IsEnabled
                |  LoopDetection
                |  PreAuthEnabled
                |  GateOpenSignal
                |  GateCloseRelay
                |  CommsMethod: CommunicationMethod
                |  AndroidRssiThreshold
                |  Attenuation
                |  TxPower
                |  ForceSessionlessAccess
                |  LocationBasedAccess
                |  ShowAccessButton
                |  Beacons {
                |    __typename
                |    BeaconID
                |    BeaconDeviceID
                |    UniqueID
                |    MacAddress
                |    AndroidRssiThreshold
                |  }
                |}
        """.trimMargin()

        /**
         * Position matters here, because index i is the field that both marshaller and invoke use
         * for the i-th property. The fourth argument marks a field as optional. The non-optional
         * ones (__typename, NodeID, HardwareID) are the ones invoke unwraps with !!, so a null
         * value for any of them throws a NullPointerException during parsing.
         */
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("Name", "Name", null, true, null),
            ResponseField.forInt("NodeID", "NodeID", null, false, null),
            ResponseField.forString("SerialNumber", "SerialNumber", null, true, null),
            ResponseField.forString("BLEAddress", "BLEAddress", null, true, null),
            ResponseField.forString("HardwareID", "HardwareID", null, false, null),
            ResponseField.forEnum("TypeOfAccess", "AccessType", null, true, null),
            ResponseField.forBoolean("LoopDetection", "LoopDetection", null, true, null),
            ResponseField.forInt("IsOnline", "IsOnline", null, true, null),
            ResponseField.forBoolean("OfflineOnly", "OfflineOnly", null, true, null),
            ResponseField.forBoolean("IsEnabled", "IsEnabled", null, true, null),
            ResponseField.forBoolean("PreAuthEnabled", "PreAuthEnabled", null, true, null),
            ResponseField.forBoolean("GateOpenSignal", "GateOpenSignal", null, true, null),
            ResponseField.forBoolean("GateCloseRelay", "GateCloseRelay", null, true, null),
            ResponseField.forEnum("CommsMethod", "CommunicationMethod", null, true, null),
            ResponseField.forInt("AndroidRssiThreshold", "AndroidRssiThreshold", null, true, null),
            ResponseField.forInt("Attenuation", "Attenuation", null, true, null),
            ResponseField.forInt("TxPower", "TxPower", null, true, null),
            ResponseField.forBoolean("ForceSessionlessAccess", "ForceSessionlessAccess", null, true,
                    null),
            ResponseField.forBoolean("LocationBasedAccess", "LocationBasedAccess", null, true,
                    null),
            ResponseField.forBoolean("ShowAccessButton", "ShowAccessButton", null, true, null),
            ResponseField.forList("Beacons", "Beacons", null, true, null)
        )

        /**
         * Builds a NodeInfo from one response object by reading each property through its
         * RESPONSE_FIELDS entry. Optional fields stay null when the response holds null for them.
         * Beacons are parsed item by item through the nested Beacon parser.
         */
        operator fun invoke(reader: ResponseReader): NodeInfo = NodeInfo(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                name = reader.readString(RESPONSE_FIELDS[1]),
                nodeID = reader.readInt(RESPONSE_FIELDS[2])!!,
                serialNumber = reader.readString(RESPONSE_FIELDS[3]),
                bLEAddress = reader.readString(RESPONSE_FIELDS[4]),
                hardwareID = reader.readString(RESPONSE_FIELDS[5])!!,
                typeOfAccess = reader.readString(RESPONSE_FIELDS[6])?.let {
                    // Only a non-null raw string reaches safeValueOf; a null string skips the call
                    // and leaves typeOfAccess null.
                    AccessType.safeValueOf(it)
                },
                loopDetection = reader.readBoolean(RESPONSE_FIELDS[7]),
                isOnline = reader.readInt(RESPONSE_FIELDS[8]),
                offlineOnly = reader.readBoolean(RESPONSE_FIELDS[9]),
                isEnabled = reader.readBoolean(RESPONSE_FIELDS[10]),
                preAuthEnabled = reader.readBoolean(RESPONSE_FIELDS[11]),
                gateOpenSignal = reader.readBoolean(RESPONSE_FIELDS[12]),
                gateCloseRelay = reader.readBoolean(RESPONSE_FIELDS[13]),
                commsMethod = reader.readString(RESPONSE_FIELDS[14])?.let {
                    // Same null handling as typeOfAccess: the raw string is converted only when it
                    // is present.
                    CommunicationMethod.safeValueOf(it)
                },
                androidRssiThreshold = reader.readInt(RESPONSE_FIELDS[15]),
                attenuation = reader.readInt(RESPONSE_FIELDS[16]),
                txPower = reader.readInt(RESPONSE_FIELDS[17]),
                forceSessionlessAccess = reader.readBoolean(RESPONSE_FIELDS[18]),
                locationBasedAccess = reader.readBoolean(RESPONSE_FIELDS[19]),
                showAccessButton = reader.readBoolean(RESPONSE_FIELDS[20]),
                beacons = reader.readList(RESPONSE_FIELDS[21]) { listItemReader ->
                    listItemReader.readObject {
                        // Each list item is read as a nested object and parsed by Beacon's own
                        // invoke. Beacon fields are therefore looked up in Beacon's
                        // RESPONSE_FIELDS, not in the node's table.
                        Beacon.invoke(it)
                    }
                }
        )

        /**
         * Wraps invoke as a ResponseFieldMapper, so Apollo code that expects a mapper can parse
         * this fragment. Each call creates a new mapper.
         */
        fun Mapper(): ResponseFieldMapper<NodeInfo> = ResponseFieldMapper { invoke(it) }
    }

    /**
     * One entry of a node's beacon list. beaconID and beaconDeviceID are non-null and must be
     * present in the response; uniqueID, macAddress and androidRssiThreshold may be null.
     */
    data class Beacon(
        val __typename: String = "Beacon",
        val beaconID: Int,
        val beaconDeviceID: String,
        val uniqueID: String?,
        val macAddress: String?,
        val androidRssiThreshold: Int?
    ) {
        /**
         * Writes the beacon's six fields in the order of its field table. The node marshaller
         * calls this once for each non-null list item, and passes null for null items.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Beacon.__typename)
            writer.writeInt(RESPONSE_FIELDS[1], this@Beacon.beaconID)
            writer.writeString(RESPONSE_FIELDS[2], this@Beacon.beaconDeviceID)
            writer.writeString(RESPONSE_FIELDS[3], this@Beacon.uniqueID)
            writer.writeString(RESPONSE_FIELDS[4], this@Beacon.macAddress)
            writer.writeInt(RESPONSE_FIELDS[5], this@Beacon.androidRssiThreshold)
        }

        companion object {
            /**
             * Index order here is shared with the marshaller and invoke of Beacon. The first three
             * entries are non-optional and are the ones unwrapped with !! when reading.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("BeaconID", "BeaconID", null, false, null),
                ResponseField.forString("BeaconDeviceID", "BeaconDeviceID", null, false, null),
                ResponseField.forString("UniqueID", "UniqueID", null, true, null),
                ResponseField.forString("MacAddress", "MacAddress", null, true, null),
                ResponseField.forInt("AndroidRssiThreshold", "AndroidRssiThreshold", null, true,
                        null)
            )

            /**
             * Reads a single beacon object. A null __typename, BeaconID or BeaconDeviceID throws
             * NullPointerException from !! inside the readObject call that the node's invoke
             * makes.
             */
            operator fun invoke(reader: ResponseReader): Beacon = Beacon(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    beaconID = reader.readInt(RESPONSE_FIELDS[1])!!,
                    beaconDeviceID = reader.readString(RESPONSE_FIELDS[2])!!,
                    uniqueID = reader.readString(RESPONSE_FIELDS[3]),
                    macAddress = reader.readString(RESPONSE_FIELDS[4]),
                    androidRssiThreshold = reader.readInt(RESPONSE_FIELDS[5])
            )

            /**
             * Mapper for parsing a beacon on its own, delegating to invoke in the same way as the
             * node-level Mapper.
             */
            fun Mapper(): ResponseFieldMapper<Beacon> = ResponseFieldMapper { invoke(it) }
        }
    }
}

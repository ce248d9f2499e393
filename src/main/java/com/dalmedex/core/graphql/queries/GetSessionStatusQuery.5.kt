package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

// This file shows part of the class GetSessionStatusQuery: its charged-rate response type, its
// companion helpers, and the data wrapper with its reader and marshaller.
// Members used here but declared elsewhere in the class:
//   companion val QUERY_DOCUMENT: String
//   class GetSessionStatus
//   fun marshaller(): ResponseFieldMarshaller
//   override fun hashCode(): Int
class GetSessionStatusQuery() :
    Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {
    data class ChargedRate1(
        val __typename: String = "ChargedRate",
        val rateID: Int?,
        val name: String?,
        val blocksAdditionalOperatorFee: Double?,
        val unitStaggeringScale: Int?
    ) {
        /**
         * Mirrors invoke(reader) field for field, using the same indices and value types.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], rateID)
            writer.writeString(RESPONSE_FIELDS[2], name)
            writer.writeDouble(RESPONSE_FIELDS[3], blocksAdditionalOperatorFee)
            writer.writeInt(RESPONSE_FIELDS[4], unitStaggeringScale)
        }

        companion object {
            operator fun invoke(reader: ResponseReader): ChargedRate1 {
                // __typename is the only field declared non-optional, so a null here throws
                // instead of building a ChargedRate1; the other four fields let null through.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val rateID = reader.readInt(RESPONSE_FIELDS[1])
                val name = reader.readString(RESPONSE_FIELDS[2])
                val blocksAdditionalOperatorFee = reader.readDouble(RESPONSE_FIELDS[3])
                val unitStaggeringScale = reader.readInt(RESPONSE_FIELDS[4])
                return ChargedRate1(
                    __typename = __typename, rateID = rateID, name = name,
                    blocksAdditionalOperatorFee = blocksAdditionalOperatorFee,
                    unitStaggeringScale = unitStaggeringScale
                )
            }

            /**
             * Wraps invoke(reader) so a ChargedRate1 can be parsed wherever it appears nested in a
             * response.
             */
            fun Mapper(): ResponseFieldMapper<ChargedRate1> = ResponseFieldMapper.invoke { reader ->
                invoke(reader)
            }

            /**
             * Indices 0 to 4 are shared by the marshaller and the reader, so reordering this array
             * changes which key each value is written to and read from. Response names keep the
             * server's capitalized keys, such as "RateID" for rateID.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("RateID", "RateID", null, true, null),
                ResponseField.forString("Name", "Name", null, true, null),
                ResponseField.forDouble("BlocksAdditionalOperatorFee", "BlocksAdditionalOperatorFee", null, true, null),
                ResponseField.forInt("UnitStaggeringScale", "UnitStaggeringScale", null, true, null)
            )
        }
    }

    companion object {
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetSessionStatus"
        }
    }

    data class Data(val getSessionStatus: GetSessionStatus?) : Operation.Data {
        /**
         * A null getSessionStatus is written as a null object, which the reader accepts.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], getSessionStatus?.marshaller())
        }

        companion object {
            operator fun invoke(reader: ResponseReader): Data {
                // The field is declared optional, so a missing getSessionStatus yields Data(null)
                // rather than an error.
                val getSessionStatus = reader.readObject<GetSessionStatus>(RESPONSE_FIELDS[0]) { reader ->
                    GetSessionStatus.invoke(reader)
                }
                return Data(getSessionStatus = getSessionStatus)
            }

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
                invoke(reader)
            }

            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject("getSessionStatus", "getSessionStatus", null, true, null)
            )
        }
    }
}

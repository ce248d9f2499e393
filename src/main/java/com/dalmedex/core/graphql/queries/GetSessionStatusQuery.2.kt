package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.dalmedex.core.graphql.type.ValidationType

/**
 * The query declares no variables, so the plain Operation.Variables type is used.
 */
class GetSessionStatusQuery : Query<GetSessionStatusQuery.Data, GetSessionStatusQuery.Data, Operation.Variables> {
    companion object {
        /**
         * The GraphQL query document.
         */
        val QUERY_DOCUMENT: String = """
        query GetSessionStatus {
            GetSessionStatus
            ValidationTypes : __type(name: "ValidationType"){
                enumValues{
                    name
                }
            }
            CheckCustomerAppliedValidation{
                ... on ParkingSessionValidation {
                    ParkingSessionValidationID
                    ValidationBeaconUniqueID
                    ValidationType
                    ValidationValue
                    ValidationBeaconLocation
                    IsAutoValidation
                }
                ... on BaseError {
                    ErrorMessage
                }
            }
        }
        """.trimIndent()

        /**
         * This name must equal the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetSessionStatus"
        }
    }

    /**
     * The __typename default matches the ParkingSessionValidation fragment type in QUERY_DOCUMENT.
     */
    data class AppliedValidation(
        val __typename: String = "ParkingSessionValidation",
        val parkingSessionValidationID: Int,
        val validationBeaconUniqueID: String?,
        val validationType: ValidationType?,
        val validationValue: Double?,
        val validationBeaconLocation: String?,
        val isAutoValidation: Boolean?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                    writer: ResponseWriter ->
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeInt(RESPONSE_FIELDS[1], parkingSessionValidationID)
                    writer.writeString(RESPONSE_FIELDS[2], validationBeaconUniqueID)
                    // The enum is written as its rawValue string, the same form invoke reads back,
                    // so a null type writes null.
                    writer.writeString(RESPONSE_FIELDS[3], validationType?.rawValue)
                    writer.writeDouble(RESPONSE_FIELDS[4], validationValue)
                    writer.writeString(RESPONSE_FIELDS[5], validationBeaconLocation)
                    writer.writeBoolean(RESPONSE_FIELDS[6], isAutoValidation)
                }

        companion object {
            /**
             * The position of each field is its index in marshaller and invoke, with __typename at
             * 0. Reordering or inserting a field shifts every index. The fourth argument false
             * marks __typename and ParkingSessionValidationID as required, while the rest may be
             * null.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("ParkingSessionValidationID", "ParkingSessionValidationID", null, false, null),
                    ResponseField.forString("ValidationBeaconUniqueID", "ValidationBeaconUniqueID", null, true, null),
                    ResponseField.forEnum("ValidationType", "ValidationType", null, true, null),
                    ResponseField.forDouble("ValidationValue", "ValidationValue", null, true, null),
                    ResponseField.forString("ValidationBeaconLocation", "ValidationBeaconLocation", null, true, null),
                    ResponseField.forBoolean("IsAutoValidation", "IsAutoValidation", null, true, null)
            )

            /**
             * Fields are read in the same order as RESPONSE_FIELDS. The !! on the two required
             * fields throws NullPointerException if the response omits them. A null ValidationType
             * stays null, and any other string goes through ValidationType.safeValueOf.
             */
            operator fun invoke(reader: ResponseReader): AppliedValidation = AppliedValidation(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    parkingSessionValidationID = reader.readInt(RESPONSE_FIELDS[1])!!,
                    validationBeaconUniqueID = reader.readString(RESPONSE_FIELDS[2]),
                    validationType = reader.readString(RESPONSE_FIELDS[3])?.let { ValidationType.safeValueOf(it) },
                    validationValue = reader.readDouble(RESPONSE_FIELDS[4]),
                    validationBeaconLocation = reader.readString(RESPONSE_FIELDS[5]),
                    isAutoValidation = reader.readBoolean(RESPONSE_FIELDS[6])
            )

            fun Mapper(): ResponseFieldMapper<AppliedValidation> = ResponseFieldMapper {
                    reader: ResponseReader -> invoke(reader)
            }
        }
    }

    /**
     * This type has the same shape as AppliedValidation without isAutoValidation. Its marshaller
     * and reader use their own six-field RESPONSE_FIELDS.
     */
    data class AppliedValidation1(
        val __typename: String = "ParkingSessionValidation",
        val parkingSessionValidationID: Int,
        val validationBeaconUniqueID: String?,
        val validationType: ValidationType?,
        val validationValue: Double?,
        val validationBeaconLocation: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                    writer: ResponseWriter ->
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeInt(RESPONSE_FIELDS[1], parkingSessionValidationID)
                    writer.writeString(RESPONSE_FIELDS[2], validationBeaconUniqueID)
                    writer.writeString(RESPONSE_FIELDS[3], validationType?.rawValue)
                    writer.writeDouble(RESPONSE_FIELDS[4], validationValue)
                    writer.writeString(RESPONSE_FIELDS[5], validationBeaconLocation)
                }

        companion object {
            /**
             * This list is the same as in AppliedValidation but has no IsAutoValidation, so
             * indices run from 0 to 5 only.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("ParkingSessionValidationID", "ParkingSessionValidationID", null, false, null),
                    ResponseField.forString("ValidationBeaconUniqueID", "ValidationBeaconUniqueID", null, true, null),
                    ResponseField.forEnum("ValidationType", "ValidationType", null, true, null),
                    ResponseField.forDouble("ValidationValue", "ValidationValue", null, true, null),
                    ResponseField.forString("ValidationBeaconLocation", "ValidationBeaconLocation", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): AppliedValidation1 = AppliedValidation1(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    parkingSessionValidationID = reader.readInt(RESPONSE_FIELDS[1])!!,
                    validationBeaconUniqueID = reader.readString(RESPONSE_FIELDS[2]),
                    validationType = reader.readString(RESPONSE_FIELDS[3])?.let { ValidationType.safeValueOf(it) },
                    validationValue = reader.readDouble(RESPONSE_FIELDS[4]),
                    validationBeaconLocation = reader.readString(RESPONSE_FIELDS[5])
            )

            fun Mapper(): ResponseFieldMapper<AppliedValidation1> = ResponseFieldMapper {
                    reader: ResponseReader -> invoke(reader)
            }
        }
    }
}

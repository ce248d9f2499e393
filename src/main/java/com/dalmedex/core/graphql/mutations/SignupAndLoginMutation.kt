/*
 * Builds one GraphQL mutation that registers a user and then logs in, and decodes both results,
 * using Apollo's operation interfaces. Constructor properties hold the variables: plain properties
 * are always sent, and each Input-wrapped one is sent only when it is defined. The private
 * variables object turns these properties into a value map and a typed writer. composeRequestBody
 * passes the operation to Apollo's request composer. The parse overloads all feed
 * SimpleOperationResponseParser, which decodes through responseFieldMapper into Data. Data holds a
 * Register and a Login, and each type reads its fields by index from its own RESPONSE_FIELDS
 * array.
 */
package com.dalmedex.core.graphql.mutations

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.ExternalAuthService
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * SignupAndLogin mutation - Register and login user
 */
data class SignupAndLoginMutation(
    val email: Any,
    val firstName: String,
    val lastName: String,
    val phone: String,
    val password: Input<Any?> = Input.absent(),
    val passwordForLogin: Input<String?> = Input.absent(),
    val countryCode: String,
    val state: Input<String?> = Input.absent(),
    val token: Input<String?> = Input.absent(),
    val facebookAccountId: Input<String?> = Input.absent(),
    val googleAccountId: Input<String?> = Input.absent(),
    val azureAdAccountId: Input<String?> = Input.absent(),
    val marketingEmailConsent: Input<Boolean?> = Input.absent(),
    val service: Input<ExternalAuthService?> = Input.absent(),
    val hasVoyagerIntegration: Input<Boolean?> = Input.absent()
) : Mutation<SignupAndLoginMutation.Data, SignupAndLoginMutation.Data, Operation.Variables> {

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Returns the one variables object created with this instance, so every call sees the values
     * this instance was constructed with.
     */
    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The wrapped data type and the result type are both Data, so the data passes through
     * unchanged, including null.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * All four parse overloads end here. The parser gets this operation and reads the fields
     * through responseFieldMapper.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a new okio Buffer so the ByteString form can reuse the BufferedSource
     * path.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Uses ScalarTypeAdapters.DEFAULT when the caller passes no adapters. The ByteString overload
     * below does the same.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * The flags are fixed here: autoPersistQueries is false and withQueryDocument is true, so the
     * request body carries the full query text.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    /**
     * Only this overload lets the caller choose both flags. For example, passing true and false
     * asks the composer for a persisted-query request without the document text.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
    )

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Gives the variables as raw Kotlin values. An absent Input leaves its key out, while a
        // defined Input holding null still puts the key with a null value. Unlike the marshaller,
        // service stays an ExternalAuthService object here, and email and password keep their
        // untyped values.
        override fun valueMap(): Map<String, Any?> = buildMap {
            put("email", email)
            put("firstName", firstName)
            put("lastName", lastName)
            put("phone", phone)
            // password feeds only the register field. Login reads passwordForLogin instead, as
            // QUERY_DOCUMENT shows.
            if (password.defined) {
                put("password", password.value)
            }
            if (passwordForLogin.defined) {
                put("passwordForLogin", passwordForLogin.value)
            }
            put("countryCode", countryCode)
            if (state.defined) {
                put("state", state.value)
            }
            // token, like service below, is used only by login. state and the three account IDs go
            // only to register.
            if (token.defined) {
                put("token", token.value)
            }
            if (facebookAccountId.defined) {
                put("facebookAccountId", facebookAccountId.value)
            }
            if (googleAccountId.defined) {
                put("googleAccountId", googleAccountId.value)
            }
            if (azureAdAccountId.defined) {
                put("azureAdAccountId", azureAdAccountId.value)
            }
            if (marketingEmailConsent.defined) {
                put("marketingEmailConsent", marketingEmailConsent.value)
            }
            if (service.defined) {
                put("service", service.value)
            }
            if (hasVoyagerIntegration.defined) {
                put("hasVoyagerIntegration", hasVoyagerIntegration.value)
            }
        }

        // Writes the same variables in the same order and with the same defined checks as
        // valueMap, but through typed writer calls. When adding a variable, update both methods
        // together.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("email", CustomType.EMAIL, email)
            writer.writeString("firstName", firstName)
            writer.writeString("lastName", lastName)
            writer.writeString("phone", phone)
            if (password.defined) {
                // password uses the PASSWORD custom scalar to match the nullable Password
                // variable. passwordForLogin below is a plain String.
                writer.writeCustom("password", CustomType.PASSWORD, password.value)
            }
            if (passwordForLogin.defined) {
                writer.writeString("passwordForLogin", passwordForLogin.value)
            }
            writer.writeString("countryCode", countryCode)
            if (state.defined) {
                writer.writeString("state", state.value)
            }
            if (token.defined) {
                writer.writeString("token", token.value)
            }
            if (facebookAccountId.defined) {
                writer.writeString("facebookAccountId", facebookAccountId.value)
            }
            if (googleAccountId.defined) {
                writer.writeString("googleAccountId", googleAccountId.value)
            }
            if (azureAdAccountId.defined) {
                writer.writeString("azureAdAccountId", azureAdAccountId.value)
            }
            if (marketingEmailConsent.defined) {
                writer.writeBoolean("marketingEmailConsent", marketingEmailConsent.value)
            }
            if (service.defined) {
                // The enum is sent by its rawValue. A defined null writes null, because
                // service?.rawValue never dereferences the missing value.
                writer.writeString("service", service.value?.rawValue)
            }
            if (hasVoyagerIntegration.defined) {
                writer.writeBoolean("hasVoyagerIntegration", hasVoyagerIntegration.value)
            }
        }
    }

    /**
     * The parser uses this mapper to build Data directly from the response reader. It decodes the
     * same way as Data.Mapper().
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
        Data.invoke(responseReader)
    }

    /**
     * Data structure for SignupAndLogin mutation
     * Returns register and login response data
     */
    data class Data(
        val register: Register,
        val login: Login
    ) : Operation.Data {

        /**
         * Writes register and login back as objects in RESPONSE_FIELDS order, and each nested
         * type's marshaller writes its own fields.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], register.marshaller())
            writer.writeObject(RESPONSE_FIELDS[1], login.marshaller())
        }

        companion object {
            /**
             * The arguments mirror QUERY_DOCUMENT: register gets one user object whose entries
             * each reference a variable, and login's password argument references
             * passwordForLogin. Index 0 must stay register and index 1 must stay login, because
             * the marshaller and invoke read these positions.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "register",
                    "register",
                    mapOf<String, Any?>(
                        "user" to mapOf<String, Any?>(
                            "email" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "email"),
                            "firstName" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "firstName"),
                            "lastName" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "lastName"),
                            "phone" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "phone"),
                            "password" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "password"),
                            "countryCode" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "countryCode"),
                            "state" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "state"),
                            "facebookAccountId" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "facebookAccountId"),
                            "googleAccountId" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "googleAccountId"),
                            "azureAdAccountId" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "azureAdAccountId"),
                            "marketingEmailConsent" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "marketingEmailConsent"),
                            "hasVoyagerIntegration" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "hasVoyagerIntegration")
                        )
                    ),
                    optional = false,
                    conditions = null
                ),
                ResponseField.forObject(
                    "login",
                    "login",
                    mapOf<String, Any?>(
                        "email" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "email"),
                        "password" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "passwordForLogin"),
                        "token" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "token"),
                        "service" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "service"),
                        "hasVoyagerIntegration" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "hasVoyagerIntegration")
                    ),
                    optional = false,
                    conditions = null
                )
            )

            /**
             * Reads register first, then login. Because of the !!, a null object for either one
             * throws NullPointerException instead of returning partial Data.
             */
            operator fun invoke(reader: ResponseReader): Data {
                val register = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
                    Register.invoke(reader)
                }!!
                val login = reader.readObject(RESPONSE_FIELDS[1]) { reader ->
                    Login.invoke(reader)
                }!!
                return Data(register, login)
            }

            /**
             * Wraps the same decoding as invoke in a ResponseFieldMapper.
             */
            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
                Data.invoke(responseReader)
            }
        }
    }

    /**
     * The server field UserID maps to userID. The default __typename applies only when this is
     * constructed directly, since invoke always passes the value it reads.
     */
    data class Register(
        val __typename: String = "User",
        val userID: Int
    ) {

        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], userID)
        }

        companion object {
            /**
             * Both fields are non-optional, and the !! in invoke makes a missing __typename or
             * UserID throw.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("UserID", "UserID", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Register {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val userID = reader.readInt(RESPONSE_FIELDS[1])!!
                return Register(__typename, userID)
            }

            fun Mapper(): ResponseFieldMapper<Register> = ResponseFieldMapper.invoke { responseReader ->
                Register.invoke(responseReader)
            }
        }
    }

    /**
     * Holds the login result of the same request. Only loginSessionID may be null.
     */
    data class Login(
        val __typename: String = "LoginSession",
        val userID: Int,
        val loginSessionID: Int?,
        val sessionKey: String
    ) {

        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], userID)
            // writeInt accepts a null loginSessionID, so a missing session ID round-trips as null.
            writer.writeInt(RESPONSE_FIELDS[2], loginSessionID)
            writer.writeString(RESPONSE_FIELDS[3], sessionKey)
        }

        companion object {
            /**
             * Only LoginSessionID is flagged optional (true); the other three are required. Their
             * order here sets the indexes used by marshaller and invoke.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("UserID", "UserID", null, false, null),
                ResponseField.forInt("LoginSessionID", "LoginSessionID", null, true, null),
                ResponseField.forString("SessionKey", "SessionKey", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Login {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val userID = reader.readInt(RESPONSE_FIELDS[1])!!
                // There is no !! here, to match the optional flag. For example, a response with
                // LoginSessionID set to null produces a Login whose loginSessionID is null, while
                // the other fields still have to be present.
                val loginSessionID = reader.readInt(RESPONSE_FIELDS[2])
                val sessionKey = reader.readString(RESPONSE_FIELDS[3])!!
                return Login(__typename, userID, loginSessionID, sessionKey)
            }

            fun Mapper(): ResponseFieldMapper<Login> = ResponseFieldMapper.invoke { responseReader ->
                Login.invoke(responseReader)
            }
        }
    }

    companion object {
        /**
         * operationId() returns this literal as is. Nothing in this code derives it from
         * QUERY_DOCUMENT.
         */
        const val OPERATION_ID: String = "a6676c8ecb5d79223235ec9f9e6b150912f5c28e1b963c5660f362b1c5898575"

        /**
         * Minified once when the companion object initializes. The \$ escapes stop Kotlin from
         * reading the GraphQL variables as string templates. email and hasVoyagerIntegration are
         * declared once and used by both register and login.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "mutation SignupAndLogin(\$email: Email!, \$firstName: String!, \$lastName: String!, " +
            "\$phone: String!, \$password: Password, \$passwordForLogin: String, " +
            "\$countryCode: String!, \$state: String, \$token: String, " +
            "\$facebookAccountId: String, \$googleAccountId: String, \$azureAdAccountId: String, " +
            "\$marketingEmailConsent: Boolean, \$service: ExternalAuthService, " +
            "\$hasVoyagerIntegration: Boolean) {\n" +
            "  register(user: {email: \$email, firstName: \$firstName, lastName: \$lastName, " +
            "phone: \$phone, password: \$password, countryCode: \$countryCode, " +
            "state: \$state, facebookAccountId: \$facebookAccountId, " +
            "googleAccountId: \$googleAccountId, azureAdAccountId: \$azureAdAccountId, " +
            "marketingEmailConsent: \$marketingEmailConsent, " +
            "hasVoyagerIntegration: \$hasVoyagerIntegration}) {\n" +
            "    __typename\n" +
            "    UserID\n" +
            "  }\n" +
            "  login(email: \$email, password: \$passwordForLogin, token: \$token, " +
            "service: \$service, hasVoyagerIntegration: \$hasVoyagerIntegration) {\n" +
            "    __typename\n" +
            "    UserID\n" +
            "    LoginSessionID\n" +
            "    SessionKey\n" +
            "  }\n" +
            "}"
        )

        /**
         * name() returns this. It matches the operation name SignupAndLogin in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "SignupAndLogin"
        }
    }
}

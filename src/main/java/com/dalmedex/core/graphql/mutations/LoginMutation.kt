/*
 * Defines the GraphQL Login mutation for the Apollo client. The five optional constructor inputs
 * reach the request through the private variables object, and composeRequestBody hands this
 * operation, its query text and those variables to OperationRequestBodyComposer. Every parse
 * overload ends in SimpleOperationResponseParser, which uses responseFieldMapper to build Data,
 * and Data reads the nested login object into Login. Data and Login also write themselves back out
 * through marshallers that index the same RESPONSE_FIELDS arrays as their readers, so the order of
 * each array must stay in step with both.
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
 * Each input defaults to Input.absent(), and an absent input is skipped by both valueMap and the
 * marshaller; a defined input whose value is null is still included. email is typed Any because it
 * is written through the CustomType.EMAIL scalar adapter, not as a plain string.
 */
data class LoginMutation(
  val email: Input<Any> = Input.absent(),
  val password: Input<String> = Input.absent(),
  val token: Input<String> = Input.absent(),
  val service: Input<ExternalAuthService> = Input.absent(),
  val hasVoyagerIntegration: Input<Boolean> = Input.absent()
) : Mutation<LoginMutation.Data, LoginMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Data is both the raw and the wrapped type, so the parsed value passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * The parser calls this to turn the response reader into Data, starting at the top-level login
   * field.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data.invoke(it)
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are copied into an okio Buffer so the BufferedSource overload does the real parsing.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses the default scalar adapters, so the Email scalar is read with whatever those defaults
   * provide.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full query document and never uses auto-persisted queries; only the
   * three-argument overload below lets a caller change either choice.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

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

  data class Data(
    val login: Login
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      // Data has one field, so index 0 is the login object and its marshaller nests Login's fields
      // under it.
      it.writeObject(RESPONSE_FIELDS[0], login.marshaller())
    }

    companion object {
      /**
       * Each argument of the login field is recorded as a Variable reference named after the
       * matching variable, so its value comes from this operation's variables. The false marks the
       * field as not optional.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject(
          "login", "login",
          mapOf(
          "email" to mapOf(
          "kind" to "Variable",
          "variableName" to "email"
          ),
          "password" to mapOf(
          "kind" to "Variable",
          "variableName" to "password"
          ),
          "token" to mapOf(
          "kind" to "Variable",
          "variableName" to "token"
          ),
          "service" to mapOf(
          "kind" to "Variable",
          "variableName" to "service"
          ),
          "hasVoyagerIntegration" to mapOf(
          "kind" to "Variable",
          "variableName" to "hasVoyagerIntegration"
          )
          ), false, null)
      )

      operator fun invoke(reader: ResponseReader): Data {
        // The double bang makes a response with a null or missing login object throw a
        // NullPointerException instead of building Data.
        val login = reader.readObject<Login>(RESPONSE_FIELDS[0]) { reader ->
          Login.invoke(reader)
        }!!
        return Data(
          login = login
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
          invoke(it) }
    }
  }

  data class Login(
    val __typename: String = "LoginSession",
    val userID: Int,
    val loginSessionID: Int?,
    val sessionKey: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
        writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], userID)
      // LoginSessionID is the only nullable field, so a null is written as is.
      writer.writeInt(RESPONSE_FIELDS[2], loginSessionID)
      writer.writeString(RESPONSE_FIELDS[3], sessionKey)
    }

    companion object {
      /**
       * The response names keep the capitalised spelling used in the query, and only
       * LoginSessionID is marked optional. Both the marshaller and invoke index this array by
       * position.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("UserID", "UserID", null, false, null),
        ResponseField.forInt("LoginSessionID", "LoginSessionID", null, true, null),
        ResponseField.forString("SessionKey", "SessionKey", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Login {
        // __typename, UserID and SessionKey are forced non-null, so any of them missing from the
        // response throws; loginSessionID may come back null.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val userID = reader.readInt(RESPONSE_FIELDS[1])!! 
        val loginSessionID = reader.readInt(RESPONSE_FIELDS[2])
        val sessionKey = reader.readString(RESPONSE_FIELDS[3])!!
        return Login(
          __typename = __typename,
          userID = userID,
          loginSessionID = loginSessionID,
          sessionKey = sessionKey
        )
      }

      fun Mapper(): ResponseFieldMapper<Login> = ResponseFieldMapper {
          invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "0d36d7770918a3e584a72c0d0332c27e459fd791747b4f5a6d4195a41b4e45fd"

    /**
     * The dollar sign is escaped as ${'$'} because a bare $ would start a Kotlin string template.
     * trimMargin strips the | prefixes before minify compacts the text.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation Login(${'$'}email: Email, ${'$'}password: String, ${'$'}token: String, ${'$'}service: ExternalAuthService, ${'$'}hasVoyagerIntegration: Boolean) {
          |  login(email: ${'$'}email, password: ${'$'}password, token: ${'$'}token, service: ${'$'}service, hasVoyagerIntegration: ${'$'}hasVoyagerIntegration) {
          |    __typename
          |    UserID
          |    LoginSessionID
          |    SessionKey
          |  }
          |}
          """.trimMargin()
        )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Login"
    }
  }

  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on each call, holding only the defined inputs. For example, if only email
    // and password are set, the map has exactly those two keys.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (email.defined) {
        result["email"] = email.value
      }
      if (password.defined) {
        result["password"] = password.value
      }
      if (token.defined) {
        result["token"] = token.value
      }
      if (service.defined) {
        result["service"] = service.value
      }
      if (hasVoyagerIntegration.defined) {
        result["hasVoyagerIntegration"] = hasVoyagerIntegration.value
      }
      return result
    }

    // Mirrors valueMap but writes each value with its GraphQL type. The same defined checks keep
    // the JSON variables and the value map in agreement.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      if (email.defined) {
        it.writeCustom("email", CustomType.EMAIL,
            email.value)
      }
      if (password.defined) {
        it.writeString("password", password.value)
      }
      if (token.defined) {
        it.writeString("token", token.value)
      }
      if (service.defined) {
        // The enum is sent as its rawValue string. A defined but null service writes null.
        it.writeString("service", service.value?.rawValue)
      }
      if (hasVoyagerIntegration.defined) {
        it.writeBoolean("hasVoyagerIntegration", hasVoyagerIntegration.value)
      }
    }
  }
}

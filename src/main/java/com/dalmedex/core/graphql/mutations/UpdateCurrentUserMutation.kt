/*
 * Builds the request for a GraphQL mutation that passes any subset of eighteen optional user
 * fields to the server's updateCurrentUser field, and parses the reply, which holds only a
 * typename and a UserID. The caller sets the Input fields it wants sent, and the private variables
 * object turns the defined ones into both a value map and a marshaller. composeRequestBody hands
 * the operation, QUERY_DOCUMENT and those variables to OperationRequestBodyComposer. Each parse
 * overload ends in SimpleOperationResponseParser, which builds the result through Data and
 * UpdateCurrentUser. Variable names, the query text and the RESPONSE_FIELDS tables must stay in
 * step with each other.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.SecurePreferences
import com.dalmedex.core.graphql.type.UserPreferenceInput
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Every field defaults to Input.absent(), so a field the caller never sets is left out of the
 * request entirely; Input.absent() is not the same as sending null. For example,
 * UpdateCurrentUserMutation(phone = Input.fromNullable("123")) sends only the phone variable.
 */
data class UpdateCurrentUserMutation(
  val firstName: Input<String> = Input.absent(),
  val lastName: Input<String> = Input.absent(),
  val phone: Input<String> = Input.absent(),
  val countryCode: Input<String> = Input.absent(),
  val password: Input<Any> = Input.absent(),
  val fcmRegistrationId: Input<String> = Input.absent(),
  val lastUsedAppVersion: Input<String> = Input.absent(),
  val lastUsedAppPlatform: Input<String> = Input.absent(),
  val marketingEmailConsent: Input<Boolean> = Input.absent(),
  val allowEntryNotifications: Input<Boolean> = Input.absent(),
  val email: Input<String> = Input.absent(),
  val country: Input<String> = Input.absent(),
  val state: Input<String> = Input.absent(),
  val preferredContactMethod: Input<String> = Input.absent(),
  val agreedToTC: Input<Boolean> = Input.absent(),
  val securePreferences: Input<List<SecurePreferences?>> = Input.absent(),
  val disclaimerAcceptance: Input<Boolean> = Input.absent(),
  val preferences: Input<UserPreferenceInput> = Input.absent()
) : Mutation<UpdateCurrentUserMutation.Data, UpdateCurrentUserMutation.Data, Operation.Variables> {
  // Built once per instance; only the defined inputs are sent.
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Yields a map with one entry for each defined input, keyed by its GraphQL variable name. If
    // phone is defined but holds null, the map still gets "phone" to null; an absent phone gets no
    // key at all.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // Each check here must match the check in marshaller() and a variable in QUERY_DOCUMENT, so
      // a new field needs all three places updated.
      if (firstName.defined) {
        result["firstName"] = firstName.value
      }
      if (lastName.defined) {
        result["lastName"] = lastName.value
      }
      if (phone.defined) {
        result["phone"] = phone.value
      }
      if (countryCode.defined) {
        result["countryCode"] = countryCode.value
      }
      // The value is stored untyped here; only the marshaller below gives it the Password scalar
      // type.
      if (password.defined) {
        result["password"] = password.value
      }
      if (fcmRegistrationId.defined) {
        result["fcmRegistrationId"] = fcmRegistrationId.value
      }
      if (lastUsedAppVersion.defined) {
        result["lastUsedAppVersion"] = lastUsedAppVersion.value
      }
      if (lastUsedAppPlatform.defined) {
        result["lastUsedAppPlatform"] = lastUsedAppPlatform.value
      }
      if (marketingEmailConsent.defined) {
        result["marketingEmailConsent"] = marketingEmailConsent.value
      }
      if (allowEntryNotifications.defined) {
        result["allowEntryNotifications"] = allowEntryNotifications.value
      }
      if (email.defined) {
        result["email"] = email.value
      }
      if (country.defined) {
        result["country"] = country.value
      }
      if (state.defined) {
        result["state"] = state.value
      }
      if (preferredContactMethod.defined) {
        result["preferredContactMethod"] = preferredContactMethod.value
      }
      if (agreedToTC.defined) {
        result["agreedToTC"] = agreedToTC.value
      }
      if (securePreferences.defined) {
        result["securePreferences"] = securePreferences.value
      }
      if (disclaimerAcceptance.defined) {
        result["disclaimerAcceptance"] = disclaimerAcceptance.value
      }
      if (preferences.defined) {
        result["preferences"] = preferences.value
      }
      // If every input is absent, the map comes back empty and the query's variables are all left
      // unset.
      return result
    }

    // Writes the same defined inputs as valueMap(), using a typed writer call per field so each
    // value is serialized to match its GraphQL type.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        if (firstName.defined) {
          writer.writeString("firstName", firstName.value)
        }
        if (lastName.defined) {
          writer.writeString("lastName", lastName.value)
        }
        if (phone.defined) {
          writer.writeString("phone", phone.value)
        }
        if (countryCode.defined) {
          writer.writeString("countryCode", countryCode.value)
        }
        // password is declared as Input<Any>, so it goes through writeCustom with
        // CustomType.PASSWORD; how it is encoded depends on the adapter that ScalarTypeAdapters
        // holds for that type.
        if (password.defined) {
          writer.writeCustom("password", CustomType.PASSWORD, password.value)
        }
        if (fcmRegistrationId.defined) {
          writer.writeString("fcmRegistrationId", fcmRegistrationId.value)
        }
        if (lastUsedAppVersion.defined) {
          writer.writeString("lastUsedAppVersion", lastUsedAppVersion.value)
        }
        if (lastUsedAppPlatform.defined) {
          writer.writeString("lastUsedAppPlatform", lastUsedAppPlatform.value)
        }
        if (marketingEmailConsent.defined) {
          writer.writeBoolean("marketingEmailConsent", marketingEmailConsent.value)
        }
        if (allowEntryNotifications.defined) {
          writer.writeBoolean("allowEntryNotifications", allowEntryNotifications.value)
        }
        if (email.defined) {
          writer.writeString("email", email.value)
        }
        if (country.defined) {
          writer.writeString("country", country.value)
        }
        if (state.defined) {
          writer.writeString("state", state.value)
        }
        if (preferredContactMethod.defined) {
          writer.writeString("preferredContactMethod", preferredContactMethod.value)
        }
        if (agreedToTC.defined) {
          writer.writeBoolean("agreedToTC", agreedToTC.value)
        }
        // When the list value is null, let yields null and writeList receives no ListWriter.
        // Otherwise each element is written in order.
        if (securePreferences.defined) {
          writer.writeList("securePreferences", securePreferences.value?.let { value ->
              object : InputFieldWriter.ListWriter {
                override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
                  for (item in value) {
                    // A null element passes null to writeObject, so the list keeps its length and
                    // positions. For example, [a, null] still writes two items.
                    listItemWriter.writeObject(item?.marshaller())
                  }
                }
              }
            })
        }
        if (disclaimerAcceptance.defined) {
          writer.writeBoolean("disclaimerAcceptance", disclaimerAcceptance.value)
        }
        // The nested UserPreferenceInput writes its own fields through its marshaller; a null
        // value passes null here.
        if (preferences.defined) {
          writer.writeObject("preferences", preferences.value?.marshaller())
        }
      }
    }
  }

  /**
   * Returns a fixed identifier for this operation; it is not derived from the current inputs.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The fixed arguments mean persisted-query mode is off and the full query document goes into the
   * body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  /**
   * Same as the overload above, but uses the default scalar adapters, so the Password value is
   * encoded by whatever default applies.
   */
  override fun composeRequestBody(): ByteString = composeRequestBody(false, true,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Returns the single instance made when this mutation was constructed.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Each call gives a new mapper, which reads the top-level response into Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * The data type and the wrapped type are both Data, so no conversion is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The other parse overloads all end here.
   */
  override fun parse(source: BufferedSource,
      scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer so that they can be read as a BufferedSource by the overload
   * above.
   */
  override fun parse(byteString: ByteString,
      scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString),
      scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Builds the body from this operation's name, id, variables and query text; the two flags decide
   * whether the id and the document are included.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
    )

  /**
   * Holds the selected fields of the mutation's result. __typename defaults to "User", but the
   * reader always overwrites it with the value from the server.
   */
  data class UpdateCurrentUser(
    val __typename: String = "User",
    val userID: Int
  ) {
    // Writes the fields back in the order of RESPONSE_FIELDS, which must match the order read in
    // invoke.
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], userID)
      }
    }

    companion object {
      /**
       * Index 0 is __typename and index 1 is UserID. The response key is "UserID", not the Kotlin
       * name userID, and both fields are non-optional.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("UserID", "UserID", null, false, null)
        )

      /**
       * Both reads use !!, so a reply missing __typename or UserID throws a NullPointerException
       * here instead of building a partial object.
       */
      operator fun invoke(reader: ResponseReader): UpdateCurrentUser = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val userID = readInt(RESPONSE_FIELDS[1])!!
        UpdateCurrentUser(
          __typename = __typename,
          userID = userID
        )
      }

      /**
       * Each call returns a fresh mapper that simply delegates to invoke.
       */
      fun Mapper(): ResponseFieldMapper<UpdateCurrentUser> = ResponseFieldMapper {
        invoke(it)
      }
    }
  }

  /**
   * updateCurrentUser is nullable because its response field is declared optional, so a null in
   * the reply gives Data(null) rather than an error.
   */
  data class Data(
    val updateCurrentUser: UpdateCurrentUser?
  ) : Operation.Data {
    /**
     * When updateCurrentUser is null, a null marshaller is passed to writeObject for the field.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], updateCurrentUser?.marshaller())
      }

    companion object {
      /**
       * The argument map mirrors the query's user input object: each key is one input field, and
       * each value names the variable that supplies it. The boolean true marks the field optional,
       * matching the nullable property.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject("updateCurrentUser", "updateCurrentUser", mapOf<String, Any>(
            "user" to mapOf<String, Any>(
              "firstName" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "firstName"
              ),
              "lastName" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "lastName"
              ),
              "phone" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "phone"
              ),
              "countryCode" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "countryCode"
              ),
              "password" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "password"
              ),
              "fcmRegistrationId" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "fcmRegistrationId"
              ),
              "lastUsedAppVersion" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "lastUsedAppVersion"
              ),
              "lastUsedAppPlatform" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "lastUsedAppPlatform"
              ),
              "marketingEmailConsent" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "marketingEmailConsent"
              ),
              "allowEntryNotifications" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "allowEntryNotifications"
              ),
              "email" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "email"
              ),
              "country" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "country"
              ),
              "state" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "state"
              ),
              "preferredContactMethod" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "preferredContactMethod"
              ),
              "agreedToTC" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "agreedToTC"
              ),
              "securePreferences" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "securePreferences"
              ),
              "disclaimerAcceptance" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "disclaimerAcceptance"
              ),
              "preferences" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "preferences"
              )
            )
          ), true, null)
        )

      /**
       * Reads the one top-level field and delegates the nested object to UpdateCurrentUser's
       * invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // The lambda only runs when the field is present and not null; otherwise updateCurrentUser
        // stays null.
        val updateCurrentUser = readObject<UpdateCurrentUser>(RESPONSE_FIELDS[0]) { reader ->
          UpdateCurrentUser(reader)
        }
        Data(
          updateCurrentUser = updateCurrentUser
        )
      }

      /**
       * Each call returns a fresh mapper; responseFieldMapper() calls this.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        invoke(it)
      }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "9ae39d9989721b2bcb107f20efd8804f962d095009e33338e6851888faff69a7"

    /**
     * In the raw string, ${'$'} yields a literal dollar sign, so ${'$'}firstName becomes
     * $firstName. trimMargin removes the leading | margins, and minify then compacts the
     * whitespace before the text is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation UpdateCurrentUser(${'$'}firstName: String, ${'$'}lastName: String, ${'$'}phone: String, ${'$'}countryCode: String, ${'$'}password: Password, ${'$'}fcmRegistrationId: String, ${'$'}lastUsedAppVersion: String, ${'$'}lastUsedAppPlatform: String, ${'$'}marketingEmailConsent: Boolean, ${'$'}allowEntryNotifications: Boolean, ${'$'}email: String, ${'$'}country: String, ${'$'}state: String, ${'$'}preferredContactMethod: String, ${'$'}agreedToTC: Boolean, ${'$'}securePreferences: [SecurePreferences], ${'$'}disclaimerAcceptance: Boolean, ${'$'}preferences: UserPreferenceInput) {
          |  updateCurrentUser(user: {firstName: ${'$'}firstName, lastName: ${'$'}lastName, phone: ${'$'}phone, countryCode: ${'$'}countryCode, password: ${'$'}password, fcmRegistrationId: ${'$'}fcmRegistrationId, lastUsedAppVersion: ${'$'}lastUsedAppVersion, lastUsedAppPlatform: ${'$'}lastUsedAppPlatform, marketingEmailConsent: ${'$'}marketingEmailConsent, allowEntryNotifications: ${'$'}allowEntryNotifications, email: ${'$'}email, country: ${'$'}country, state: ${'$'}state, preferredContactMethod: ${'$'}preferredContactMethod, agreedToTC: ${'$'}agreedToTC, securePreferences: ${'$'}securePreferences, disclaimerAcceptance: ${'$'}disclaimerAcceptance, preferences: ${'$'}preferences}) {
          |    __typename
          |    UserID
          |  }
          |}
        """.trimMargin()
        )

    /**
     * The name returned here must match the operation name in QUERY_DOCUMENT, here
     * UpdateCurrentUser.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateCurrentUser"
    }
  }
}

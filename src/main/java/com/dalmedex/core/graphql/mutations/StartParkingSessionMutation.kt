/*
 * Describes the StartParkingSession GraphQL mutation for the Apollo client: it holds eleven
 * optional arguments, turns the defined ones into request variables, and maps the JSON reply into
 * nested Kotlin data classes. A request body is built from QUERY_DOCUMENT plus the variables
 * object. A reply is parsed through SimpleOperationResponseParser, which calls
 * responseFieldMapper(). Each nested class then reads its own fields with a private
 * RESPONSE_FIELDS array. That array is indexed by position, so each class's field order, its
 * reader and its marshaller must stay in step with one another and with the selection set in
 * QUERY_DOCUMENT.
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
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Each argument defaults to Input.absent(), so a caller sets only the ones it needs, for example
 * StartParkingSessionMutation(siteId = Input.fromNullable(12), numberplate =
 * Input.fromNullable("AB12CDE")). Equality and hashCode come from these eleven properties only,
 * because the variables field below is declared in the class body rather than in the constructor.
 */
data class StartParkingSessionMutation(
  val autoExpiry: Input<Int> = Input.absent(),
  val numberplate: Input<String> = Input.absent(),
  val siteId: Input<Int> = Input.absent(),
  val zoneId: Input<Int> = Input.absent(),
  val nodeId: Input<Int> = Input.absent(),
  val accessCode: Input<String> = Input.absent(),
  val entryTimestamp: Input<Int> = Input.absent(),
  val honestyMode: Input<Boolean> = Input.absent(),
  val misreadPlate: Input<String> = Input.absent(),
  val numberplateId: Input<Int> = Input.absent(),
  val vesselId: Input<Int> = Input.absent()
) : Mutation<StartParkingSessionMutation.Data, StartParkingSessionMutation.Data,
    Operation.Variables> {
  /**
   * Only the inputs that are defined are sent with the operation.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds the map by checking the defined flag of each Input, not its value. With only siteId
    // and numberplate set, the map holds exactly those two keys. An Input that is defined but
    // holds null still adds its key, with a null value, so the server sees an explicit null rather
    // than an omitted variable.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (autoExpiry.defined) {
        result["autoExpiry"] = autoExpiry.value
      }
      if (numberplate.defined) {
        result["numberplate"] = numberplate.value
      }
      if (siteId.defined) {
        result["siteId"] = siteId.value
      }
      if (zoneId.defined) {
        result["zoneId"] = zoneId.value
      }
      if (nodeId.defined) {
        result["nodeId"] = nodeId.value
      }
      if (accessCode.defined) {
        result["accessCode"] = accessCode.value
      }
      if (entryTimestamp.defined) {
        result["entryTimestamp"] = entryTimestamp.value
      }
      if (honestyMode.defined) {
        result["honestyMode"] = honestyMode.value
      }
      if (misreadPlate.defined) {
        result["misreadPlate"] = misreadPlate.value
      }
      if (numberplateId.defined) {
        result["numberplateId"] = numberplateId.value
      }
      if (vesselId.defined) {
        result["vesselId"] = vesselId.value
      }
      return result
    }

    // Writes the same eleven inputs, under the same names and with the same defined checks, as
    // valueMap(). The writer method per field (writeInt, writeString, writeBoolean) must match the
    // GraphQL type declared for that variable in QUERY_DOCUMENT. Adding an argument means touching
    // the constructor, valueMap(), this marshaller, the arguments map in Data and the query text
    // together.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller.invoke { writer ->
        if (autoExpiry.defined) {
          writer.writeInt("autoExpiry", autoExpiry.value)
        }
        if (numberplate.defined) {
          writer.writeString("numberplate", numberplate.value)
        }
        if (siteId.defined) {
          writer.writeInt("siteId", siteId.value)
        }
        if (zoneId.defined) {
          writer.writeInt("zoneId", zoneId.value)
        }
        if (nodeId.defined) {
          writer.writeInt("nodeId", nodeId.value)
        }
        if (accessCode.defined) {
          writer.writeString("accessCode", accessCode.value)
        }
        if (entryTimestamp.defined) {
          writer.writeInt("entryTimestamp", entryTimestamp.value)
        }
        if (honestyMode.defined) {
          writer.writeBoolean("honestyMode", honestyMode.value)
        }
        if (misreadPlate.defined) {
          writer.writeString("misreadPlate", misreadPlate.value)
        }
        if (numberplateId.defined) {
          writer.writeInt("numberplateId", numberplateId.value)
        }
        if (vesselId.defined) {
          writer.writeInt("vesselId", vesselId.value)
        }
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Hard-codes autoPersistQueries = false and withQueryDocument = true, so the body built here
   * always carries the full query text and the variables rather than relying on OPERATION_ID
   * alone.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, so any custom adapters for the TIMESTAMP or NUMBERPLATEVALUE
   * scalars are not applied on this path.
   */
  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * The only overload where the caller decides whether to send the query text and whether to use
   * persisted-query mode.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters)

  /**
   * Every parse overload funnels into the BufferedSource version. This one fills in the default
   * scalar adapters.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
        ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the ByteString into a fresh okio Buffer so that it can be read as a BufferedSource.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * SimpleOperationResponseParser reads the JSON envelope and builds Data through
   * responseFieldMapper(). Malformed input surfaces as IOException.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Returns the same Variables object on every call. Because that object reads the constructor
   * properties directly, it always reflects this instance's inputs.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Delegates to Data.invoke, which reads the top-level startParkingSession object from the
   * reader.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * Data is both the raw and the wrapped result type, so it is passed through unchanged, including
   * null.
   */
  override fun wrapData(`data`: Data?): Data? = data

  /**
   * Top-level result holder. startParkingSession is null when the server returns null or omits the
   * field, which the optional = true flag in RESPONSE_FIELDS allows.
   */
  data class Data(
    val startParkingSession: StartParkingSession?
  ) : Operation.Data {
    /**
     * Serialises back to the response shape. A null startParkingSession is written as a null
     * object instead of calling marshaller() on it.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
          writer.writeObject(RESPONSE_FIELDS[0], startParkingSession?.marshaller())
        }

    companion object {
      /**
       * The arguments map ties each field argument to the query variable of the same name, marked
       * with kind "Variable". The cache layer can use it to resolve argument values when keying
       * the field.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
          responseName = "startParkingSession",
          fieldName = "startParkingSession",
          arguments = mapOf<String, Any>(
            "autoExpiry" to mapOf(
              "kind" to "Variable",
              "variableName" to "autoExpiry"
            ),
            "numberplate" to mapOf(
              "kind" to "Variable",
              "variableName" to "numberplate"
            ),
            "siteId" to mapOf(
              "kind" to "Variable",
              "variableName" to "siteId"
            ),
            "zoneId" to mapOf(
              "kind" to "Variable",
              "variableName" to "zoneId"
            ),
            "nodeId" to mapOf(
              "kind" to "Variable",
              "variableName" to "nodeId"
            ),
            "accessCode" to mapOf(
              "kind" to "Variable",
              "variableName" to "accessCode"
            ),
            "entryTimestamp" to mapOf(
              "kind" to "Variable",
              "variableName" to "entryTimestamp"
            ),
            "honestyMode" to mapOf(
              "kind" to "Variable",
              "variableName" to "honestyMode"
            ),
            "misreadPlate" to mapOf(
              "kind" to "Variable",
              "variableName" to "misreadPlate"
            ),
            "numberplateId" to mapOf(
              "kind" to "Variable",
              "variableName" to "numberplateId"
            ),
            "vesselId" to mapOf(
              "kind" to "Variable",
              "variableName" to "vesselId"
            )
          ),
          optional = true,
          conditions = null
        )
      )

      /**
       * The lambda is called only for a non-null JSON object. It hands a nested reader to
       * StartParkingSession.invoke, which parses the object's own fields.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          startParkingSession = reader.readObject<StartParkingSession>(RESPONSE_FIELDS[0]) {
              reader ->
            StartParkingSession(reader)
          }
        )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * Kotlin property names are lower camel case while the server fields are capitalised, such as
   * SessionStatus. The link between them is only the array index used in invoke and marshaller,
   * not the names.
   */
  data class StartParkingSession(
    val `__typename`: String = "StartParkingSession",
    val sessionStatus: String?,
    val previewDuration: Int?,
    val previewFee: Double?,
    val serverTimestamp: Int?,
    val parkingSession: ParkingSession?,
    val site: Site?,
    val rate: Rate?,
    val failover: Failover?,
    val abortParkingSessionHash: String?
  ) {
    /**
     * The writes follow RESPONSE_FIELDS order index by index. Nested objects that are null are
     * written as null, not skipped.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeString(RESPONSE_FIELDS[1], sessionStatus)
          writer.writeInt(RESPONSE_FIELDS[2], previewDuration)
          writer.writeDouble(RESPONSE_FIELDS[3], previewFee)
          writer.writeInt(RESPONSE_FIELDS[4], serverTimestamp)
          writer.writeObject(RESPONSE_FIELDS[5], parkingSession?.marshaller())
          writer.writeObject(RESPONSE_FIELDS[6], site?.marshaller())
          writer.writeObject(RESPONSE_FIELDS[7], rate?.marshaller())
          writer.writeObject(RESPONSE_FIELDS[8], failover?.marshaller())
          writer.writeString(RESPONSE_FIELDS[9], abortParkingSessionHash)
        }

    companion object {
      /**
       * The responseName values must match the capitalised field names in QUERY_DOCUMENT exactly,
       * because the reader looks up JSON keys by them. Only __typename is non-optional here. Every
       * other field may be absent or null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "SessionStatus",
          fieldName = "SessionStatus",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forInt(
          responseName = "PreviewDuration",
          fieldName = "PreviewDuration",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forDouble(
          responseName = "PreviewFee",
          fieldName = "PreviewFee",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forInt(
          responseName = "ServerTimestamp",
          fieldName = "ServerTimestamp",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forObject(
          responseName = "ParkingSession",
          fieldName = "ParkingSession",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forObject(
          responseName = "Site",
          fieldName = "Site",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forObject(
          responseName = "Rate",
          fieldName = "Rate",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forObject(
          responseName = "Failover",
          fieldName = "Failover",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "AbortParkingSessionHash",
          fieldName = "AbortParkingSessionHash",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      /**
       * __typename is asserted non-null with !!, so a reply without it throws
       * NullPointerException. The other nine fields stay nullable. Each nested object is parsed by
       * its own class's invoke with a reader scoped to that object.
       */
      operator fun invoke(reader: ResponseReader): StartParkingSession = StartParkingSession(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          sessionStatus = reader.readString(RESPONSE_FIELDS[1]),
          previewDuration = reader.readInt(RESPONSE_FIELDS[2]),
          previewFee = reader.readDouble(RESPONSE_FIELDS[3]),
          serverTimestamp = reader.readInt(RESPONSE_FIELDS[4]),
          parkingSession = reader.readObject<ParkingSession>(RESPONSE_FIELDS[5]) { reader ->
            ParkingSession(reader)
          },
          site = reader.readObject<Site>(RESPONSE_FIELDS[6]) { reader ->
            Site(reader)
          },
          rate = reader.readObject<Rate>(RESPONSE_FIELDS[7]) { reader ->
            Rate(reader)
          },
          failover = reader.readObject<Failover>(RESPONSE_FIELDS[8]) { reader ->
            Failover(reader)
          },
          abortParkingSessionHash = reader.readString(RESPONSE_FIELDS[9])
        )

      fun Mapper(): ResponseFieldMapper<StartParkingSession> = ResponseFieldMapper.invoke {
        invoke(it)
      }
    }
  }

  /**
   * entryTimestamp and numberplateValue are typed Any? because they are custom scalars. Their
   * runtime type depends on the adapters registered for CustomType.TIMESTAMP and
   * CustomType.NUMBERPLATEVALUE in the ScalarTypeAdapters passed to parse.
   */
  data class ParkingSession(
    val `__typename`: String = "ParkingSession",
    val parkingSessionID: Int,
    val entryTimestamp: Any?,
    val numberplateValue: Any?,
    val isActive: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeInt(RESPONSE_FIELDS[1], parkingSessionID)
          // RESPONSE_FIELDS is typed as plain ResponseField, so the custom-scalar entries are cast
          // back to CustomTypeField to reach writeCustom. Moving an entry to another index would
          // make this cast fail at runtime.
          writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField,
              entryTimestamp)
          writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField,
              numberplateValue)
          writer.writeBoolean(RESPONSE_FIELDS[4], isActive)
        }

    companion object {
      /**
       * ParkingSessionID is the only non-optional field apart from __typename. The two
       * custom-scalar entries carry their scalarType so the reader can pick the matching adapter.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forInt(
          responseName = "ParkingSessionID",
          fieldName = "ParkingSessionID",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forCustomType(
          responseName = "EntryTimestamp",
          fieldName = "EntryTimestamp",
          arguments = null,
          optional = true,
          scalarType = CustomType.TIMESTAMP,
          conditions = null
        ),
        ResponseField.forCustomType(
          responseName = "NumberplateValue",
          fieldName = "NumberplateValue",
          arguments = null,
          optional = true,
          scalarType = CustomType.NUMBERPLATEVALUE,
          conditions = null
        ),
        ResponseField.forBoolean(
          responseName = "IsActive",
          fieldName = "IsActive",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      /**
       * parkingSessionID uses !!, so a ParkingSession object that lacks an ID throws instead of
       * producing a partial session. EntryTimestamp and NumberplateValue pass through whatever the
       * adapters return.
       */
      operator fun invoke(reader: ResponseReader): ParkingSession = ParkingSession(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          parkingSessionID = reader.readInt(RESPONSE_FIELDS[1])!!,
          entryTimestamp =
              reader.readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
          numberplateValue =
              reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
          isActive = reader.readBoolean(RESPONSE_FIELDS[4])
        )

      fun Mapper(): ResponseFieldMapper<ParkingSession> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * siteID, siteType, name and currency are non-nullable and declared optional = false. Only
   * country may be missing.
   */
  data class Site(
    val `__typename`: String = "Site",
    val siteID: Int,
    val siteType: String,
    val name: String,
    val currency: String,
    val country: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeInt(RESPONSE_FIELDS[1], siteID)
          writer.writeString(RESPONSE_FIELDS[2], siteType)
          writer.writeString(RESPONSE_FIELDS[3], name)
          writer.writeString(RESPONSE_FIELDS[4], currency)
          writer.writeString(RESPONSE_FIELDS[5], country)
        }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forInt(
          responseName = "SiteID",
          fieldName = "SiteID",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "SiteType",
          fieldName = "SiteType",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "Name",
          fieldName = "Name",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "Currency",
          fieldName = "Currency",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "Country",
          fieldName = "Country",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      /**
       * Four !! assertions mean that one missing required site field fails the whole parse with
       * NullPointerException rather than yielding a Site with gaps.
       */
      operator fun invoke(reader: ResponseReader): Site = Site(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          siteID = reader.readInt(RESPONSE_FIELDS[1])!!,
          siteType = reader.readString(RESPONSE_FIELDS[2])!!,
          name = reader.readString(RESPONSE_FIELDS[3])!!,
          currency = reader.readString(RESPONSE_FIELDS[4])!!,
          country = reader.readString(RESPONSE_FIELDS[5])
        )

      fun Mapper(): ResponseFieldMapper<Site> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * Carries only the rate identifier, which is required whenever the Rate object itself is
   * present.
   */
  data class Rate(
    val `__typename`: String = "Rate",
    val rateID: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeInt(RESPONSE_FIELDS[1], rateID)
        }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forInt(
          responseName = "RateID",
          fieldName = "RateID",
          arguments = null,
          optional = false,
          conditions = null
        )
      )

      /**
       * rateID is asserted non-null. The Rate object as a whole may still be null in
       * StartParkingSession.
       */
      operator fun invoke(reader: ResponseReader): Rate = Rate(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          rateID = reader.readInt(RESPONSE_FIELDS[1])!!
        )

      fun Mapper(): ResponseFieldMapper<Rate> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * The default __typename is "FailoverCommand", not the class name, and the parsed reply always
   * overrides it. command and iv are kept as received strings, and both may be null.
   */
  data class Failover(
    val `__typename`: String = "FailoverCommand",
    val command: String?,
    val iv: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeString(RESPONSE_FIELDS[1], command)
          writer.writeString(RESPONSE_FIELDS[2], iv)
        }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          responseName = "__typename",
          fieldName = "__typename",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "command",
          fieldName = "command",
          arguments = null,
          optional = true,
          conditions = null
        ),
        ResponseField.forString(
          responseName = "iv",
          fieldName = "iv",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      /**
       * Only __typename is asserted. A Failover object that has neither command nor iv still
       * parses, with both left null.
       */
      operator fun invoke(reader: ResponseReader): Failover = Failover(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          command = reader.readString(RESPONSE_FIELDS[1]),
          iv = reader.readString(RESPONSE_FIELDS[2])
        )

      fun Mapper(): ResponseFieldMapper<Failover> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  companion object {
    /**
     * Returned unchanged by operationId(). The request bodies built by the two fixed overloads
     * above do not depend on it, because they set autoPersistQueries to false.
     */
    const val OPERATION_ID: String = "2dd329a84a5c7e37fbbeb923f3ec37c28cb6f0d06181a3aee3944640c9d5a4c8"

    /**
     * The ${'$'} sequences emit a literal dollar sign for each GraphQL variable, because a bare $
     * would begin a Kotlin string template. trimMargin strips the leading "|" margins, and the
     * minifier then collapses whitespace before the text is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation StartParkingSession(${'$'}autoExpiry: Int, ${'$'}numberplate: String, ${'$'}siteId: Int, ${'$'}zoneId: Int, ${'$'}nodeId: Int, ${'$'}accessCode: String, ${'$'}entryTimestamp: Int, ${'$'}honestyMode: Boolean, ${'$'}misreadPlate: String, ${'$'}numberplateId: Int, ${'$'}vesselId: Int) {
      |  startParkingSession(autoExpiry: ${'$'}autoExpiry, numberplate: ${'$'}numberplate, siteId: ${'$'}siteId, zoneId: ${'$'}zoneId, nodeId: ${'$'}nodeId, accessCode: ${'$'}accessCode, entryTimestamp: ${'$'}entryTimestamp, honestyMode: ${'$'}honestyMode, misreadPlate: ${'$'}misreadPlate, numberplateId: ${'$'}numberplateId, vesselId: ${'$'}vesselId) {
      |    __typename
      |    SessionStatus
      |    PreviewDuration
      |    PreviewFee
      |    ServerTimestamp
      |    ParkingSession {
      |      __typename
      |      ParkingSessionID
      |      EntryTimestamp
      |      NumberplateValue
      |      IsActive
      |    }
      |    Site {
      |      __typename
      |      SiteID
      |      SiteType
      |      Name
      |      Currency
      |      Country
      |    }
      |    Rate {
      |      __typename
      |      RateID
      |    }
      |    Failover {
      |      __typename
      |      command
      |      iv
      |    }
      |    AbortParkingSessionHash
      |  }
      |}
      """.trimMargin()
    )

    /**
     * Must equal the operation name declared after "mutation" in QUERY_DOCUMENT, which is
     * "StartParkingSession".
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "StartParkingSession"
    }
  }
}

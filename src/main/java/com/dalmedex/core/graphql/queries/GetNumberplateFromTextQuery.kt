/*
 * Defines a GraphQL query, built on Apollo's runtime API, that looks up one numberplate record
 * from the plate text the caller supplies. Each instance holds the single numberplate variable and
 * uses it when composing request bodies, alongside the minified query document. Responses flow
 * through SimpleOperationResponseParser into responseFieldMapper, then Data, which reads the
 * optional getNumberplateFromText object and hands a nested reader to GetNumberplateFromText. Both
 * readers and marshallers address fields by position in their RESPONSE_FIELDS arrays, so the array
 * order and the indexed calls must change together.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
        "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter",
        "PropertyName", "RedundantVisibilityModifier", "RedundantUnitReturnType"
)
data class GetNumberplateFromTextQuery(
        val numberplate: kotlin.String
) : Query<GetNumberplateFromTextQuery.Data, GetNumberplateFromTextQuery.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Builds a fresh one-entry map on each call, e.g. GetNumberplateFromTextQuery("AB12CDE")
        // yields {"numberplate" to "AB12CDE"}.
        override fun valueMap(): Map<kotlin.String, Any?> {
            val result = mutableMapOf<kotlin.String, Any?>()
            result["numberplate"] = numberplate
            return result
        }

        // The key written here must match the $numberplate name declared in QUERY_DOCUMENT and
        // referenced in Data's RESPONSE_FIELDS arguments.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeString("numberplate", numberplate)
        }
    }

    /**
     * The parser passes the root ResponseReader here. Data(it) resolves to the companion's invoke
     * operator, not the constructor, because the argument is a reader.
     */
    public override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        Data(it)
    }

    /**
     * All four parse overloads end here: ByteString input is wrapped in an okio Buffer, and the
     * forms without adapters pass ScalarTypeAdapters.DEFAULT.
     */
    override public fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
            Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override public fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
            Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

    override public fun parse(source: BufferedSource): Response<Data> = parse(source,
            ScalarTypeAdapters.DEFAULT)

    override public fun parse(byteString: ByteString): Response<Data> = parse(byteString,
            ScalarTypeAdapters.DEFAULT)

    /**
     * Both fixed overloads always include the full query document and never request automatic
     * persisted queries. Only the three-argument form lets the caller change those two flags.
     */
    override public fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this,
                    autoPersistQueries = false,
                    withQueryDocument = true,
                    scalarTypeAdapters = scalarTypeAdapters
            )

    override public fun composeRequestBody(): ByteString =
            OperationRequestBodyComposer.compose(
                    operation = this,
                    autoPersistQueries = false,
                    withQueryDocument = true,
                    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
            )

    override public fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument,
            scalarTypeAdapters = scalarTypeAdapters
    )

    /**
     * These accessors return companion constants, so every instance reports the same name, id and
     * document.
     */
    override public fun name(): OperationName = OPERATION_NAME

    override public fun operationId(): String = OPERATION_ID

    override public fun queryDocument(): String = QUERY_DOCUMENT

    override public fun variables(): Operation.Variables = variables

    /**
     * Returns its input unchanged, because Data serves as both the operation's data type and its
     * wrapped result type.
     */
    override public fun wrapData(
        data: Data?
    ): Data? = data

    /**
     * Root of a parsed response. getNumberplateFromText is null when the server returns null for
     * that optional field.
     */
    data class Data(
        val getNumberplateFromText: GetNumberplateFromText?
    ) : Operation.Data {
        /**
         * The safe call writes null for the field when there is no nested object, instead of
         * calling a marshaller.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeObject(RESPONSE_FIELDS[0], getNumberplateFromText?.marshaller())
        }

        companion object {
            /**
             * The argument map refers to the query variable by name rather than embedding its
             * value, so it stays the same for every instance.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject(
                        responseName = "getNumberplateFromText",
                        fieldName = "getNumberplateFromText",
                        arguments = mapOf(
                                "numberplate" to mapOf(
                                        "kind" to "Variable",
                                        "variableName" to "numberplate"
                                )
                        ),
                        optional = true,
                        conditions = null
                )
            )

            /**
             * readObject supplies the lambda with a reader scoped to the nested object and yields
             * null when the field itself is null.
             */
            public operator fun invoke(reader: ResponseReader): Data {
                val getNumberplateFromText =
                        reader.readObject<GetNumberplateFromText>(RESPONSE_FIELDS[0]) { reader ->
                            GetNumberplateFromText(reader)
                        }
                return Data(
                        getNumberplateFromText = getNumberplateFromText
                )
            }

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
                invoke(it)
            }
        }
    }

    /**
     * The __typename default only matters for direct construction; invoke always passes the value
     * read from the response.
     */
    data class GetNumberplateFromText(
        val __typename: kotlin.String = "Numberplate",
        val numberplateID: Int,
        val numberplate: kotlin.String,
        val aNPREnabled: Boolean?
    ) {
        /**
         * Writes values in index order to mirror RESPONSE_FIELDS. aNPREnabled may be written as
         * null.
         */
        public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            it.writeInt(RESPONSE_FIELDS[1], numberplateID)
            it.writeString(RESPONSE_FIELDS[2], numberplate)
            it.writeBoolean(RESPONSE_FIELDS[3], aNPREnabled)
        }

        companion object {
            /**
             * The response names keep the server's capitalised spelling (NumberplateID,
             * Numberplate, ANPREnabled), while the Kotlin properties use lower camel case.
             * ANPREnabled is the only optional entry.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                        responseName = "__typename",
                        fieldName = "__typename",
                        arguments = null,
                        optional = false,
                        conditions = null
                ),
                ResponseField.forInt(
                        responseName = "NumberplateID",
                        fieldName = "NumberplateID",
                        arguments = null,
                        optional = false,
                        conditions = null
                ),
                ResponseField.forString(
                        responseName = "Numberplate",
                        fieldName = "Numberplate",
                        arguments = null,
                        optional = false,
                        conditions = null
                ),
                ResponseField.forBoolean(
                        responseName = "ANPREnabled",
                        fieldName = "ANPREnabled",
                        arguments = null,
                        optional = true,
                        conditions = null
                )
            )

            public operator fun invoke(reader: ResponseReader): GetNumberplateFromText {
                // The !! on the three required fields throws a NullPointerException if the
                // response omits or nulls one of them. aNPREnabled is read without !!, so a null
                // passes through.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val numberplateID = reader.readInt(RESPONSE_FIELDS[1])!!
                val numberplate = reader.readString(RESPONSE_FIELDS[2])!!
                val aNPREnabled = reader.readBoolean(RESPONSE_FIELDS[3])
                return GetNumberplateFromText(
                    __typename = __typename,
                    numberplateID = numberplateID,
                    numberplate = numberplate,
                    aNPREnabled = aNPREnabled
                )
            }

            fun Mapper(): ResponseFieldMapper<GetNumberplateFromText> = ResponseFieldMapper {
                invoke(it)
            }
        }
    }

    companion object {
        /**
         * Returned unchanged by operationId() for every instance of the query.
         */
        public const val OPERATION_ID: kotlin.String =
                "86e447eba511b9eb0a9f2a9585deaa196f44f71a0eb50f711a6508c78aa8291a"

        /**
         * ${'$'} puts a literal dollar sign into the raw string, where a bare $ would start a
         * template. trimMargin strips the | prefixes, then minify compacts the text once, when the
         * companion initialises.
         */
        public val QUERY_DOCUMENT: kotlin.String = QueryDocumentMinifier.minify(
                """
      |query GetNumberplateFromText(${'$'}numberplate: String!) {
      |  getNumberplateFromText(numberplate: ${'$'}numberplate) {
      |    __typename
      |    NumberplateID
      |    Numberplate
      |    ANPREnabled
      |  }
      |}
      """.trimMargin()
        )

        /**
         * The name returned here matches the operation name declared in QUERY_DOCUMENT.
         */
        public val OPERATION_NAME: OperationName = object : OperationName {
                override fun name(): kotlin.String = "GetNumberplateFromText"
            }
    }
}

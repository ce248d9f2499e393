/*
 * Builds an Apollo GraphQL query that asks for one page of payable items and turns the JSON reply
 * into nested immutable data classes. The two optional arguments, a page size and an "after"
 * cursor, go into the request only when defined. Request bodies are composed by the library from
 * this operation, the minified document and the scalar adapters. Replies go through
 * SimpleOperationResponseParser into responseFieldMapper, then Data.invoke, which descends through
 * GetPayableItems, PayableItem, Site and Configuration in turn. Each nested class pairs a
 * RESPONSE_FIELDS array with a reader and a marshaller that index it by the same positions, so
 * these three must stay aligned.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Input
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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.type.CustomType
import com.dalmedex.core.graphql.type.SiteCategory
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Both arguments default to Input.absent(), so GetPayableItemsQuery() sends no variables at all.
 * Equality and copy come from the data class and cover only pageSize and after.
 */
data class GetPayableItemsQuery(
	val pageSize: Input<Int> = Input.absent(),
	val after: Input<String> = Input.absent()
) : Query<GetPayableItemsQuery.Data, GetPayableItemsQuery.Data, Operation.Variables> {

	/**
	 * Kept out of Java serialization and out of the data-class equals, since it is not a
	 * constructor property. The anonymous object reads pageSize and after from the enclosing
	 * instance each time it is used.
	 */
	@Transient
	private val variables: Operation.Variables = object : Operation.Variables() {

		// Rebuilt on every call. A defined Input whose value is null still adds its key with a
		// null value, which keeps an explicit null distinct from absence. For example, pageSize
		// defined as 20 with after absent gives {"pageSize": 20}.
		override fun valueMap(): Map<String, Any?> {
			val result = mutableMapOf<String, Any?>()
			if (pageSize.defined) {
				result["pageSize"] = pageSize.value
			}
			if (after.defined) {
				result["after"] = after.value
			}
			return result
		}

		// Writes exactly the keys that valueMap reports, under the same conditions. A change to
		// one must be mirrored in the other, or the sent variables and the value map disagree.
		override fun marshaller(): InputFieldMarshaller {
			return InputFieldMarshaller { writer ->
				if (pageSize.defined) {
					writer.writeInt("pageSize", pageSize.value)
				}
				if (after.defined) {
					writer.writeString("after", after.value)
				}
			}
		}
	}

	/**
	 * Returns the fixed identifier from the companion object instead of computing one.
	 */
	override fun operationId(): String = OPERATION_ID

	override fun queryDocument(): String = QUERY_DOCUMENT

	override fun name(): OperationName = OPERATION_NAME

	/**
	 * Never uses persisted queries and always includes the full document text.
	 */
	override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
		return OperationRequestBodyComposer.compose(
				operation = this,
				autoPersistQueries = false,
				withQueryDocument = true,
				scalarTypeAdapters = scalarTypeAdapters
		)
	}

	/**
	 * Same as the overload above, but with ScalarTypeAdapters.DEFAULT, so no app-registered
	 * adapters are applied to custom scalars.
	 */
	override fun composeRequestBody(): ByteString {
		return OperationRequestBodyComposer.compose(
				operation = this,
				autoPersistQueries = false,
				withQueryDocument = true,
				scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
		)
	}

	/**
	 * Lets the caller choose. With withQueryDocument false, the body carries no query text.
	 */
	override fun composeRequestBody(
		autoPersistQueries: Boolean,
		withQueryDocument: Boolean,
		scalarTypeAdapters: ScalarTypeAdapters): ByteString {
		return OperationRequestBodyComposer.compose(
				operation = this,
				autoPersistQueries = autoPersistQueries,
				withQueryDocument = withQueryDocument,
				scalarTypeAdapters = scalarTypeAdapters
		)
	}

	override fun variables(): Operation.Variables = variables

	/**
	 * The library's entry point for mapping the root of a reply. It delegates to Data.invoke.
	 */
	override fun responseFieldMapper(): ResponseFieldMapper<Data> {
		return ResponseFieldMapper { responseReader -> Data.invoke(responseReader) }
	}

	/**
	 * All other parse overloads end here, with the adapters deciding how the Timestamp custom
	 * scalar is decoded.
	 */
	override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
		SimpleOperationResponseParser.parse(
			source = source,
			operation = this,
			scalarTypeAdapters = scalarTypeAdapters
		)

	/**
	 * Wraps the bytes in a fresh okio Buffer so the BufferedSource overload can read them.
	 */
	override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
		parse(Buffer().write(byteString), scalarTypeAdapters)

	override fun parse(source: BufferedSource): Response<Data> =
			parse(source, ScalarTypeAdapters.DEFAULT)

	override fun parse(byteString: ByteString): Response<Data> =
			parse(byteString, ScalarTypeAdapters.DEFAULT)

	/**
	 * Data serves as both the raw and the wrapped type, so the value is returned unchanged.
	 */
	override fun wrapData(data: Data?): Data? = data

	/**
	 * The single root field, which is non-null by construction.
	 */
	data class Data(val getPayableItems: GetPayableItems) : Operation.Data {
		override fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer ->
				writer.writeObject(RESPONSE_FIELDS[0], getPayableItems.marshaller())
			}
		}

		companion object {
			/**
			 * The argument map binds the field's pageSize and after arguments to the operation
			 * variables of the same names. Those names must match the keys used in valueMap and
			 * the marshaller. The false marks the field as non-optional.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forObject("getPayableItems", "getPayableItems", mapOf<String, Any>(
					"pageSize" to mapOf<String, Any>(
						"kind" to "Variable",
						"variableName" to "pageSize"
			),
					"after" to mapOf<String, Any>(
						"kind" to "Variable",
						"variableName" to "after"
			)
				), false, null)
			)

			/**
			 * The !! makes a null or missing getPayableItems fail with a NullPointerException
			 * instead of producing a Data.
			 */
			operator fun invoke(reader: ResponseReader): Data {
				val getPayableItems = reader.readObject<GetPayableItems>(RESPONSE_FIELDS[0]) { responseReader ->
					GetPayableItems.invoke(responseReader)
				}!!

				return Data(getPayableItems = getPayableItems)
			}

			/**
			 * Same mapping as invoke, wrapped as a ResponseFieldMapper for callers that need one.
			 */
			fun Mapper(): ResponseFieldMapper<Data> {
				return ResponseFieldMapper { responseReader ->
					invoke(responseReader)
				}
			}
		}
	}

	/**
	 * One page of results. A null cursor is allowed, and the list itself is required but may hold
	 * null entries. The __typename default applies only to direct construction, because invoke
	 * always passes the value read.
	 */
	data class GetPayableItems(
		val __typename: String = "PayableItemsConnection",
		val cursor: String?,
		val hasMore: Boolean,
		val payableItems: List<PayableItem?>
	) {
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer ->
				writer.writeString(RESPONSE_FIELDS[0], __typename)
				writer.writeString(RESPONSE_FIELDS[1], cursor)
				writer.writeBoolean(RESPONSE_FIELDS[2], hasMore)
				// Null list entries are written as a null object, so their positions survive a
				// round trip.
				writer.writeList(RESPONSE_FIELDS[3], payableItems) { value, listItemWriter ->
					value?.forEach { listItemWriter.writeObject(it?.marshaller()) } }
			}
		}

		companion object {
			/**
			 * The capitalised response names are the JSON keys and must match the selection in
			 * QUERY_DOCUMENT exactly. The fourth argument marks optionality: only Cursor is
			 * nullable here.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forString("Cursor", "Cursor", null, true, null),
				ResponseField.forBoolean("HasMore", "HasMore", null, false, null),
				ResponseField.forList("PayableItems", "PayableItems", null, false, null)
			)

			operator fun invoke(reader: ResponseReader): GetPayableItems {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val cursor = reader.readString(RESPONSE_FIELDS[1])
				val hasMore = reader.readBoolean(RESPONSE_FIELDS[2])!!
				// Each element is read as an object through PayableItem.invoke. The !! rejects
				// only a missing list, not null elements.
				val payableItems = reader.readList<PayableItem>(RESPONSE_FIELDS[3]) { listItemReader ->
					listItemReader.readObject<PayableItem> { responseReader ->
						PayableItem.invoke(responseReader)
					}
				}!!

				return GetPayableItems(__typename = __typename, cursor = cursor,
					hasMore = hasMore, payableItems = payableItems)
			}

			fun Mapper(): ResponseFieldMapper<GetPayableItems> {
				return ResponseFieldMapper { responseReader ->
					invoke(responseReader)
				}
			}
		}
	}

	/**
	 * One payable entry. Eight leading fields are required, and timestamp is typed Any? because
	 * its runtime type depends on the adapter registered for CustomType.TIMESTAMP.
	 */
	data class PayableItem(
		val __typename: String = "PayableItem",
		val cursor: String,
		val type: String,
		val iD: Int,
		val isPaid: Boolean,
		val hasRefunds: Boolean,
		val isScheduled: Boolean,
		val wasBillable: Boolean,
		val timestamp: Any?,
		val fee: Double?,
		val siteName: String?,
		val siteCountry: String?,
		val site: Site?
	) {
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer ->
				writer.writeString(RESPONSE_FIELDS[0], __typename)
				writer.writeString(RESPONSE_FIELDS[1], cursor)
				writer.writeString(RESPONSE_FIELDS[2], type)
				writer.writeInt(RESPONSE_FIELDS[3], iD)
				writer.writeBoolean(RESPONSE_FIELDS[4], isPaid)
				writer.writeBoolean(RESPONSE_FIELDS[5], hasRefunds)
				writer.writeBoolean(RESPONSE_FIELDS[6], isScheduled)
				writer.writeBoolean(RESPONSE_FIELDS[7], wasBillable)
				// The cast is needed because the array is typed as plain ResponseField. It throws
				// ClassCastException if index 8 stops being the forCustomType entry.
				writer.writeCustom(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField, timestamp)
				writer.writeDouble(RESPONSE_FIELDS[9], fee)
				writer.writeString(RESPONSE_FIELDS[10], siteName)
				writer.writeString(RESPONSE_FIELDS[11], siteCountry)
				writer.writeObject(RESPONSE_FIELDS[12], site?.marshaller())
			}
		}

		companion object {
			/**
			 * The 13 entries, at indices 0 to 12, are read and written in this order. Inserting a
			 * field means shifting every index in both invoke and marshaller.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forString("Cursor", "Cursor", null, false, null),
				ResponseField.forString("Type", "Type", null, false, null),
				ResponseField.forInt("ID", "ID", null, false, null),
				ResponseField.forBoolean("IsPaid", "IsPaid", null, false, null),
				ResponseField.forBoolean("HasRefunds", "HasRefunds", null, false, null),
				ResponseField.forBoolean("IsScheduled", "IsScheduled", null, false, null),
				ResponseField.forBoolean("WasBillable", "WasBillable", null, false, null),
				ResponseField.forCustomType("Timestamp", "Timestamp", null, true, CustomType.TIMESTAMP, null),
				ResponseField.forDouble("Fee", "Fee", null, true, null),
				ResponseField.forString("SiteName", "SiteName", null, true, null),
				ResponseField.forString("SiteCountry", "SiteCountry", null, true, null),
				ResponseField.forObject("Site", "Site", null, true, null)
			)

			/**
			 * The !! reads at indices 0 to 7 match the entries declared non-optional. The
			 * remaining reads may yield null.
			 */
			operator fun invoke(reader: ResponseReader): PayableItem {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val cursor = reader.readString(RESPONSE_FIELDS[1])!!
				val type = reader.readString(RESPONSE_FIELDS[2])!!
				val iD = reader.readInt(RESPONSE_FIELDS[3])!!
				val isPaid = reader.readBoolean(RESPONSE_FIELDS[4])!!
				val hasRefunds = reader.readBoolean(RESPONSE_FIELDS[5])!!
				val isScheduled = reader.readBoolean(RESPONSE_FIELDS[6])!!
				val wasBillable = reader.readBoolean(RESPONSE_FIELDS[7])!!
				// Decoded by whichever adapter the ScalarTypeAdapters given to parse holds for
				// this custom type.
				val timestamp = reader.readCustomType<Any>(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField)
				val fee = reader.readDouble(RESPONSE_FIELDS[9])
				val siteName = reader.readString(RESPONSE_FIELDS[10])
				val siteCountry = reader.readString(RESPONSE_FIELDS[11])
				// Site is optional, so a null object leaves site null without calling Site.invoke.
				val site = reader.readObject<Site>(RESPONSE_FIELDS[12]) { responseReader ->
					Site.invoke(responseReader)
				}

				return PayableItem(__typename = __typename, cursor = cursor, type = type, iD = iD,
					isPaid = isPaid, hasRefunds = hasRefunds, isScheduled = isScheduled,
					wasBillable = wasBillable, timestamp = timestamp, fee = fee, siteName = siteName,
					siteCountry = siteCountry, site = site)
			}

			fun Mapper(): ResponseFieldMapper<PayableItem> {
				return ResponseFieldMapper { responseReader ->
					invoke(responseReader)
				}
			}
		}
	}

	/**
	 * Site details nested in a payable item. Only country and configuration may be null.
	 */
	data class Site(
		val __typename: String = "Site",
		val siteID: Int,
		val currency: String,
		val name: String,
		val country: String?,
		val timezone: String,
		val configuration: Configuration?
	) {
		/**
		 * Writes fields in RESPONSE_FIELDS order. A null configuration is written as a null
		 * object.
		 */
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer ->
				writer.writeString(RESPONSE_FIELDS[0], __typename)
				writer.writeInt(RESPONSE_FIELDS[1], siteID)
				writer.writeString(RESPONSE_FIELDS[2], currency)
				writer.writeString(RESPONSE_FIELDS[3], name)
				writer.writeString(RESPONSE_FIELDS[4], country)
				writer.writeString(RESPONSE_FIELDS[5], timezone)
				writer.writeObject(RESPONSE_FIELDS[6],configuration?.marshaller())
			}
		}

		companion object {
			/**
			 * Order here must match the indices used in invoke and marshaller.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forInt("SiteID", "SiteID", null, false, null),
				ResponseField.forString("Currency", "Currency", null, false, null),
				ResponseField.forString("Name", "Name", null, false, null),
				ResponseField.forString("Country", "Country", null, true, null),
				ResponseField.forString("Timezone", "Timezone", null, false, null),
				ResponseField.forObject("Configuration", "Configuration", null, true, null)
			)

			/**
			 * Missing SiteID, Currency, Name or Timezone fail at their !!, and that failure aborts
			 * parsing of the whole reply.
			 */
			operator fun invoke(reader: ResponseReader): Site {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val siteID = reader.readInt(RESPONSE_FIELDS[1])!!
				val currency = reader.readString(RESPONSE_FIELDS[2])!!
				val name = reader.readString(RESPONSE_FIELDS[3])!!
				val country = reader.readString(RESPONSE_FIELDS[4])
				val timezone = reader.readString(RESPONSE_FIELDS[5])!!
				val configuration = reader.readObject<Configuration>(RESPONSE_FIELDS[6]) { responseReader ->
					Configuration.invoke(responseReader)
				}

				return Site(__typename = __typename, siteID = siteID, currency = currency,
					name = name, country = country, timezone = timezone,
					configuration = configuration)
			}

			fun Mapper(): ResponseFieldMapper<Site> {
				return ResponseFieldMapper { responseReader ->
					invoke(responseReader)
				}
			}
		}
	}

	/**
	 * Optional settings of a site. Both values may be null.
	 */
	data class Configuration(
		val __typename: String = "SiteConfiguration",
		val outstandingBalanceExpiryMinutes: Int?,
		val siteCategory: SiteCategory?
	) {
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer ->
				writer.writeString(RESPONSE_FIELDS[0], __typename)
				writer.writeInt(RESPONSE_FIELDS[1], outstandingBalanceExpiryMinutes)
				// The enum is written back as its raw string, so a round trip reproduces the
				// server's value.
				writer.writeString(RESPONSE_FIELDS[2], siteCategory?.rawValue)
			}
		}

		companion object {
			/**
			 * SiteCategory is declared as an enum field but is read below as a plain string.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forInt("OutstandingBalanceExpiryMinutes", "OutstandingBalanceExpiryMinutes", null, true, null),
				ResponseField.forEnum("SiteCategory", "SiteCategory", null, true, null)
			)

			operator fun invoke(reader: ResponseReader): Configuration {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val outstandingBalanceExpiryMinutes = reader.readInt(RESPONSE_FIELDS[1])
				// Read as text, then converted through SiteCategory.safeValueOf. A null string
				// stays null without calling it.
				val siteCategory = reader.readString(RESPONSE_FIELDS[2])

				return Configuration(
						__typename = __typename,
						outstandingBalanceExpiryMinutes = outstandingBalanceExpiryMinutes,
						siteCategory = siteCategory?.let { SiteCategory.safeValueOf(it) }
				)
			}

			fun Mapper(): ResponseFieldMapper<Configuration> {
				return ResponseFieldMapper { responseReader ->
					invoke(responseReader)
				}
			}
		}
	}

	companion object {
		/**
		 * The fixed identifier returned by operationId().
		 */
		const val OPERATION_ID: String = "7c806c7acdc4d78d47cd3203b3c4958751d0b1b7642b91b8b2d1b3fd4312b859"

		/**
		 * trimMargin strips everything up to each "|", and minify then compacts the whitespace.
		 * ${'$'} yields a literal dollar sign inside the raw string, so "${'$'}pageSize" becomes
		 * "$pageSize" rather than a Kotlin template. Each field selected here must have a matching
		 * RESPONSE_FIELDS entry.
		 */
		val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetPayableItems(${'$'}pageSize: Int, ${'$'}after: String) {
          |  getPayableItems(pageSize: ${'$'}pageSize, after: ${'$'}after) {
          |    __typename
          |    Cursor
          |    HasMore
          |    PayableItems {
          |      __typename
          |      Cursor
          |      Type
          |      ID
          |      IsPaid
          |      HasRefunds
          |      IsScheduled
          |      WasBillable
          |      Timestamp
          |      Fee
          |      SiteName
          |      SiteCountry
          |      Site {
          |        __typename
          |        SiteID
          |        Currency
          |        Name
          |        Country
          |        Timezone
          |        Configuration {
          |          __typename
          |          OutstandingBalanceExpiryMinutes
          |          SiteCategory
          |        }
          |      }
          |    }
          |  }
          |}
          """.trimMargin()
        )

		/**
		 * Must equal the operation name declared in QUERY_DOCUMENT, "GetPayableItems".
		 */
		val OPERATION_NAME: OperationName = object : OperationName {
			override fun name(): String = "GetPayableItems"
		}
	}
}

/*
 * Defines the GraphQL query that fetches the signed-in user and maps its JSON response into typed
 * Kotlin objects. The outer class gives the client the minified query document, the operation id
 * and name, and a request body that carries the full query text. Parsing goes through
 * SimpleOperationResponseParser, which calls Data's mapper. Data then reads the nullable
 * getCurrentUser object, whose reader takes __typename and builds the CurrentUser fragment from
 * that same object. Each marshaller writes the objects back out in the same field order, using the
 * same RESPONSE_FIELDS entries the readers use.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalmedex.core.graphql.fragment.CurrentUser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Takes no variables. The response type and the wrapped type are both Data, so there is no extra
 * wrapper layer around the parsed result.
 */
class GetCurrentUserQuery : Query<GetCurrentUserQuery.Data, GetCurrentUserQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the parsed Data unchanged, because Data is already the public result type.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the shared empty variables, since the query document declares no arguments.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer and hands it to the BufferedSource overload, so all
   * parsing goes through one path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Passes autoPersistQueries false and withQueryDocument true, so the body always includes the
   * full QUERY_DOCUMENT text. Only the three-argument overload lets a caller change these flags.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
    OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
    OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
    scalarTypeAdapters)


  /**
   * Holds the top-level response. getCurrentUser is null when the server returns null for that
   * field, which the optional flag in RESPONSE_FIELDS allows.
   */
  data class Data(
    val getCurrentUser: GetCurrentUser?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      // The safe call writes a null object when getCurrentUser is absent, so a Data built from a
      // null response marshals back to null.
      it.writeObject(RESPONSE_FIELDS[0], getCurrentUser?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("getCurrentUser", "getCurrentUser", null, true, null)
      )

      /**
       * Reads the nested object with a child reader. The lambda only runs when the field is
       * non-null; otherwise the constructor receives null.
       */
      operator fun invoke(responseReader: ResponseReader): Data = Data(
        responseReader.readObject<GetCurrentUser>(RESPONSE_FIELDS[0]) { reader ->
          GetCurrentUser.invoke(reader)
        }
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader -> invoke(responseReader) }
    }
  }

  /**
   * __typename defaults to "User", the type the CurrentUser fragment is declared on, so code that
   * builds this object by hand gets a matching type name.
   */
  data class GetCurrentUser(
    val __typename: String = "User",
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // Writes the fragment's fields into the same writer right after __typename, which flattens
      // them into this object just as the query spreads ...CurrentUser inline.
      fragments.marshaller().marshal(it)
    }

    data class Fragments(
      val currentUser: CurrentUser
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
        it.writeFragment(currentUser.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The double-bang throws a NullPointerException if the reader returns no fragment. This
         * class has no optional form of the fragment.
         */
        operator fun invoke(responseReader: ResponseReader): Fragments {
          // The fragment field is keyed on __typename. The reader builds CurrentUser from the same
          // object fields that GetCurrentUser is reading.
          val currentUser = responseReader.readFragment<CurrentUser>(RESPONSE_FIELDS[0]) { reader ->
            CurrentUser(reader)
          }!!
          return Fragments(
            currentUser = currentUser
          )
        }

        fun Mapper(): ResponseFieldMapper<Fragments> = ResponseFieldMapper { responseReader -> invoke(responseReader) }
      }
    }

    companion object {
      /**
       * Only index 0 is read or written. It is marked non-optional (false), which matches the
       * double-bang in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Order matters: __typename is read first, then Fragments reads the rest of the same object
       * through the same responseReader.
       */
      operator fun invoke(responseReader: ResponseReader): GetCurrentUser = GetCurrentUser(
        responseReader.readString(RESPONSE_FIELDS[0])!!,
        Fragments.invoke(responseReader)
      )

      fun Mapper(): ResponseFieldMapper<GetCurrentUser> = ResponseFieldMapper { responseReader -> invoke(responseReader) }
    }
  }

  companion object {
    /**
     * Returned by operationId() and passed to OperationRequestBodyComposer together with the
     * query.
     */
    const val OPERATION_ID: String = "65945dad8d8ee552100b49b0582f85ce7488ef68b429d6a5c181a5567255e9a2"

    /**
     * Minified once when the companion is initialized. The CurrentUser fragment definition has to
     * stay in this same string, because the query spreads it and the server needs both parts
     * together.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      query GetCurrentUser {
        getCurrentUser {
          __typename
          ...CurrentUser
        }
      }
      fragment CurrentUser on User {
        __typename
        UserID
        Email
        FirstName
        LastName
        Phone
        CountryCode
        LastUsedAppVersion
        IsAdmin
        IsCSAdmin
        AdminDashboardEnabled
        FeaturesPreview
        DebugEnabled
        MarketingEmailConsent
        AllowEntryNotifications
        SingleUseEntryCode
        HasEnforcementAccess
        HasAttendantAccess
        HasAzureADAccount
        UsageDisclaimerAcceptedOn
        Preferences {
          __typename
          SessionOpenReminders
          SessionCloseReminders
        }
        Vehicles {
          __typename
          VehicleID
          IsPrimaryVehicle
          Numberplate {
            __typename
            NumberplateID
            Numberplate
            CountryCode
            StateCode
            ANPREnabled
          }
        }
        Numberplates {
          __typename
          NumberplateID
          Numberplate
          CountryCode
          StateCode
          ANPREnabled
        }
        UnpaidPaymentSummary {
          __typename
          ParkingSessions {
            __typename
            ParkingSessionID
            FinalFee
          }
          LeasePayments {
            __typename
            LeasePaymentID
            Fee
          }
          UserLeases {
            __typename
            UserLeaseID
            CancelFee
          }
          TotalUnpaid
          TotalPayments
        }
        UnpaidPaymentSummaryV2 {
          __typename
          TotalUnpaid
          TotalPayments
          CountryCode
          Currency
        }
        DefaultPaymentOption {
          __typename
          PaymentOptionID
          CardNumberPreview
          CreditCardType
          CanRemove
          AdvamAUToken
          AdvamNZToken
          IsAdvamAUTokenized
          IsAdvamNZTokenized
        }
        PaymentOptions {
          __typename
          PaymentOptionID
          CardNumberPreview
          CreditCardType
          CanRemove
          IsDefault
          AdvamAUToken
          AdvamNZToken
          IsAdvamAUTokenized
          IsAdvamNZTokenized
        }
        EventPasses {
          __typename
          EventPassID
          Code
          Status
          QRCode
          Sites {
            __typename
            Currency
            SiteID
            Name
          }
          Group {
            __typename
            OrganizationAccessGroupID
            Name
            AllowMultiEntry
          }
          Event {
            __typename
            EventID
            Name
            StartTimestamp
            EndTimestamp
            Brand {
              __typename
              IconLogo
            }
            EventSeries {
              __typename
              EventSeriesID
              Name
            }
          }
          HasCheckInHistory
        }
        Country
        State
        PreferredContactMethod
        AgreedToTC
        MailingLists {
          __typename
          id
          mailingListType
        }
        CanMigrate
        PhonePrefix
        RemoteAccess {
          __typename
          SiteID
        }
      }
      """.trimIndent()
    )

    /**
     * Must match the operation name in QUERY_DOCUMENT, "GetCurrentUser", because it identifies
     * this query in requests.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetCurrentUser"
    }
  }
}

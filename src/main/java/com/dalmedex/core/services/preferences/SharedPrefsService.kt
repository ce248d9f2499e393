/*
 * SharedPrefsService is a process-wide singleton that keeps app state in one SharedPreferences
 * file: the session key, user, numberplates, vehicles, sites, zones, config and small scalar
 * flags. Objects are stored as JSON strings, written with Gson or with kotlinx.serialization using
 * the lenient serializerConfig at the bottom of the file. Most readers decode a fallback such as
 * "[]" or "{}" when the key is absent, so they can return empty objects rather than null. Some
 * writes reach beyond storage: saveSessionKey replaces GraphQL.client, saveSite caches gated sites
 * in DalmedexManager, and both clear functions wipe SDK devices and access codes. Both clears keep
 * the last used email across the wipe.
 */
package com.dalmedex.core.services.preferences

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmedex.core.DalmedexApp
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetAppConfigQuery
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetNumberplatesQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetVehiclesForUserQuery
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.isGated
import com.dalmedex.core.helpers.extensions.toBarrier
import com.dalmedex.core.models.banner.Banner
import com.dalmedex.core.models.domain.StateItem
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.Barrier
import com.dalmedex.sdk.models.Site
import com.dalmedex.sdk.models.Sites
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object SharedPrefsService {

	/**
	 * Held only in memory and never written to preferences, so it is lost when the process ends
	 * and neither clear function resets it; while set, defaultPaymentOption returns it unchanged.
	 */
	var selectedPaymentOption: CurrentUser.PaymentOption? = null

	private var sharedPrefs: SharedPreferences
	/**
	 * Used only for the access group IDs and the Banner; because of serializerConfig it ignores
	 * unknown keys and does not write fields that still hold their defaults.
	 */
	private val json = Json(builderAction = serializerConfig)
	private val gson = Gson()

	private const val ASSIGNED_ACCESS_GROUP_IDS = "ASSIGNED_ACCESS_GROUP_IDS"
	private const val ZONES_NEAR_COORDINATES = "ZONES_NEAR_COORDINATES"
	/**
	 * Followed directly by a site ID, so zones for site 12 are stored under "zonesForSite12".
	 */
	private const val ZONE_FORMAT_SITE_ID = "zonesForSite"
	private const val CURRENT_USER = "CURRENT_USER"
	private const val NUMBERPLATES = "NUMBERPLATES"
	private const val SELECTED_NUMBERPLATE = "SELECTED_NUMBERPLATE"
	private const val DEFAULT_NUMBERPLATE = "DEFAULT_NUMBERPLATE"
	private const val VEHICLES = "VEHICLES"
	private const val DEFAULT_VEHICLE = "DEFAULT_VEHICLE"
	private const val MAP_LOCATIONS = "MAP_LOCATIONS"
	private const val CURRENT_LOCATION = "CURRENT_LOCATION"
	private const val SESSION_KEY = "SESSION_KEY"
	private const val SELECTED_STATE = "SELECTED_STATE"

	private const val SESSION_STATUS = "SESSION_STATUS"

	private const val GLOBAL_MESSAGE = "GLOBAL_MESSAGE"

	private const val LAST_USED_EMAIL = "LAST_USED_EMAIL"

	private const val APP_CONFIG_ID = "APP_CONFIG_ID"

	/**
	 * A key built with this prefix and a site ID of 7 reads "site7"; clearSites matches this
	 * prefix with startsWith, which also catches the "siteHash" keys.
	 */
	private const val SITE_PREFIX = "site"
	private const val SITE_BY_CARPARK_FORMAT = "carPark"
	private const val LOCATION_ID_FORMAT = "location"
	private const val SITE_HASH_FORMAT = "siteHash"

	private const val BLE_THRESHOLD = "BLE_THRESHOLD"





	/**
	 * Falls back to the stored user's default payment option, copied field by field into a new
	 * PaymentOption with isDefault forced to true.
	 */
	val defaultPaymentOption: CurrentUser.PaymentOption?
		get() {
			selectedPaymentOption?.let {
				return it
			}
			// When no user is stored, currentUser decodes "{}" into an empty object instead of
			// null, so the next check is what usually returns null.
			val user = currentUser ?: return null
			user.defaultPaymentOption ?: return null
			return CurrentUser.PaymentOption(
				paymentOptionID = user.defaultPaymentOption.paymentOptionID,
				cardNumberPreview = user.defaultPaymentOption.cardNumberPreview,
				creditCardType = user.defaultPaymentOption.creditCardType,
				canRemove = user.defaultPaymentOption.canRemove,
				isDefault = true,
				advamAUToken = user.defaultPaymentOption.advamAUToken,
				advamNZToken = user.defaultPaymentOption.advamNZToken,
				isAdvamAUTokenized = user.defaultPaymentOption.isAdvamAUTokenized,
				isAdvamNZTokenized = user.defaultPaymentOption.isAdvamNZTokenized
			)
		}

	init {
		// Throws a NullPointerException if DalmedexApp.ctx is still null on first access to this
		// object. The file name is the same one Android's default shared preferences use, so
		// values written through either API are shared.
		sharedPrefs = DalmedexApp.ctx?.getSharedPreferences("${DalmedexApp.ctx?.packageName}_preferences", Context.MODE_PRIVATE)!!
	}




	/**
	 * The GraphQL client is rebuilt with the new key before the key is persisted, so later
	 * requests use it even before the preference write lands.
	 */
	fun saveSessionKey(sessionKey: String) {
		GraphQL.client = GraphQL.getClient(sessionKey)
		sharedPrefs.edit {
			putString(SESSION_KEY, sessionKey)
		}
	}

	val sessionKey: String
		get() {
			return sharedPrefs.getString(SESSION_KEY, "") ?: ""
		}





	fun saveAssignedAccessGroupIDs(assignedAccessGroupIDs: List<Int?>?) {
		sharedPrefs.edit {
			// A null list is stored as the JSON literal null and reads back as null, while a
			// missing key reads back as an empty list.
			val assignedAccessGroupIDsString = json.encodeToString(assignedAccessGroupIDs)
			putString(ASSIGNED_ACCESS_GROUP_IDS, assignedAccessGroupIDsString)
		}
	}

	fun getAssignedAccessGroups(): List<Int?>? {
		val assignedAccessGroupIDs = sharedPrefs.getString(ASSIGNED_ACCESS_GROUP_IDS, null) ?: "[]"
		return json.decodeFromString<List<Int?>?>(assignedAccessGroupIDs)
	}






	/**
	 * A null argument returns early and leaves all stored zones unchanged.
	 */
	fun saveZonesNearCoordinates(zonesNearCoordinates: List<GetAppLoadDataQuery.GetZonesNearCoordinate?>?) {
		zonesNearCoordinates ?: return
		val zonesNearCoordinatesString = gson.toJson(zonesNearCoordinates)
		sharedPrefs.edit {
			// Non-null zones are grouped by siteID, and each group gets its own key. For example,
			// zones with siteIDs 5, 5 and 7 write zonesForSite5 with two items and zonesForSite7
			// with one. Per-site keys for sites missing from this list are not removed.
			zonesNearCoordinates.filterNotNull().groupBy { it.siteID }.forEach {
				putString(
					"$ZONE_FORMAT_SITE_ID${it.key}",
					gson.toJson(it.value)
				)
			}
			// The full list, null entries included, is kept under a single key next to the
			// per-site groups.
			putString(ZONES_NEAR_COORDINATES, zonesNearCoordinatesString)
		}
	}

	fun getZonesNearCoordinates(): List<GetAppLoadDataQuery.GetZonesNearCoordinate?> {
		val zonesNearCoordinatesString = sharedPrefs.getString(ZONES_NEAR_COORDINATES, null) ?: "[]"
		val type = object : TypeToken<List<GetAppLoadDataQuery.GetZonesNearCoordinate?>?>() {}.type
		return gson.fromJson(zonesNearCoordinatesString, type)
	}






	/**
	 * A null user serializes to "null", which the getter decodes back to null.
	 */
	fun saveCurrentUser(currentUser: CurrentUser?) {
		val currentUserString = gson.toJson(currentUser)
		sharedPrefs.edit {
			putString(CURRENT_USER, currentUserString)
		}
	}

	val currentUser: CurrentUser?
		get() {
			// A missing key becomes "{}", so the result is an empty CurrentUser rather than null.
			val currentUserString = sharedPrefs.getString(CURRENT_USER, null) ?: "{}"
			val type = object: TypeToken<CurrentUser>() {}.type
			return gson.fromJson(currentUserString, type)
		}








	fun saveNumberplates(numberPlates: List<GetNumberplatesQuery.GetNumberplate?>?, removeSelected: Boolean = false) {
		// The selected numberplate is dropped only when the caller asks for it and the new list is
		// non-null and empty; a null list keeps it. This removal is a separate edit, applied
		// before the list itself is saved.
		if (removeSelected && numberPlates?.isEmpty() == true) {
			removeValue(SELECTED_NUMBERPLATE)
		}
		val numberPlateString = gson.toJson(numberPlates)
		sharedPrefs.edit {
			putString(NUMBERPLATES, numberPlateString)
		}
	}

	fun getNumberplates(): List<GetNumberplatesQuery.GetNumberplate?>? {
		val currentUserString = sharedPrefs.getString(NUMBERPLATES, null) ?: "[]"
		val type = object: TypeToken<List<GetNumberplatesQuery.GetNumberplate?>?>() {}.type
		return gson.fromJson(currentUserString, type)
	}

	fun saveDefaultNumberplate(plate: String) {
		sharedPrefs.edit {
			putString(DEFAULT_NUMBERPLATE, plate)
		}
	}

	fun getDefaultNumberplate(): String {
		val default = sharedPrefs.getString(DEFAULT_NUMBERPLATE, null)
		return default ?: ""
	}





	fun saveVehicles(numberPlates: List<GetVehiclesForUserQuery.GetVehiclesForUser?>?) {
		val numberPlateString = gson.toJson(numberPlates)
		sharedPrefs.edit {
			putString(VEHICLES, numberPlateString)
		}
	}

	/**
	 * Returns the numberplate text of the first vehicle flagged primary. If that is null or empty,
	 * it returns the first vehicle's plate, which may itself be null. For example, with [A not
	 * primary, B primary] it returns B's plate.
	 */
	fun getPrimaryVehicle(): String? {
		val vehicleString = sharedPrefs.getString(VEHICLES, null) ?: "[]"
		val type = object: TypeToken<List<GetVehiclesForUserQuery.GetVehiclesForUser?>?>() {}.type
		val vehicles: List<GetVehiclesForUserQuery.GetVehiclesForUser?>? = gson.fromJson(vehicleString, type)
		if (vehicles.isNullOrEmpty()) return null
		// Fall back to the first vehicle when no primary vehicle has a numberplate
		val primaryPlate = vehicles.firstOrNull { it?.isPrimaryVehicle == true }?.numberplate?.numberplate
		if (!primaryPlate.isNullOrEmpty()) return primaryPlate
		return vehicles.first()?.numberplate?.numberplate
	}

	fun saveDefaultVehicle(plate: String) {
		sharedPrefs.edit {
			putString(DEFAULT_VEHICLE, plate)
		}
	}

	/**
	 * A default explicitly saved with saveDefaultVehicle wins; otherwise the value is derived from
	 * the stored vehicle list each time.
	 */
	fun getDefaultVehicle(): String? {
		val default = sharedPrefs.getString(DEFAULT_VEHICLE, null)
		return default ?: getPrimaryVehicle()
	}







	/**
	 * A null site is ignored. Otherwise the same JSON is written under two keys: one by siteID and
	 * one by secureParkingExternalID, which getSite and getSiteByCarParkId read back.
	 */
	fun saveSite(site: SiteInfo?) {
		site ?: return
		val siteString = gson.toJson(site)
		sharedPrefs.edit {
			putString(SITE_PREFIX + site.siteID, siteString)
			putString(SITE_BY_CARPARK_FORMAT + site.secureParkingExternalID, siteString)
		}

		// Cache site gated
		if (!site.isGated()) return
		// Only gated sites continue. They are converted into an SDK Site whose barriers come from
		// each non-null lane's node1 and node2, both tagged with that lane's ID; a lane with both
		// nodes adds two barriers.
		val gatedSite = Site()
		gatedSite.hasSessionlessAccess = site.hasSessionlessAccess
		gatedSite.name = site.name
		gatedSite.id = site.siteID
		val barriers = mutableListOf<Barrier>()
		site.lanes?.forEach { lane ->
			lane ?: return@forEach
			lane.node1?.let { barriers.add(it.fragments.nodeInfo.toBarrier(lane.laneID)) }
			lane.node2?.let { barriers.add(it.fragments.nodeInfo.toBarrier(lane.laneID)) }
		}
		gatedSite.barriers = barriers
		val sites = Sites()
		sites.sites = listOf(gatedSite)
		// The site is wrapped in a Sites holding just this one entry before it is cached in
		// DalmedexManager.
		DalmedexManager.getInstance().cacheSites(sites)
	}

	fun getSite(siteId: Int): SiteInfo? {
		val siteString = sharedPrefs.getString(SITE_PREFIX + siteId, null) ?: "{}"
		val type = object: TypeToken<SiteInfo>() {}.type
		val site: SiteInfo? = gson.fromJson(siteString, type)
		// A missing key decodes "{}" into a SiteInfo with siteID 0, so siteID 0 is treated as not
		// found and null is returned.
		return site?.takeIf { it.siteID != 0 }
	}

	fun getSiteByCarParkId(carParkId: String): SiteInfo? {
		val siteString = sharedPrefs.getString(SITE_BY_CARPARK_FORMAT + carParkId, null) ?: "{}"
		val type = object: TypeToken<SiteInfo>() {}.type
		val site: SiteInfo? = gson.fromJson(siteString, type)
		return site?.takeIf { it.siteID != 0 }
	}








	fun saveMapLocations(locations: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>?) {
		val locationString = gson.toJson(locations)
		sharedPrefs.edit {
			putString(MAP_LOCATIONS, locationString)
		}
	}

	fun getMapLocations(): List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>? {
		val locationString = sharedPrefs.getString(MAP_LOCATIONS, null) ?: "[]"
		val type = object: TypeToken<List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>?>() {}.type
		return gson.fromJson(locationString, type)
	}

	/**
	 * Reads the per-site group written by saveZonesNearCoordinates, or an empty list when that
	 * site had no zones.
	 */
	fun getZonesForSite(siteId: Int): List<GetAppLoadDataQuery.GetZonesNearCoordinate?>? {
		val siteString = sharedPrefs.getString(ZONE_FORMAT_SITE_ID + siteId, null) ?: "[]"
		val type = object: TypeToken<List<GetAppLoadDataQuery.GetZonesNearCoordinate?>?>() {}.type
		return gson.fromJson(siteString, type)
	}







	fun saveSessionStatus(sessionStatus: GetSessionStatusQuery.GetSessionStatus?) {
		val sessionStatusString = gson.toJson(sessionStatus)
		sharedPrefs.edit {
			putString(SESSION_STATUS, sessionStatusString)
		}
	}

	fun getSessionStatus(): GetSessionStatusQuery.GetSessionStatus? {
		val sessionStatusString = sharedPrefs.getString(SESSION_STATUS, null) ?: "{}"
		val type = object: TypeToken<GetSessionStatusQuery.GetSessionStatus>() {}.type
		// A missing key yields an empty GetSessionStatus object rather than null.
		return gson.fromJson(sessionStatusString, type)
	}

	/**
	 * Besides wiping every preference key, this clears SDK devices and access codes and resets
	 * Facts; the last used email is read first and written back afterwards.
	 */
	fun clearAll() {
		DalmedexManager.getInstance().clearDevices()
		DalmedexManager.getInstance().clearAccessCodes()
		Facts.reset()
		val lastUserEmail = getLastUsedEmail()
		sharedPrefs.edit {
			clear()
		}
		// If no email was stored, this puts null, which SharedPreferences treats as removing the
		// key, so it stays absent.
		saveLastUsedEmail(lastUserEmail)
	}

	/**
	 * Unlike clearAll, Facts is not reset. The session key is restored through saveSessionKey,
	 * which also rebuilds the GraphQL client, even when the key was an empty string.
	 */
	fun clearAllKeepSession() {
		DalmedexManager.getInstance().clearDevices()
		DalmedexManager.getInstance().clearAccessCodes()
		val lastUserEmail = getLastUsedEmail()
		// Both values must be read before clear(), since the wipe removes them.
		val sessionKey = sessionKey
		sharedPrefs.edit {
			clear()
		}
		saveLastUsedEmail(lastUserEmail)
		saveSessionKey(sessionKey)
	}

	fun setGlobalMessage(banner: Banner) {
		val messageString = json.encodeToString(banner)
		sharedPrefs.edit {
			putString(GLOBAL_MESSAGE, messageString)
		}
	}

	/**
	 * Returns null only when the key is absent; stored text that cannot be decoded as a Banner
	 * raises a serialization exception.
	 */
	fun getGlobalMessage(): Banner? {
		val messageString = sharedPrefs.getString(GLOBAL_MESSAGE, null) ?: return null
		return json.decodeFromString(messageString)
	}

	fun removeGlobalMessage() {
		sharedPrefs.edit {
			remove(GLOBAL_MESSAGE)
		}
	}

	// Email
	fun saveLastUsedEmail(email: String?) {
		sharedPrefs.edit {
			putString(LAST_USED_EMAIL, email)
		}
	}

	fun getLastUsedEmail(): String? {
		return sharedPrefs.getString(LAST_USED_EMAIL, null)
	}








	fun saveBoolean(key: String, value: Boolean) {
		sharedPrefs.edit {
			putBoolean(key, value)
		}
	}

	fun getBoolean(key: String): Boolean {
		return sharedPrefs.getBoolean(key, false)
	}

	fun getNullableBoolean(key: String): Boolean? {
		return sharedPrefs.run {
			// The contains check separates a missing key, which returns null, from a stored false.
			if (contains(key)) getBoolean(key, false) else null
		}
	}

	fun removeValue(key: String) {
		sharedPrefs.edit {
			remove(key)
		}
	}






	fun saveAppConfig(appConfig: GetAppConfigQuery.GetAppConfig?) {
		val sessionStatusString = gson.toJson(appConfig)
		sharedPrefs.edit {
			putString(APP_CONFIG_ID, sessionStatusString)
		}
	}

	fun getAppConfig(): GetAppConfigQuery.GetAppConfig? {
		// Unlike the session status reader, a missing key returns null here instead of an empty
		// object.
		val sessionStatusString = sharedPrefs.getString(APP_CONFIG_ID, null) ?: return null
		val type = object: TypeToken<GetAppConfigQuery.GetAppConfig?>() {}.type
		return gson.fromJson(sessionStatusString, type)
	}


	fun setBleThreshold(threshold: Int) {
		sharedPrefs.edit {
			putInt(BLE_THRESHOLD, threshold)
		}
	}

	// The threshold may be stored either as a float or as an int
	val bleThreshold: Int
		get() {
			return try {
				// setBleThreshold stores an int, and getFloat throws ClassCastException for int
				// values, so the catch branch reads those. A stored float such as -72.6 truncates
				// to -72, and a missing key gives -85 on either path.
				sharedPrefs.getFloat(BLE_THRESHOLD, -85f).toInt()
			} catch (e: ClassCastException) {
				sharedPrefs.getInt(BLE_THRESHOLD, -85)
			}
		}

	fun saveString(key: String, string: String) {
		sharedPrefs.edit {
			putString(key, string)
		}
	}

	fun loadString(key: String): String {
		return sharedPrefs.getString(key, "") ?: ""
	}

	fun saveInt(key: String, number: Int) {
		sharedPrefs.edit {
			putInt(key, number)
		}
	}

	fun loadInt(key: String): Int {
		return sharedPrefs.getInt(key, 0)
	}


	fun saveCurrentLocation(location: Location) {
		// Stored as a two-element JSON array, so getCurrentLocation returns latitude at index 0
		// and longitude at index 1.
		val locationString = gson.toJson(listOf(location.latitude, location.longitude))
		sharedPrefs.edit {
			putString(CURRENT_LOCATION, locationString)
		}
	}

	fun getCurrentLocation(): List<Double>? {
		val locationString = sharedPrefs.getString(CURRENT_LOCATION, null) ?: return null
		val type = object: TypeToken<List<Double>?>() {}.type
		return gson.fromJson(locationString, type)
	}

	fun saveSelectedState(state: StateItem) {
		val stateString = gson.toJson(state)
		sharedPrefs.edit {
			putString(SELECTED_STATE, stateString)
		}
	}

	fun clearSites() {
		sharedPrefs.edit {
			// Iterates a snapshot of all entries and queues removals on the editor, which are
			// applied when the block ends. Keys prefixed "carPark" and "zonesForSite" are not
			// matched, so those entries remain.
			sharedPrefs.all
				.filter {
					it.key.startsWith(SITE_HASH_FORMAT) || it.key.startsWith(
						LOCATION_ID_FORMAT
					) || it.key.startsWith(SITE_PREFIX)
				}
				.forEach {
					remove(it.key)
				}
		}
	}
}

/**
 * Configuration for the json instance: lenient parsing, unknown keys ignored, and invalid or null
 * values coerced to property defaults where the type declares one.
 */
private val serializerConfig: kotlinx.serialization.json.JsonBuilder.() -> Unit = {
	isLenient = true
	ignoreUnknownKeys = true
	encodeDefaults = false
	allowSpecialFloatingPointValues = true
	coerceInputValues = true
	allowStructuredMapKeys = true
	prettyPrint = false
}

/*
 * Routes three barrier interactions (sessionless opening, starting a gated parking session and
 * ending one) either straight to a Bluetooth send or through a server mutation. Each public entry
 * point stamps the intent on the shared DeviceInteraction. It then takes the legacy Bluetooth path
 * when the barrier is offline-only or no usable network is found, and the internet path otherwise.
 * Internet paths run the mutation in a main-thread coroutine and report "OK" or "FAIL", the method
 * used and an optional error text through the caller's complete callback. When the server response
 * carries a failover command, the interaction switches to FAILOVER and DalmedexManager sends that
 * command, passing its callback result straight on to complete.
 */
package com.dalmedex.core.services.interaction

import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.util.Log
import com.dalmedex.core.DalmedexApp
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.graphql.mutations.StartParkingSessionMutation
import com.dalmedex.core.graphql.mutations.TriggerSessionlessOpeningMutation
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.InteractionRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.BLEOpenCommand
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.types.DeviceInteractionAction
import com.dalmedex.sdk.types.DeviceInteractionIntent
import com.dalmedex.sdk.types.DeviceInteractionMethod
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object InteractionService {
    internal const val tag = "InteractionService"
    /**
     * MainScope runs its coroutines on the main dispatcher, so complete is invoked on the main
     * thread in every internet path.
     */
    private val scope = MainScope()

    /**
     * Returns true only when an active network exists and its capabilities list Wi-Fi, cellular,
     * Ethernet or Bluetooth transport; a missing active network or missing capabilities give
     * false.
     */
    private fun networkReachable(): Boolean {
        val ctx = DalmedexApp.ctx
        val manager = ctx?.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(activeNetwork) ?: return false

        return when {
            capabilities.hasTransport(TRANSPORT_WIFI) -> true
            capabilities.hasTransport(TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(TRANSPORT_ETHERNET) -> true
            capabilities.hasTransport(TRANSPORT_BLUETOOTH) -> true
            else -> false
        }
    }

    //region Sessionless Opening

    fun startSessionlessOpening(interaction: DeviceInteraction, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        // Set [DeviceInteractionIntent]
        interaction.intent = DeviceInteractionIntent.SESSIONLESS

        // Start opening via internet or legacy bluetooth
        if (interaction.barrier!!.isOfflineOnly || !networkReachable()) {
            // For example, an offline-only barrier goes this way even when Wi-Fi is up, and a
            // normal barrier goes this way when networkReachable returns false.
            startSessionlessOpeningViaLegacy(interaction, complete)
        }
        else {
            startSessionlessOpeningViaInternet(interaction, complete)
        }
    }

    /**
     * Identity comes from the cached current user; with no user cached, userId falls back to 0 and
     * singleUseEntryCode to an empty string before the SDK send.
     */
    private fun startSessionlessOpeningViaLegacy(interaction: DeviceInteraction, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        interaction.method = DeviceInteractionMethod.LEGACY_BLUETOOTH
        interaction.userId = CacheRepository.APP.CURRENT_USER?.userID ?: 0
        interaction.singleUseEntryCode = CacheRepository.APP.CURRENT_USER?.singleUseEntryCode ?: ""
        DalmedexManager.getInstance().send(interaction) { status, method, err -> complete(status, method, err) }
    }

    /**
     * Needs barrier and accessCode to be non-null; a null there throws inside the try, and the
     * catch turns it into a FAIL result.
     */
    private fun startSessionlessOpeningViaInternet(interaction: DeviceInteraction, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        scope.launch {
            try {
                // Request to start sessionless opening mutation
                val response = InteractionRepository.triggerSessionlessOpening(
                    nodeId = interaction.barrier!!.id,
                    siteId = interaction.barrier!!.siteId,
                    accessCode = interaction.accessCode!!.code)

                // Request returned errors
                if (response.hasErrors()) {
                    // Only the first error's message is reported, even when the response carries
                    // several errors.
                    complete("FAIL", DeviceInteractionMethod.INTERNET, response.errors!![0].message)
                    return@launch
                }

                // If failover command was returned? start failover flow
                when {
                    // The server accepted the request but returned a command for the phone to
                    // deliver over Bluetooth, so the whole TriggerSessionlessOpening object is
                    // handed on to read its failover field.
                    response.data?.triggerSessionlessOpening?.failover != null ->
                        startSessionlessOpeningViaFailover(response.data?.triggerSessionlessOpening, interaction, complete)
                    else -> complete("OK", DeviceInteractionMethod.INTERNET, null)
                }
            }
            catch (ex: Exception) {
                // Any exception from the request, including a null-assertion failure, ends as FAIL
                // with INTERNET as the method and the exception message as the error.
                Log.d(tag, "Error starting sessionless opening", ex)
                complete("FAIL", DeviceInteractionMethod.INTERNET, ex.message)
            }
        }
    }

    /**
     * Builds the Bluetooth command from the returned command and iv with a null third argument;
     * the intent is not set here and stays as the caller left it.
     */
    internal fun startSessionlessOpeningViaFailover(data: TriggerSessionlessOpeningMutation.TriggerSessionlessOpening?, interaction: DeviceInteraction, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        interaction.method = DeviceInteractionMethod.FAILOVER
        interaction.failoverCommand = BLEOpenCommand(data?.failover?.command, data?.failover?.iv, null)
        DalmedexManager.getInstance().send(interaction) { status, method, err -> complete(status, method, err) }
    }
    //endregion Sessionless Opening

    //region Request Open
    fun startGatedSession(interaction: DeviceInteraction, numberplate: String, siteId: Int, forceOffline: Boolean = false, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        // Set [DeviceInteractionIntent]
        interaction.intent = DeviceInteractionIntent.ENTRY

        // Start request via internet or legacy bluetooth
        if (interaction.barrier!!.isOfflineOnly || !networkReachable() || forceOffline) {
            // Unlike the other two entry points, a caller can also force this path with
            // forceOffline.
            startGatedSessionViaLegacy(interaction, complete)
        }
        else {
            // forceOffline is always false at this point, because a true value already took the
            // legacy branch.
            startGatedSessionViaInternet(interaction, numberplate, siteId, forceOffline, complete)
        }
    }

    /**
     * Uses the same cached-user fallbacks as the sessionless legacy path: userId 0 and an empty
     * entry code.
     */
    private fun startGatedSessionViaLegacy(interaction: DeviceInteraction, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        interaction.method = DeviceInteractionMethod.LEGACY_BLUETOOTH
        interaction.userId = CacheRepository.APP.CURRENT_USER?.userID ?: 0
        interaction.singleUseEntryCode = CacheRepository.APP.CURRENT_USER?.singleUseEntryCode ?: ""
        DalmedexManager.getInstance().send(interaction) { status, method, err -> complete(status, method, err) }
    }

    fun startGatedSessionViaInternet(
        interaction: DeviceInteraction,
        numberplate: String,
        siteId: Int,
        forceOffline: Boolean = false,
        complete: (String, DeviceInteractionMethod, String?) -> Unit
    ) {
        // This check matters only when callers invoke this public method directly; in that case it
        // reports FAIL with no error text and makes no request.
        if (forceOffline) {
            complete("FAIL", DeviceInteractionMethod.INTERNET, null)
        }
        else {
            scope.launch {
                try {
                    // Request to start parking session mutation
                    val response = SessionRepository.startParkingSession(
                        numberplateId = null,
                        numberplate = numberplate,
                        siteId = siteId,
                        zoneId = null,
                        nodeId = interaction.barrier!!.id,
                        accessCode = interaction.accessCode!!.code)

                    // Request returned errors
                    if (response.hasErrors()) {
                        response.errors?.forEach {
                            // Each error's "extensions" map supplies a code that serves as the
                            // default error text; if the code is absent, toString yields the text
                            // "null".
                            val extensions = it.customAttributes["extensions"] as LinkedHashMap<*, *>
                            var gqlErr = extensions["code"]
                            var msg = it.message!!

                            // Two message patterns replace the code: "GQL: Unsupported card type
                            // X" is reported as "Unsupported card type X", and any message
                            // containing LeaseAlreadyUsedForSite is reported as just that token.
                            if (msg.contains("Unsupported card type")) {
                                msg = msg.replace("GQL: ", "")
                                gqlErr = msg
                            }
                            else if (msg.contains("LeaseAlreadyUsedForSite")) {
                                gqlErr = "LeaseAlreadyUsedForSite"
                            }

                            complete("FAIL", DeviceInteractionMethod.INTERNET, gqlErr.toString())
                            Log.d(tag, it.message!!)
                        }
                        // Returning here skips the failover and OK handling once the errors have
                        // been reported.
                        return@launch
                    }

                    // If failover command was returned? start failover flow
                    when {
                        response.data!!.startParkingSession?.failover != null -> {
                            // The abort hash is cached only on the failover branch, before the
                            // Bluetooth send starts, so an OK response leaves any earlier cached
                            // value untouched.
                            CacheRepository.APP.ABORT_PARKING_SESSION_HASH = response.data!!.startParkingSession?.abortParkingSessionHash
                            startGatedSessionViaFailover(response.data?.startParkingSession?.failover, interaction, complete)
                        }
                        else -> complete("OK", DeviceInteractionMethod.INTERNET, null)
                    }
                }
                catch (ex: Exception) {
                    Log.d(tag, "Error starting parking session", ex)
                    complete("FAIL", DeviceInteractionMethod.INTERNET, ex.message)
                }
            }
        }
    }

    /**
     * Sets ENTRY again so the intent is correct even when this internal method is reached without
     * startGatedSession.
     */
    internal fun startGatedSessionViaFailover(failover: StartParkingSessionMutation.Failover?, interaction: DeviceInteraction, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        interaction.intent = DeviceInteractionIntent.ENTRY
        interaction.method = DeviceInteractionMethod.FAILOVER
        interaction.failoverCommand = BLEOpenCommand(failover?.command, failover?.iv, null)
        DalmedexManager.getInstance().send(interaction) { status, method, err -> complete(status, method, err) }
    }
    //endregion Request Open
    
    //region End Session
    fun endGatedSession(interaction: DeviceInteraction, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        // Set [DeviceInteractionIntent]
        interaction.intent = DeviceInteractionIntent.EXIT

        // Start ending session via internet or legacy bluetooth
        if (interaction.barrier!!.isOfflineOnly || !networkReachable()) {
            // Same routing rule as sessionless opening: an offline-only barrier or no reachable
            // network sends the exit over legacy Bluetooth.
            endGatedSessionViaLegacy(interaction, complete)
        }
        else {
            endGatedSessionViaInternet(interaction, complete)
        }
    }

    /**
     * Fills the same identity fields as the other legacy paths, again with 0 and empty-string
     * fallbacks when no user is cached.
     */
    private fun endGatedSessionViaLegacy(interaction: DeviceInteraction, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        interaction.method = DeviceInteractionMethod.LEGACY_BLUETOOTH
        interaction.userId = CacheRepository.APP.CURRENT_USER?.userID ?: 0
        interaction.singleUseEntryCode = CacheRepository.APP.CURRENT_USER?.singleUseEntryCode ?: ""
        DalmedexManager.getInstance().send(interaction) { status, method, err -> complete(status, method, err) }
    }

    private fun endGatedSessionViaInternet(interaction: DeviceInteraction, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        scope.launch {
            try {
                // Request end parking session mutation
                val response = SessionRepository.endParkingSession(interaction.accessCode!!.code, nodeId = interaction.barrier!!.id)

                // Request returned errors
                if (response.hasErrors()) {
                    // As with sessionless opening, only the first error message reaches the
                    // caller.
                    complete("FAIL", DeviceInteractionMethod.INTERNET, response.errors!![0].message)
                    return@launch
                }

                // The ending-session result is cached before branching, so both the OK and the
                // failover outcomes leave it set; a null endParkingSession throws and becomes
                // FAIL.
                CacheRepository.SESSION.ENDING_PARKING_SESSION = response.data!!.endParkingSession!!

                // If failover command was returned? start failover flow
                when {
                    // When a failover is present, the interaction is handed to the Bluetooth
                    // sender and complete is called later from that send's callback.
                    response.data?.endParkingSession?.failover != null ->
                        endGatedSessionViaFailover(response.data?.endParkingSession?.failover, interaction, complete)
                    else -> complete("OK", DeviceInteractionMethod.INTERNET, null)
                }
            }
            catch (ex: Exception) {
                // Logged at debug level with the exception attached, then reported as FAIL with
                // the exception message.
                Log.d(tag, "Failed to end session", ex)
                complete("FAIL", DeviceInteractionMethod.INTERNET, ex.message)
            }
        }
    }

    internal fun endGatedSessionViaFailover(failover: EndParkingSessionMutation.Failover?, interaction: DeviceInteraction, complete: (String, DeviceInteractionMethod, String?) -> Unit) {
        // Failover sets the EXIT intent again and forces an OPEN action. The legacy path keeps
        // the action as it was.
        interaction.intent = DeviceInteractionIntent.EXIT
        interaction.method = DeviceInteractionMethod.FAILOVER
        interaction.action = DeviceInteractionAction.OPEN
        // Only command and iv come from the server response; when failover is null, both arguments
        // are null as well.
        interaction.failoverCommand = BLEOpenCommand(failover?.command, failover?.iv, null)
        DalmedexManager.getInstance().send(interaction) { status, method, err -> complete(status, method, err) }
    }
    //endregion End Session
}

/*
 * Builds a developer screen that shows client, app and display details and offers actions to clear
 * local data, fetch access codes from the repository, and force a crash. Fetching runs in a
 * main-thread coroutine scope that the fragment cancels in onDestroy, so pending requests stop
 * with the fragment. Both the clear and fetch paths cast the host activity to DeveloperActivity to
 * update its access-code badge, so the fragment must be hosted there. Access-code options are
 * hidden when the cached client profile lacks the GATED feature.
 */
package com.dalmedex.core.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.activities.DeveloperActivity
import com.dalmedex.core.databinding.FragmentDeveloperOptionsBinding
import com.dalmedex.core.repository.AccessCodesRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.AccessCode
import com.dalmedex.sdk.models.AccessCodes
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DeveloperOptionsFragment: Fragment() {

    // Views
    private lateinit var binding: FragmentDeveloperOptionsBinding

    // Coroutines
    private val scope = MainScope()

    companion object {

        @JvmStatic
        fun newInstance() = DeveloperOptionsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDeveloperOptionsBinding.inflate(inflater, container, false)

        // Check the features enabled for the client to present those related options
        val hasAccessCodes = CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)

        // Hide default developer options according to client profile
        if (!hasAccessCodes) binding.accessCodes.visibility = View.GONE

        binding.clearButton.setOnClickListener {
            // The clear action is guarded by a confirmation dialog; only the YES handler wipes
            // preferences (keeping the session) and resets the badge, then shows a second dialog
            // confirming the deletion.
            MaterialAlertDialogBuilder(activity as Context)
                .setTitle("Are you sure you want to clear the following local data?")
                .setMessage(" - User Info\n - Plates\n - Payment methods\n - Sites\n - Access Codes\n")
                .setPositiveButton("YES") { _, _ ->
                    // Delete user data from Shared Preferences
                    SharedPrefsService.clearAllKeepSession()

                    // Clean the badge from the toolbar
                    (activity as DeveloperActivity).clearAccessCodeBadge()

                    MaterialAlertDialogBuilder(activity as Context)
                        .setMessage("Local data successfully deleted")
                        .setPositiveButton("OK", null).show()
                }
                .setNegativeButton("CANCEL", null).show()
        }

        binding.loadAccessCodes.setOnClickListener {
            fetchAccessCodes()
        }

        binding.testCrash.setOnClickListener {
            // Throwing inside the click listener is uncaught on the main thread, so the app
            // crashes on purpose.
            throw RuntimeException("Test crash from developer options")
        }

        binding.clientValue.setText(CacheRepository.APP.PROFILE.name)

        binding.appValue.setText(getString(R.string.app_name))

        binding.appVersionCodeValue.setText("107010")

        binding.appVersionNameValue.setText("1.7.1")

        binding.coreVersionValue.setText("1.0.0")

        binding.appCenterBuildIDValue.setText("".ifEmpty { "N/A" })

        resources.displayMetrics.densityDpi.let {
            // Maps the screen density to the standard bucket names using inclusive ranges; for
            // example 420 dpi falls in 320..479 and shows xhdpi, while any value of 640 or more
            // shows xxxhdpi.
            when (it) {
                in 0..159 -> binding.displayDensityValue.setText("ldpi")
                in 160..239 -> binding.displayDensityValue.setText("mdpi")
                in 240..319 -> binding.displayDensityValue.setText("hdpi")
                in 320..479 -> binding.displayDensityValue.setText("xhdpi")
                in 480..639 -> binding.displayDensityValue.setText("xxhdpi")
                else -> binding.displayDensityValue.setText("xxxhdpi")
            }
        }

        return binding.root
    }

    private fun fetchAccessCodes() {
        scope.launch {
            try {
                val response = AccessCodesRepository.getAccessCodes(10)

                // Errors are only logged and parsing still runs. If data or its code list is null,
                // the !! throws and the catch logs it and shows a failure dialog, so nothing is cached.
                response.errors?.forEach {
                    Log.d(tag, it.message)
                }

                // Parse user access codes
                val accessCodes: List<AccessCode> = response.data!!.getAccessCodes!!.map {
                    // Each list entry may be null, so a null entry still yields an AccessCode
                    // whose fields are all null rather than being skipped.
                    AccessCode(
                        it?.code,
                        it?.signature,
                        it?.fallbackSignature,
                        it?.expiry
                    )
                }

                DalmedexManager.getInstance().cacheAccessCodes(AccessCodes(accessCodes), true)

                // Create a notification badge in the toolbar to notify user of have access codes
                (activity as DeveloperActivity).addToAccessCodeBadge(accessCodes.size)

                MaterialAlertDialogBuilder(activity as Context)
                    .setMessage("Access codes successfully loaded")
                    .setPositiveButton("OK", null).show()
            }
            catch (e: Exception) {
                // Cancellation from onDestroy is rethrown so the scope can finish cancelling
                // instead of being reported as a failed fetch.
                if (e is CancellationException) throw e
                Log.d(tag, "Failed to fetch access codes", e)
                // context is read with a safe call so no failure dialog is shown when the fragment
                // is no longer attached.
                context?.let {
                    MaterialAlertDialogBuilder(it)
                        .setMessage("Failed to load access codes")
                        .setPositiveButton("OK", null).show()
                }
            }
        }
    }
}

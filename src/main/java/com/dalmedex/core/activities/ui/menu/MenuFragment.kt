/*
 * Builds the profile menu screen: on every resume it clears the list and inflates one row per
 * visible menu item from the cached app profile. Payment, vehicle and plate rows get a badge based
 * on the stored current user. Tapping a row asks to confirm logout, switches to the access tab, or
 * starts the item's activity. Logout calls the server when a session key exists, then clears
 * preferences, asks MSAL to remove a signed-in account and restarts at HippityHoppityActivity in a
 * fresh task. Deferred work reaches the view through the nullable binding field.
 */
package com.dalmedex.core.activities.ui.menu

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.activities.HippityHoppityActivity
import com.dalmedex.core.databinding.FragmentMenuBinding
import com.dalmedex.core.databinding.LayoutMenuItemBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.AuthRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.auto.AutoService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MenuFragment : Fragment() {

    /**
     * Re-read from SharedPrefsService on each resume; when it is null, no badge is shown.
     */
    private var currentUser: CurrentUser? = null;
    /**
     * Parent used when inflating menu rows so their layout params resolve against it; only
     * assigned when onCreateView receives a non-null container.
     */
    private lateinit var containerView: ViewGroup;
    private var _binding: FragmentMenuBinding? = null
    /**
     * Inflated detached on each view creation and handed to startLoading and stopLoading around
     * the server logout call.
     */
    private lateinit var loadingOverlay: View

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMenuBinding.inflate(inflater, container, false)
        val root: View = binding.root
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, container, false)
        binding.toolbarRoot.toolbarTitle.setText(getString(R.string.more))
        binding.toolbarRoot.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        if (container != null) {
            containerView = container
        }

        return root
    }

    /**
     * Does nothing if the activity's bottom navigation menu has no access item.
     */
    private fun goToAccessFragment() {

        val navView = requireActivity().findViewById<BottomNavigationView>(R.id.nav_view)
        navView.menu.findItem(R.id.navigation_access)?.let {
            // Triggers navController behaviour (navigates and
            // highlights the item in the bar)
            NavigationUI.onNavDestinationSelected(it, findNavController())
        }
    }

    override fun onResume() {
        super.onResume()
        // Rows are rebuilt on every resume, so clearing first avoids duplicates and picks up a
        // stored user changed by other screens.
        binding.menuList.removeAllViews()

        var showPaymentsBadge = false;
        var showVehicleBadge = false;
        var showPlatesBadge = false;

        currentUser = SharedPrefsService.currentUser


        if (currentUser != null) {
            // The badge shows when there is no default payment option, or when the totalPayments
            // across unpaid summaries add up to more than zero, with null entries and null totals
            // counted as 0. Example: totals 0, null and 2 sum to 2, so the badge shows even with a
            // default option set.
            showPaymentsBadge = currentUser?.defaultPaymentOption == null || ((currentUser?.unpaidPaymentSummaryV2?.fold(0, { acc, next ->
                acc + (next?.totalPayments ?: 0)
            }) ?: 0) > 0)
            // Comparing with true means a null list shows no badge; only an empty non-null list
            // does.
            showVehicleBadge = currentUser?.vehicles?.isEmpty() == true
            showPlatesBadge = currentUser?.numberplates?.isEmpty() == true
        }


        // Rows keep the order of menuItems; hidden items get no row at all.
        for (menuItem in CacheRepository.APP.PROFILE.menuItems) {
            if (menuItem.isHidden()) {
                continue
            }
            val menuItemBinding = LayoutMenuItemBinding.inflate(layoutInflater, containerView, false)
            menuItemBinding.menuText.text = getString(menuItem.text);
            menuItemBinding.menuIcon.setImageResource(menuItem.icon)
            // Badges are matched by the item's text resource id, so at most one branch applies per
            // row.
            if (menuItem.text == R.string.payment_methods && showPaymentsBadge) {
                menuItemBinding.indicationBadge.visibility = View.VISIBLE
            }
            else if(menuItem.text == R.string.vehicles && showVehicleBadge){
                menuItemBinding.indicationBadge.visibility = View.VISIBLE

            }
            else if(menuItem.text == R.string.plates && showPlatesBadge){
                menuItemBinding.indicationBadge.visibility = View.VISIBLE

            }

            // Precedence on tap: logout first, then gotoAccess, and only otherwise the item's
            // activity.
            menuItemBinding.root.setOnClickListener {
                if (menuItem.logout) {
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(getString(R.string.log_out_core))
                        .setMessage("Are you sure you want to log out?")
                        .setNegativeButton(resources.getString(R.string.cancel)) { dialog, which ->
                            // Respond to negative button press
                        }
                        .setPositiveButton(resources.getString(R.string.log_out_core)) { dialog, which ->
                            this.logout()
                        }
                        .show()
                    return@setOnClickListener
                }

                if (menuItem.gotoAccess) {
                    goToAccessFragment()
                    return@setOnClickListener
                }

                startActivity(Intent(requireContext(), menuItem.activity))
            }
            binding.menuList.addView(menuItemBinding.root);
        }
    }

    /**
     * Returns true on every path. With an empty session key the server call is skipped and the
     * local logout runs at once.
     */
    private fun logout(): Boolean {
        val sessionKey = SharedPrefsService.sessionKey
        if (sessionKey.isEmpty()) {
            confirmLogout()
            return true
        }
        lifecycleScope.launch {

            try {
                // Uses the nullable field instead of binding because the view may already be
                // destroyed when the coroutine runs; a null binding just skips the overlay.
                _binding?.root?.let { startLoading(it, loadingOverlay) }
                val response = AuthRepository.logout(sessionKey)
                // Errors in the response are only logged; the local logout still proceeds.
                response.errors?.forEach {
                    Log.d(tag, it.message)
                }
                confirmLogout()
            } catch (e: Exception) {
                // A failed call (e.g. offline) still logs the user out locally.
                Log.d(tag, "Failed to logout", e)
                // Both success and failure end in confirmLogout, so the user is always signed out
                // locally.
                confirmLogout()
            } finally {
                // Runs after success or exception, so the overlay is released either way.
                _binding?.root?.let { stopLoading(it, loadingOverlay) }
            }
        }
        return true
    }

    /**
     * Steps run in this order: clear preferences, start the asynchronous MSAL sign-out, restart
     * the app in a new task, then sign out of the auto service when that feature is enabled.
     */
    private fun confirmLogout() {
        SharedPrefsService.clearAll()
        logoutOfAzureB2C()

        val intent = Intent()
        intent.setClass(requireContext(), HippityHoppityActivity::class.java)
        // CLEAR_TASK only takes effect together with NEW_TASK; together they finish the existing
        // task's activities, so back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.ANDROID_AUTO)) {
            AutoService.signOut()
        }
    }

    private fun logoutOfAzureB2C() {
        // The MSAL client is built from a raw config resource and reports through the listener
        // asynchronously, so confirmLogout does not wait for account removal.
        PublicClientApplication.createMultipleAccountPublicClientApplication(requireContext(), R.raw.auth_config_account, object : IPublicClientApplication.IMultipleAccountApplicationCreatedListener {
            override fun onCreated(application: IMultipleAccountPublicClientApplication?) {
                CoroutineScope(Dispatchers.IO).launch {
                    val accounts = application?.accounts

                    // Nothing to remove when creation gave no application or no account is signed
                    // in.
                    if(application == null || accounts.isNullOrEmpty()) {
                        return@launch;
                    }

                    withContext(Dispatchers.IO) {
                        try {
                            // Only the first account is removed, taken from a fresh read of
                            // accounts; any error is swallowed, so the local logout is unaffected.
                            application.removeAccount(application.accounts?.first())
                        } catch (ignored: Throwable) { }
                    }
                }
            }
            override fun onError(exception: MsalException) {
                // A creation failure is only printed; the rest of the local logout has already
                // gone ahead.
                println(exception)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy; after this the binding getter throws, which is why async
        // code reads _binding.
        _binding = null
    }
}

/*
 * Shows two consent switches, for marketing email and entry notifications, starting from the
 * current user cached in SharedPrefsService, and sends only the values the user changed. The
 * update button stays disabled until at least one switch differs from its stored value;
 * adjustUpdateBtn recomputes this on every toggle. Pressing the button launches a coroutine on the
 * activity's MainScope. The coroutine shows a loading overlay, calls
 * UserRepository.updateCurrentUser and closes the screen on success. The scope is cancelled in
 * onDestroy, which ends any update still running.
 */
package com.dalmedex.core.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Deprecated("Use PreferencesActivity.kt instead")
class EditPreferencesActivity : AppCompatActivity() {
    private val scope = MainScope()
    private var currentUser: CurrentUser? = null
    private val tag = this::class.java.simpleName
    lateinit var loadingOverlay: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_preferences)

        findViewById<TextView>(R.id.toolbarTitle).apply {
            text = getString(R.string.preferences)
        }

        findViewById<MaterialToolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }

        // This is read once. The hadAgreed helpers compare switch states against this snapshot, so
        // it must be set before the switches are filled below.
        currentUser = SharedPrefsService.currentUser

        // attachToRoot is false, so the overlay is only created here. startLoading and stopLoading
        // receive the layout and the overlay on each call.
        loadingOverlay = layoutInflater.inflate(
            R.layout.layout_loading,
            findViewById(R.id.edit_preferences_layout),
            false
        )

        findViewById<SwitchMaterial>(R.id.agreedToMarketing).apply {
            isChecked = hadAgreedToMarketing()
        }

        findViewById<SwitchMaterial>(R.id.agreedToEntryNotifications).apply {
            isChecked = hadAgreedToEntryNotifications()
        }

        // The button starts disabled because the switches were just set to the stored values, so
        // nothing differs yet.
        findViewById<Button>(R.id.updatePreferences).apply {
            isEnabled = false
            isClickable = false
        }

        // The listeners are attached after the initial isChecked values are set, so those
        // assignments do not run adjustUpdateBtn.
        findViewById<SwitchMaterial>(R.id.agreedToMarketing).setOnCheckedChangeListener { _, _ ->
            adjustUpdateBtn()
        }

        findViewById<SwitchMaterial>(R.id.agreedToEntryNotifications).setOnCheckedChangeListener { _, _ ->
            adjustUpdateBtn()
        }

        findViewById<Button>(R.id.updatePreferences).setOnClickListener {
            scope.launch {
                try {
                    startLoading(
                        findViewById(R.id.edit_preferences_layout),
                        loadingOverlay
                    )

                    // A switch left at its stored value becomes null, so only changed fields are
                    // sent. For example, with marketing stored as false and the switch turned on,
                    // this gives true, while an untouched notifications switch gives null.
                    val marketingEmailConsent =
                        if (hadAgreedToMarketing() == findViewById<SwitchMaterial>(R.id.agreedToMarketing).isChecked) null else findViewById<SwitchMaterial>(
                            R.id.agreedToMarketing
                        ).isChecked
                    val entryNotificationAgreement =
                        if (hadAgreedToEntryNotifications() == findViewById<SwitchMaterial>(R.id.agreedToEntryNotifications).isChecked) null else findViewById<SwitchMaterial>(
                            R.id.agreedToEntryNotifications
                        ).isChecked

                    val response = UserRepository.updateCurrentUser(
                        marketingEmailConsent = marketingEmailConsent,
                        allowEntryNotifications = entryNotificationAgreement
                    )

                    // Errors are logged and the screen stays open.
                    if (!response.errors.isNullOrEmpty()) {
                        response.errors?.forEach {
                            Log.d(tag, it.message)
                        }
                        stopLoading(
                            findViewById(R.id.edit_preferences_layout),
                            loadingOverlay
                        )
                        // The method returns without finishing, so the switches keep the user's
                        // choices for another try.
                        return@launch
                    }

                    stopLoading(
                        findViewById(R.id.edit_preferences_layout),
                        loadingOverlay
                    )
                    finish()
                } catch (e: Exception) {
                    // Any exception from the request also hides the overlay and keeps the screen
                    // open.
                    Log.d(tag, "Failed to update preferences", e)
                    stopLoading(
                        findViewById(R.id.edit_preferences_layout),
                        loadingOverlay
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun adjustUpdateBtn() {
        // The button is disabled only when both switches match their stored values. Changing
        // either one enables it.
        val buttonDisabled =
            findViewById<SwitchMaterial>(R.id.agreedToMarketing).isChecked == hadAgreedToMarketing()
                    && findViewById<SwitchMaterial>(R.id.agreedToEntryNotifications).isChecked == hadAgreedToEntryNotifications()

        findViewById<Button>(R.id.updatePreferences).apply {
            isEnabled = !buttonDisabled
            isClickable = !buttonDisabled
        }
    }

    private fun hadAgreedToMarketing(): Boolean {
        // A missing user or a null field counts as not agreed.
        return currentUser?.marketingEmailConsent ?: false
    }

    private fun hadAgreedToEntryNotifications(): Boolean {
        return currentUser?.allowEntryNotifications ?: false
    }
}

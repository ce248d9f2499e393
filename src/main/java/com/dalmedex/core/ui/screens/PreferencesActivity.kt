/*
 * Shows a screen of four on/off preferences for the signed-in user and saves them to the server.
 * The switches start from the user cached in SharedPrefsService. When no user is cached, a
 * one-time effect fetches the user and overwrites the switches. Save sends all four values in one
 * update, then re-fetches and caches the user, and finishes the activity only if the update
 * reported no errors. One isLoading flag drives LoadingWrapper during both the first fetch and the
 * save.
 */
package com.dalmedex.core.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.ExperimentalComposeUiApi
import android.app.Activity
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.apollographql.apollo.api.Input
import com.dalmedex.core.R
import com.dalmedex.core.graphql.type.UserPreferenceInput
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.ui.containers.LoadingWrapper
import com.dalmedex.core.ui.theme.AppTheme
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@ExperimentalComposeUiApi
class PreferencesActivity : ComponentActivity() {

  /**
   * The activity holds no state of its own; all screen state lives in Content's remembered Compose
   * state.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent {
      Content()
    }
  }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Content() {
    val context = LocalContext.current
    val activity = context as? Activity
    val scope = rememberCoroutineScope()
    val tag = "PreferencesActivity"

    val currentUser = SharedPrefsService.currentUser
    var isLoading by remember { mutableStateOf(false) }

    // remember computes each starting value only once, so later changes to the cached user move a
    // switch only when code writes to its state. A missing user or missing preferences gives
    // false.
    val marketingSwitch = remember { mutableStateOf(currentUser?.marketingEmailConsent ?: false) }
    val entryNotificationsSwitch = remember { mutableStateOf(currentUser?.allowEntryNotifications ?: false) }
    val sessionOpenRemindersSwitch = remember { mutableStateOf(currentUser?.preferences?.sessionOpenReminders ?: false) }
    val sessionAutomaticClosingsSwitch = remember { mutableStateOf(currentUser?.preferences?.sessionCloseReminders ?: false) }

    // Returns the launched Job so a caller can join it and wait until the fetched user is saved.
    // If any link in data.getCurrentUser...currentUser is null, a !! throws. The catch below logs
    // the exception, and the cache and switches stay as they were.
    fun refreshCurrentUser(updateSwitch: Boolean = false): Job {
        return scope.launch {
            try {
                val result = AppRepository.getCurrentUser()
                result.errors?.forEach { Log.d(tag, it.message) }
                // GraphQL errors are only logged, and processing goes on. Missing data throws here
                // and ends in the catch below.
                val data = result.data!!
                SharedPrefsService.saveCurrentUser(data.getCurrentUser?.fragments?.currentUser!!)

                // If requested, update the switches to reflect the current user data
                if (updateSwitch) {
                    // Comparing with true turns a null field into false, so each switch always
                    // gets a definite value.
                    marketingSwitch.value = data.getCurrentUser!!.fragments.currentUser.marketingEmailConsent == true
                    entryNotificationsSwitch.value = data.getCurrentUser!!.fragments.currentUser.allowEntryNotifications == true
                    sessionOpenRemindersSwitch.value = data.getCurrentUser!!.fragments.currentUser.preferences?.sessionOpenReminders == true
                    sessionAutomaticClosingsSwitch.value = data.getCurrentUser!!.fragments.currentUser.preferences?.sessionCloseReminders == true
                }
            } catch (e: Exception) {
                Log.d(tag, "Failed to fetch current user", e)
            }
        }
    }

    // Each call sends all four switch values, whether or not they changed. isLoading covers the
    // whole save, including the re-fetch.
    fun updatePreferences() {
        scope.launch {
            isLoading = true
            try {
                val result = UserRepository.updateCurrentUser(
                    marketingEmailConsent = marketingSwitch.value,
                    allowEntryNotifications = entryNotificationsSwitch.value,
                    preferences = UserPreferenceInput(
                        sessionOpenReminders = Input.optional(sessionOpenRemindersSwitch.value),
                        sessionCloseReminders = Input.optional(sessionAutomaticClosingsSwitch.value)
                    )
                )
                result.errors?.forEach { Log.d(tag, it.message) }
                // If the server returned errors, the screen stays open with the user's edits, and
                // the cache is not refreshed.
                if (!result.hasErrors()) {
                    // Refresh the user info
                    refreshCurrentUser().join()
                    activity?.finish()
                }
            } catch (e: Exception) {
                Log.d(tag, "Failed to update current user", e)
            } finally {
                // Runs on success, on errors and on a thrown exception, so the loading overlay is
                // always cleared.
                isLoading = false
            }
        }
    }

    // The Unit key runs this once when Content enters composition. With a cached user nothing is
    // fetched, and the switches keep the cached values.
    LaunchedEffect(Unit) {
        if (currentUser == null) {
            isLoading = true
            refreshCurrentUser(updateSwitch = true).join()
            isLoading = false
        }
    }

    LoadingWrapper(isLoading) {
        Scaffold(
            topBar = {
                TopAppBar(title = { Text(text = "Preferences") })
            },
            bottomBar = {
                BottomBar {
                    updatePreferences()
                }
            }
        ) { innerPadding ->
            LazyColumn(
                modifier = Modifier
                    .padding(innerPadding)
                    .padding(20.dp)
            ) {
                // All four rows sit in one lazy item, so the list composes and scrolls them as a
                // single unit.
                item {
                    val marketingTitle = stringResource(id = R.string.marketing)
                    val marketingDescription = stringResource(id = R.string.agree_to_marketing)
                    val entryTitle = stringResource(id = R.string.entry_notifications)
                    val entryDescription = stringResource(id = R.string.entry_notifications_description)
                    val openTitle = stringResource(id = R.string.open_session_reminders)
                    val openDescription = stringResource(id = R.string.open_session_reminders_description)
                    val closeTitle = stringResource(id = R.string.session_automatically_closed_reminders)
                    val closeDescription = stringResource(id = R.string.session_automatically_closed_reminders_description)
                    
                    PreferenceItem(
                        title = marketingTitle,
                        description = marketingDescription,
                        checked = marketingSwitch.value,
                        onCheckedChange = { marketingSwitch.value = it }
                    )
                    HorizontalDivider()

                    PreferenceItem(
                        title = entryTitle,
                        description = entryDescription,
                        checked = entryNotificationsSwitch.value,
                        onCheckedChange = { entryNotificationsSwitch.value = it }
                    )
                    HorizontalDivider()

                    PreferenceItem(
                        title = openTitle,
                        description = openDescription,
                        checked = sessionOpenRemindersSwitch.value,
                        onCheckedChange = { sessionOpenRemindersSwitch.value = it }
                    )
                    HorizontalDivider()

                    PreferenceItem(
                        title = closeTitle,
                        description = closeDescription,
                        checked = sessionAutomaticClosingsSwitch.value,
                        onCheckedChange = { sessionAutomaticClosingsSwitch.value = it }
                    )
                }
            }
        }
    }
}

/**
 * Has no state of its own. The switch shows checked from the caller, and a toggle is only passed
 * to onCheckedChange, so the caller's state decides what the switch shows. The weighted Column
 * takes the width the switch leaves, so long text wraps instead of pushing the switch off the row.
 */
@Composable
private fun PreferenceItem(
    title: String,
    description: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
            )
            Text(
                text = description,
                modifier = Modifier.padding(top = 5.dp, bottom = 10.dp)
            )
        }
        Switch(
            checked = checked,
            onCheckedChange = { onCheckedChange(it) },
            modifier = Modifier.padding(start = 15.dp)
        )
    }
}

/**
 * A full-width Save button on a white padded background. It only forwards the click; all saving
 * logic is in the caller.
 */
@Composable
private fun BottomBar(
    onUpdateClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(20.dp)
    ) {
        Button(
            onClick = { onUpdateClick() },
            modifier = Modifier.fillMaxWidth(),
            content = { Text(text = "Save") }
        )
    }
}

/**
 * Renders the same Content inside AppTheme. Content's initial fetch and switch values therefore
 * depend on whatever SharedPrefsService holds.
 */
@Preview(showBackground = true)
@Composable
fun PreferencesPreview() {
    AppTheme {
        Content()
    }
}

/**
 * Holds a composable lambda that renders Content directly, without the AppTheme wrapper that the
 * preview adds.
 */
internal object ComposableSingletonsPreferencesActivityKt1 {

    val lambda1: @Composable () -> Unit = {
        Content()
    }
}

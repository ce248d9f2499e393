package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dalmedex.core.activities.AppActivity
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.ui.components.LoadingButton
import com.dalmedex.core.ui.containers.LoadingWrapper
import com.dalmedex.core.ui.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Disclaimer screen. Accepting shows the loading overlay, marks the disclaimer accepted on the
 * server, then refreshes the cached user before opening the app.
 */
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
private fun Content() {
  val tag = "DisclaimerActivity"
  val context = LocalContext.current
  val coroutineScope = rememberCoroutineScope()
  var isLoading by remember { mutableStateOf(false) }

  LoadingWrapper(
    isLoading = isLoading,
    content = {
      Scaffold(
        topBar = {
          TopAppBar(
            navigationIcon = {
              Icon(
                imageVector = Icons.Filled.Warning,
                contentDescription = "Warning",
                modifier = Modifier
                  .padding(start = 16.dp)
                  .size(24.dp)
              )
            },
            title = { Text("Disclaimer") }
          )
        },
        bottomBar = { BottomBar {
          // The loading setter is passed as a lambda so the non-composable helper can update this
          // screen's remembered state.
          acceptDisclaimer(
            coroutineScope,
            { value -> isLoading = value },
            tag,
            context
          )
        } },
        content = { padding ->
          Column(modifier = Modifier.padding(padding).padding(16.dp).fillMaxWidth()) {
            Text(ariesConstants.Disclaimer)
          }
        }
      )
    }
  )
}

/**
 * Finishing the current activity keeps the disclaimer out of the back stack; the cast is skipped
 * when the context is not an Activity.
 */
private fun goToApp(context: Context) {
  val intent = Intent()
  intent.setClass(context, AppActivity::class.java)
  context.startActivity(intent)
  (context as? Activity)?.finish()
}

/**
 * Any missing layer in the response makes the non-null assertion throw, which the catch logs, so
 * the app opens only after the user is saved.
 */
private fun refreshCurrentUser(coroutineScope: CoroutineScope, tag: String, context: Context) {
  coroutineScope.launch {
    try {
      val response = AppRepository.getCurrentUser()
      response.errors?.forEach { Log.d(tag, it.message) }

      // If current user data was not retrieved then abort
      val currentUser = response.data!!.getCurrentUser?.fragments?.currentUser!!

      // Save current user data
      SharedPrefsService.saveCurrentUser(currentUser)

      // If current user data was saved successfully then go to app
      goToApp(context)
    } catch (exception: Exception) {
      // Log exception if there is any
      Log.d(tag, "Failed to fetch current user", exception)
    }
  }
}

/**
 * Errors are only logged here, and no path in this function sets loading back to false.
 */
private fun acceptDisclaimer(
  coroutineScope: CoroutineScope,
  setIsLoading: (Boolean) -> Unit,
  tag: String,
  context: Context
) {
  // Show loading indicator
  setIsLoading(true)

  coroutineScope.launch {
    try {
      val response = UserRepository.updateCurrentUser(
        disclaimerAccepted = true
      )
      response.errors?.forEach { Log.d(tag, it.message) }

      delay(1000)

      // The refresh runs only when the update reported no errors.
      if (!response.hasErrors()) {
        refreshCurrentUser(coroutineScope, tag, context)
      }
    } catch (exception: Exception) {
      // Log exception if there is any
      Log.d(tag, "Failed to update current user", exception)
    }
  }
}

@ExperimentalMaterial3Api
@Composable
private fun BottomBar(onAcceptClick: () -> Unit) {
  LoadingButton("Accept Disclaimer", 3000, onAcceptClick)
}

@ExperimentalComposeUiApi
@ExperimentalMaterial3Api
@Preview
@Composable
fun DisclaimerPreview() {
  AppTheme {
    Content()
  }
}

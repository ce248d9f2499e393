/*
 * Shows a driving-safety disclaimer and records that the user accepted it. Content draws a warning
 * top bar, the text and an accept button inside LoadingWrapper. Pressing the button runs
 * acceptDisclaimer, which turns loading on, sends updateCurrentUser with disclaimerAcceptance set
 * and waits a second. If the update had no errors, refreshCurrentUser then fetches and saves the
 * current user and opens AppActivity, finishing this screen. Failures are only logged, so the user
 * stays here and can press again. The lambda values hold pieces of this screen as composable
 * values, and lambda6 draws Content itself.
 */
package com.dalmedex.core.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dalmedex.core.R
import com.dalmedex.core.ui.components.navigation.NavigationTopBar
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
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

@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
class DisclaimerActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            Content()
        }
    }
}

/** The driving-safety text of the disclaimer screen. */
internal object ariesConstants {
    const val Disclaimer = "Always drive vigilantly according to road conditions and in accordance with traffic laws. It is strictly forbidden to hold a mobile device in hand while driving or to use the service in a non-verbal manner for any purpose while driving, unless you are doing so in accordance with all traffic laws.\n\n" +
                    "Alternatively, any interactions with the service can be done by a passenger other than the driver, provided it does not interfere with the due course of driving and does not distract the driver's attention to the road."
}

/** The top bar's navigation icon and title of Content(). */
private val disclaimerActivity1: @Composable () -> Unit = {
              Icon(
                imageVector = Icons.Filled.Warning,
                contentDescription = "Warning",
                modifier = Modifier
                  .padding(start = 16.dp)
                  .size(24.dp)
              )
            }

private val disclaimerActivity2: @Composable () -> Unit = { Text("Disclaimer") }

/**
 * lambda1 and lambda2 refer to the same private icon and title values that Content passes to
 * TopAppBar.
 */
internal val lambda1:
    @Composable
    () -> Unit =
    disclaimerActivity1

internal val lambda2:
    @Composable
    () -> Unit =
    disclaimerActivity2

internal val lambda3:
    @Composable
    () -> Unit =
    @Composable { NavigationTopBar("Disclaimer", disableFinish = false) }

/**
 * A lazy-list item. It draws a 120 dp image on a white background with 50 percent corners, which
 * makes the square a circle. The 20 dp padding applied after the size leaves an 80 dp area for the
 * primary-tinted image. The disclaimer text follows at full width.
 */
internal val lambda4:
    @Composable
    LazyItemScope.() -> Unit =
    {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.ic_streamline_file_check),
                contentDescription = null,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary),
                modifier = Modifier
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(50)
                    )
                    .height(120.dp)
                    .width(120.dp)
                    .padding(20.dp)
            )
        }
        Text(
            text = ariesConstants.Disclaimer,
            modifier = Modifier.fillMaxWidth()
        )
    }

/**
 * Puts lambda4 as the only item of a LazyColumn, padded first by the scaffold's inner padding and
 * then by 20 dp.
 */
internal val lambda5:
    @Composable
    (PaddingValues) -> Unit =
    { innerPadding ->
        LazyColumn(modifier = Modifier
            .padding(innerPadding)
            .padding(20.dp)) {
            item(content = lambda4)
        }
    }

/**
 * Content carries both experimental markers, so this wrapper opts in to both.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
internal val lambda6:
    @Composable
    () -> Unit =
    {
        Content()
    }

@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
private fun Content() {
  val tag = "DisclaimerActivity"
  val context = LocalContext.current
  val coroutineScope = rememberCoroutineScope()
  // The non-composable acceptDisclaimer flips this through the setter lambda it receives.
  var isLoading by remember { mutableStateOf(false) }

  LoadingWrapper(
    isLoading = isLoading,
    content = {
      Scaffold(
        topBar = {
          TopAppBar(
            navigationIcon = disclaimerActivity1,
            title = disclaimerActivity2
          )
        },
        bottomBar = { BottomBar {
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
 * Starts AppActivity with an explicit intent, then finishes the current screen when the context is
 * an Activity, so the disclaimer is not left under the app.
 */
private fun goToApp(context: Context) {
  val intent = Intent()
  intent.setClass(context, AppActivity::class.java)
  context.startActivity(intent)
  (context as? Activity)?.finish()
}

/**
 * The !! operators throw when data or the user fragment is null, and the catch below then only
 * logs. In that case nothing is saved and no navigation happens.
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
 * Errors are only logged here; loading is set back to false once the update and any refresh it
 * starts have finished.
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
        disclaimerAcceptance = true
      )
      response.errors?.forEach { Log.d(tag, it.message) }

      // Keeps the loading state for one more second after the response, before any refresh starts.
      delay(1000)

      // An update that returned errors stops here, after they were logged, and loading then ends.
      if (!response.hasErrors()) {
        // Passing this, the launched coroutine's own scope, makes the refresh a child job, so the
        // invokeOnCompletion below fires only after the refresh finishes too.
        refreshCurrentUser(this, tag, context)
      }
    } catch (exception: Exception) {
      // Log exception if there is any
      Log.d(tag, "Failed to update current user", exception)
    }
  }.invokeOnCompletion { setIsLoading(false) }
}

/**
 * The package also has a public BottomBar in CurrentSessionActivity.kt that takes a site and two
 * functions. Content's call with a single trailing lambda resolves to this private one.
 */
@ExperimentalMaterial3Api
@Composable
private fun BottomBar(onAcceptClick: () -> Unit) {
  LoadingButton("Accept Disclaimer", 3000, onAcceptClick)
}

/**
 * Previews Content inside AppTheme.
 */
@ExperimentalComposeUiApi
@ExperimentalMaterial3Api
@Preview
@Composable
fun DisclaimerPreview() {
  AppTheme {
    Content()
  }
}

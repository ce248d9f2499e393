/*
 * Lists the current user's vessels and handles taps and the add button according to the Mode
 * extra. VesselsActivity passes that mode into Content. Content keeps the list and a loading flag
 * in remembered state and refills them from VesselRepository on every lifecycle start. Results go
 * back to the caller only through selectVessel, from a tap or from the add screen's result in
 * SELECT mode. In other modes, screens are started without waiting for a result.
 */
package com.dalmedex.core.ui.screens.vessels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.repository.VesselRepository
import com.dalmedex.core.ui.components.vessels.VesselCard
import com.dalmedex.core.ui.containers.LoadingWrapper
import com.dalmedex.core.ui.theme.AppTheme
import kotlinx.coroutines.launch

class VesselsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mode is null when the intent carries no extras; Content treats null like any mode other
        // than SELECT.
        val mode = intent.extras?.let { it.get("Mode") as Constants.Mode }

        setContent {
            AppTheme {
                Content(mode)
            }
        }
    }
}

/**
 * The user's vessels. In SELECT mode a tap (or a newly added vessel) returns its id under
 * "vesselId"; otherwise a tap opens the vessel's details.
 */
@Composable
internal fun Content(mode: Constants.Mode?) {
    val context = LocalContext.current
    // Null outside an Activity; selectVessel then sets no result and closes nothing.
    val activity = context as? Activity
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    val tag = "VesselsActivity"

    val isLoading = remember { mutableStateOf(false) }
    val vessels = remember { mutableStateOf<List<GetVesselsForUserQuery.GetVesselsForUser>>(emptyList()) }

    // Sets RESULT_OK with the id under "vesselId" and finishes, so the caller's result callback
    // receives the chosen vessel.
    fun selectVessel(vesselId: Int?) {
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("vesselId", vesselId))
        activity?.finish()
    }

    // A vessel added while selecting is handed straight back to the caller.
    val addVesselLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // getInt gives 0 if the returned extras lack "vesselId", and the safe calls give null if
        // no data came back. A cancelled add returns nothing to the caller and keeps this list
        // open.
        if (it.resultCode == Activity.RESULT_OK) selectVessel(it.data?.extras?.getInt("vesselId"))
    }

    fun getVessels() {
        scope.launch {
            isLoading.value = true
            try {
                val response = VesselRepository.getVesselsForUser()
                response.errors?.forEach { error ->
                    Log.d(tag, error.message)
                }
                // filterNotNull drops null entries, so [A, null, B] becomes [A, B]. If the list
                // itself is null, the previous vessels stay shown.
                response.data?.getVesselsForUser?.let { list -> vessels.value = list.filterNotNull() }
            } catch (e: Exception) {
                Log.d(tag, "Failed to fetch vessels", e)
            } finally {
                // Cleared in finally so a thrown request does not leave the loader up.
                isLoading.value = false
            }
        }
    }

    // reload the list whenever the screen starts, e.g. back from adding or deleting a vessel
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) getVessels()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The block must end with a DisposableEffectResult; Compose runs its dispose when Content
        // leaves composition or lifecycleOwner changes.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    LoadingWrapper(isLoading.value) {
        Scaffold(
            topBar = `ComposableSingletons$VesselsActivityKt`.lambda_1,
            bottomBar = {
                Column(modifier = Modifier.background(Color.White).padding(20.dp)) {
                    Button(
                        onClick = {
                            val intent = Intent(context, AddVesselActivity::class.java)
                            if (mode == Constants.Mode.SELECT) {
                                // Only SELECT goes through the launcher, so only then does the add
                                // screen's result reach addVesselLauncher. Other modes open the
                                // add screen in CREATE mode with no result expected.
                                addVesselLauncher.launch(intent.putExtra("Mode", Constants.Mode.SELECT))
                            } else {
                                context.startActivity(intent.putExtra("Mode", Constants.Mode.CREATE))
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        content = `ComposableSingletons$VesselsActivityKt`.lambda_4
                    )
                }
            }
        ) { innerPadding ->
            LazyColumn(modifier = Modifier.padding(innerPadding).padding(20.dp)) {
                item(content = `ComposableSingletons$VesselsActivityKt`.lambda_2)
                item(content = `ComposableSingletons$VesselsActivityKt`.lambda_3)
                // Each reload replaces vessels.value, which recomposes these rows; a null name
                // shows as an empty card title.
                items(vessels.value) { vessel ->
                    VesselCard(
                        name = vessel.name ?: "",
                        modifier = Modifier
                            .padding(bottom = 8.dp)
                            .clickable {
                                // Same mode rule as the add button: SELECT returns this vessel's
                                // id, and any other mode opens its details under "VesselId".
                                if (mode == Constants.Mode.SELECT) {
                                    selectVessel(vessel.vesselID)
                                } else {
                                    context.startActivity(
                                        Intent(context, VesselDetailsActivity::class.java)
                                            .putExtra("VesselId", vessel.vesselID)
                                    )
                                }
                            }
                    )
                }
            }
        }
    }
}

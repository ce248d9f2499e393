/*
 * Lists the signed-in user's event passes as cards, each showing the event name, a QR image and
 * the pass code, plus group, access and location rows. The activity only installs the shared
 * themed lambda. AppTheme then draws Content, which reads the passes once from CacheRepository and
 * hands each one to EventPassCard. EventPassCard builds the QR bitmap and the access label for its
 * pass.
 */
package com.dalmedex.core.ui.screens.events

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.type.EventStatus
import com.dalmedex.core.helpers.extensions.getQrCodeBitmap
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.ui.components.events.UserDetailsRow

class EventPassesActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity itself holds no state; everything shown comes from the cached user read
        // inside Content.
        setContent(content = ComposableSingletons.EventPassesActivityKt.lambda2)
    }
}

/**
 * The signed-in user's event passes, each with the QR code of its pass code for the attendant to
 * scan. The composable lambdas here all capture a value: the capture-free ones live in
 * ComposableSingletons.EventPassesActivityKt.
 */
@Composable
fun Content() {
    // With no key, the list is read once when Content enters composition, so later changes to
    // CURRENT_USER are not picked up. A null user or a null pass list gives an empty column.
    val eventPasses = remember { CacheRepository.APP.CURRENT_USER?.eventPasses.orEmpty() }
    // The Scaffold padding keeps the list clear of the top bar, and the second 16dp padding is
    // added inside it.
    Scaffold(topBar = ComposableSingletons.EventPassesActivityKt.lambda3) { paddingValues ->
        LazyColumn(
            modifier = Modifier.padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            items(eventPasses) { eventPass -> EventPassCard(eventPass) }
        }
    }
}

@Composable
private fun EventPassCard(eventPass: CurrentUser.EventPass) {
    val context = LocalContext.current
    // Keyed on the code, so the bitmap is regenerated only when the code changes, not on every
    // recomposition.
    val qrCode = remember(eventPass.code) { getQrCodeBitmap(context, eventPass.code).asImageBitmap() }
    // Same wording as the attendant sees once the pass is scanned.
    val access = when {
        // The order of the branches matters, because multi-entry wins regardless of status:
        // allowMultiEntry true with status REDEEMED still shows multi_access. A null
        // allowMultiEntry falls through to the status checks.
        eventPass.group.allowMultiEntry == true -> stringResource(R.string.multi_access)
        eventPass.status == EventStatus.REDEEMED -> stringResource(R.string.single_access_redeemed)
        else -> stringResource(R.string.single_access_not_redeemed)
    }
    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(eventPass.event.name, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            // The pass code doubles as the image's accessibility description.
            Image(bitmap = qrCode, contentDescription = eventPass.code, modifier = Modifier.size(200.dp))
            // A null code renders as blank text rather than failing.
            Text(eventPass.code.orEmpty(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            UserDetailsRow(stringResource(R.string.groups_colon), eventPass.group.name)
            UserDetailsRow(stringResource(R.string.access_colon), access)
            UserDetailsRow(
                stringResource(R.string.location),
                eventPass.sites.orEmpty().mapNotNull { it?.name }.joinToString(", ")
            )
        }
    }
}

/*
 * Renders the event check-in step: it either captures an event pass code or, once a pass has been
 * looked up, lets the user pick one of the pass holder's number plates. ScanEventPass chooses the
 * view from whether a looked-up pass is supplied. With no pass, ScanPass offers a camera QR
 * scanner, once camera permission is granted, next to a manual code field. With a pass,
 * SelectPlate shows the holder's details and plates. All state is hoisted, so the code text, scan
 * results and chosen plate id leave only through callbacks, and only the caller can move the
 * screen between the two views.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.dalmedex.core.R
import com.dalmedex.core.graphql.queries.GetEventPassByCodeQuery
import com.dalmedex.core.graphql.type.EventStatus
import com.dalmedex.core.ui.components.CameraScreen
import com.dalmedex.core.ui.components.events.UserDetailsRow
import com.dalmedex.core.ui.components.numberplates.PlateView

@Composable
fun ScanEventPass(
    code: GetEventPassByCodeQuery.GetEventPassByCode?,
    eventPassCode: String,
    onEventPassCodeChange: (String) -> Unit,
    numberplateId: Int?,
    onNumberplateIdChange: (Int) -> Unit,
    onEventPassQRCodeScanned: (String) -> Unit
) {
    // A null pass means no lookup result is present yet, so the screen stays in capture mode. Any
    // non-null result switches to plate selection, and the two views are never shown together.
    if (code == null) {
        ScanPass(eventPassCode, onEventPassCodeChange, onEventPassQRCodeScanned)
    } else {
        SelectPlate(code, numberplateId, onNumberplateIdChange)
    }
}

@Composable
@OptIn(ExperimentalPermissionsApi::class)
private fun ScanPass(
    eventPassCode: String,
    onEventPassCodeChange: (String) -> Unit,
    onEventPassQRCodeScanned: (String) -> Unit
) {
    // The permission state is remembered across recompositions. Its status drives the `when`
    // below, and a status change recomposes this block, so granting the permission swaps the
    // message for the camera preview.
    val cameraPermissionState = rememberPermissionState("android.permission.CAMERA")
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.scan_event_pass),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 150.dp)
                .background(colorResource(R.color.colorBackground)),
            contentAlignment = Alignment.Center
        ) {
            when {
                cameraPermissionState.status.isGranted -> {
                    // Each decoded QR value goes straight to the caller; ScanPass neither stores
                    // nor checks it.
                    CameraScreen(onEventPassQRCodeScanned)
                }
                // When the platform flags a rationale, the request is launched again only when the
                // user taps the message.
                cameraPermissionState.status.shouldShowRationale ->
                    Text(
                        text = "Camera permission is needed to scan. Tap to allow",
                        modifier = Modifier.clickable { cameraPermissionState.launchPermissionRequest() },
                        textAlign = TextAlign.Center
                    )
                else -> {
                    // SideEffect runs after every composition that reaches this branch. The
                    // request is therefore launched on first display and again on each
                    // recomposition while the permission is neither granted nor flagged for a
                    // rationale.
                    SideEffect {
                        cameraPermissionState.launchPermissionRequest()
                    }
                    Text(
                        text = "No Camera Permission",
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        Text(
            text = "Or enter event pass code",
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )

        // The field is controlled: it shows only eventPassCode, so typed text appears only after
        // the caller passes the new value back in.
        TextField(
            value = eventPassCode,
            modifier = Modifier.fillMaxWidth(),
            onValueChange = {
                onEventPassCodeChange(it)
            },
            placeholder = {
                Text(
                    text = "Event pass code",
                )
            }
        )
    }
}

/**
 * The pass is nullable here, so every field read uses safe calls. A null pass or field shows blank
 * text, or the not-redeemed access label.
 */
@Composable
private fun SelectPlate(code: GetEventPassByCodeQuery.GetEventPassByCode?, numberplateId: Int?, onNumberplateIdChange: (Int) -> Unit) {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.event_pass_validated),
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold
        )

        Column(
            modifier = Modifier
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Order sets priority. A group that allows multi entry wins whatever the status;
            // otherwise REDEEMED gives the redeemed label, and anything else, including a null
            // status, gives not-redeemed. For example, allowMultiEntry false with status REDEEMED
            // yields single_access_redeemed.
            val access = when {
                code?.group?.allowMultiEntry == true -> stringResource(R.string.multi_access)
                code?.status == EventStatus.REDEEMED -> stringResource(R.string.single_access_redeemed)
                else -> stringResource(R.string.single_access_not_redeemed)
            }

            UserDetailsRow(
                label = stringResource(R.string.user_colon),
                value = code?.email ?: "",
            )

            UserDetailsRow(
                label = stringResource(R.string.groups_colon),
                value = code?.group?.name ?: "",
            )

            UserDetailsRow(
                label = stringResource(R.string.access_colon),
                value = access,
            )
        }

        Text(
            text = stringResource(R.string.select_the_plate),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )

        val numberplates = code?.user?.numberplates

        // isNullOrEmpty sends a missing user, a missing list and an empty list alike to the "No
        // plates found" text. It also smart-casts the list to non-null for forEach.
        if (!numberplates.isNullOrEmpty()) {
            // A plate is highlighted when its id equals numberplateId. While nothing is chosen
            // (null), a plate whose own id is null also compares equal and shows as selected.
            numberplates.forEach { numberplate ->
                PlateView(
                    text = numberplate?.numberplate ?: "UNKNOWN",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // A null entry or null id is reported to the caller as 0.
                            onNumberplateIdChange(numberplate?.numberplateID ?: 0)
                        },
                    fontSize = 30.sp,
                    fontWeight = FontWeight.SemiBold,
                    selected = numberplate?.numberplateID == numberplateId
                )
            }
        } else {
            // Shown instead of the list, so the user has nothing to select until the pass holder
            // has at least one plate.
            Text(
                text = "No plates found",
                modifier = Modifier
                    .fillMaxWidth(),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }
    }
}

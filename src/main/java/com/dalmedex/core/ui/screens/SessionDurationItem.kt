/*
 * Renders one lazy-list item where the user picks a session duration with a minus icon, a slider
 * and a plus icon, followed by read-only rows for the expiry time, the duration at expiry and the
 * charge at expiry. The class keeps no state of its own: every value it shows lives in the Compose
 * state holders passed to its constructor. Because those holders are read during composition, the
 * item redraws whenever any of them change. Each of the three controls is built with the same
 * holders, scope, locale, context and site, so the holders they receive are the ones the rows
 * below display. While isLoadingValues is true, the three result rows keep their last text but
 * switch to the loading colour.
 */
package com.dalmedex.core.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * Lazy list item that lets the user pick the session duration and shows the
 * resulting expiry time, duration and charge.
 */
class SessionDurationItem(
    private val context: Context,
    private val currentDurationInMinutes: MutableIntState,
    private val maximumDurationInMinutes: Int,
    private val stepSize: Int,
    private val coroutineScope: CoroutineScope,
    private val isLoadingValues: MutableState<Boolean>,
    private val locale: Locale,
    private val timeUntil: MutableState<String>,
    private val site: SiteInfo,
    private val chargeAtExpiry: MutableState<String>,
    private val status: MutableState<GetSessionStatusQuery.GetSessionStatus?>,
    private val durationAtExpiry: MutableState<String>
) {

    /**
     * Called from a lazy list item block with that block's LazyItemScope. Since the body reads
     * several state holders, Compose recomposes this item whenever one of them changes.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Every child is stacked vertically with an 8 dp gap between neighbours.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = stringResource(id = R.string.select_duration),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // The chosen minutes are multiplied by 60 before formatting, so a 30-minute choice is
            // passed as 1800. This heading follows currentDurationInMinutes directly, while the
            // rows further down show whatever text their holders currently contain.
            Text(
                text = "${
                    currentDurationInMinutes.intValue.times(60)
                        .toHumanReadableDuration(context)
                } until expiry",
                modifier = Modifier.fillMaxWidth(),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Tapping runs DecreaseDurationAction, which gets stepSize and the same holders
                // that the result rows read. A new action object is built on each recomposition.
                // The content description "Subtract" is what accessibility services announce for
                // this icon.
                Icon(
                    painter = painterResource(id = R.drawable.ic_streamline_icon_subtract_circle),
                    contentDescription = "Subtract",
                    modifier = Modifier
                        .clickable(
                            onClick = DecreaseDurationAction(
                                stepSize,
                                currentDurationInMinutes,
                                coroutineScope,
                                isLoadingValues,
                                context,
                                locale,
                                timeUntil,
                                site,
                                chargeAtExpiry,
                                status,
                                durationAtExpiry
                            )
                        ),
                    tint = colorResource(id = R.color.colorPrimary)
                )
                Spacer(modifier = Modifier.width(10.dp))
                // With steps = 15, the Material3 Slider places 15 snap points between its ends,
                // which gives 16 equal intervals over 0..maximumDurationInMinutes. For a maximum
                // of 480, the thumb moves in 30-minute jumps. DurationSliderChangeAction is not
                // given stepSize; only the icons receive it. The slider's position is read from
                // the int holder, so the thumb also moves when the icons change the duration.
                Slider(
                    value = currentDurationInMinutes.intValue.toFloat(),
                    onValueChange =
                    DurationSliderChangeAction(
                        currentDurationInMinutes,
                        coroutineScope,
                        isLoadingValues,
                        context,
                        locale,
                        timeUntil,
                        site,
                        chargeAtExpiry,
                        status,
                        durationAtExpiry
                    ),
                    modifier = Modifier.weight(1f),
                    valueRange = 0f..maximumDurationInMinutes.toFloat(),
                    steps = 15
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Tapping runs IncreaseDurationAction, which also receives
                // maximumDurationInMinutes as well as stepSize. This is the same upper bound that
                // sets the slider's range.
                Icon(
                    painter = painterResource(id = R.drawable.ic_streamline_icon_add_circle),
                    contentDescription = "Add",
                    modifier = Modifier
                        .clickable(
                            onClick = IncreaseDurationAction(
                                maximumDurationInMinutes,
                                stepSize,
                                currentDurationInMinutes,
                                coroutineScope,
                                isLoadingValues,
                                context,
                                locale,
                                timeUntil,
                                site,
                                chargeAtExpiry,
                                status,
                                durationAtExpiry
                            )
                        ),
                    tint = colorResource(id = R.color.colorPrimary)
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null configuration, or any category other than MOORING, falls through to the
                // parking label.
                Text(
                    text = stringResource(
                        if (site.configuration?.siteCategory == SiteCategory.MOORING) {
                            R.string.moor_until
                        } else {
                            R.string.park_until
                        }
                    ),
                    modifier = Modifier.weight(1f),
                    color = Color.Gray,
                    fontSize = 16.sp
                )
                // The text comes straight from timeUntil. While isLoadingValues is true, the
                // previous value stays on screen but is drawn in the loading colour instead of
                // black.
                Text(
                    text = timeUntil.value,
                    modifier = Modifier
                        .weight(1f),
                    color = colorResource(
                        id = if (isLoadingValues.value) {
                            // This loading colour is shared by all three result rows, so they
                            // change together while new values are loading.
                            R.color.colorLoadingCharge
                        } else {
                            R.color.colorBlack
                        }
                    ),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Duration at expiry:",
                    modifier = Modifier.weight(1f),
                    color = Color.Gray,
                    fontSize = 16.sp
                )
                // The same loading-colour rule is applied to durationAtExpiry.
                Text(
                    text = durationAtExpiry.value,
                    modifier = Modifier
                        .weight(1f),
                    color = colorResource(
                        id = if (isLoadingValues.value) {
                            R.color.colorLoadingCharge
                        } else {
                            R.color.colorBlack
                        }
                    ),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Charge at expiry:",
                    modifier = Modifier.weight(1f),
                    color = Color.Gray,
                    fontSize = 16.sp
                )
                // Once loading ends, the charge is drawn in the primary colour rather than black,
                // which sets it apart from the two rows above. During loading it uses the same
                // colour as they do.
                Text(
                    text = chargeAtExpiry.value,
                    modifier = Modifier
                        .weight(1f),
                    color = colorResource(
                        id = if (isLoadingValues.value) {
                            R.color.colorLoadingCharge
                        } else {
                            R.color.colorPrimary
                        }
                    ),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The divider closes the item so that it is visually separated from the next entry in
            // the lazy list.
            HorizontalDivider()
        }
    }
}

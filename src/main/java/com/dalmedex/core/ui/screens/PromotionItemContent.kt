/*
 * Draws the promotion section of a Compose screen and hands each user action on it to top-level
 * helpers. Content reads the session status held in a caller-owned MutableState. If its fee data
 * has no applied promotion, it shows a code entry field, an apply button and a link to saved
 * promotions. Otherwise it shows the applied code, its discount text and a removal icon. The class
 * keeps no state of its own: every holder belongs to the caller, and each action launches a
 * coroutine in the supplied scope that calls one helper with those holders.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.type.PromotionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content never reads the alert holders or availablePromotionsForSite itself. It only passes them
 * on to the helpers, so their values come from whatever those helpers and the caller write into
 * them. Content writes only promotionCode and showBottomSheet.
 */
class PromotionItemContent(
    private val status: MutableState<GetSessionStatusQuery.GetSessionStatus?>,

    private val promotionCode: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val activity: Activity,
    private val context: Context,
    private val site: SiteInfo,

    private val showAlertDialog: MutableState<Boolean>,
    private val alertTitle: MutableState<String>,
    private val alertText: MutableState<String>,
    private val alertOnConfirmClick: MutableState<() -> Unit>,
    private val alertConfirmButtonText: MutableState<String>,
    private val alertOnDismissClick: MutableState<() -> Unit>,
    private val alertDismissButtonText: MutableState<String>,
    private val availablePromotionsForSite: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>,

    private val showBottomSheet: MutableState<Boolean>,
) {
    /**
     * Must be called from a composable context. It re-runs whenever a state it reads by delegate
     * changes.
     */
    @Composable
    fun Content() {
        Column (
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                "Promotion",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // Reading through the delegate subscribes this composition to status, so assigning a
            // new status.value recomposes and can switch between the entry branch and the applied
            // branch.
            val contentStatus by status
            // This is null when status, its feeData or its appliedPromotion is null, and every one
            // of those cases shows the entry branch.
            val appliedPromotion = contentStatus?.feeData?.appliedPromotion

            if (appliedPromotion == null) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The text field takes all width the button leaves, because weight(1f) is the
                    // only weight in this row.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The field is controlled. It shows the holder's value, and onValueChange
                        // writes each edit back to the same holder. Without that write-back, typed
                        // characters would not appear.
                        val contentPromotionCode by promotionCode
                        TextField (
                            value = contentPromotionCode,
                            onValueChange = { promotionCode.value = it },
                            modifier = Modifier
                                .weight(1f)
                                .onKeyEvent {
                                    // Only KeyDown is matched, so one press and release of Enter
                                    // launches one request rather than two.
                                    if (it.key == Key.Enter && it.type == KeyEventType.KeyDown) {
                                        coroutineScope.launch {
                                            // The code is read from promotionCode.value inside the
                                            // coroutine, not from the delegate captured during
                                            // composition. The request therefore carries the text
                                            // as it is when the key event fires.
                                            applyPromotion(coroutineScope, promotionCode, activity, context, site, showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText)
                                        }
                                    }
                                    // Returning false leaves the key event unconsumed, so it can
                                    // still reach other key handlers.
                                    false
                                },
                            placeholder = { Text("Promo Code") },
                            keyboardOptions = KeyboardOptions(
                                imeAction = ImeAction.Search,
                            ),
                            keyboardActions = KeyboardActions(
                                onSearch = {
                                    coroutineScope.launch {
                                        // The IME search action makes the same call as hardware
                                        // Enter and the button, so all three entry points behave
                                        // the same way.
                                        applyPromotion(coroutineScope, promotionCode, activity, context, site, showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText)
                                    }
                                }
                            ),
                            singleLine = true,
                            shape = RoundedCornerShape(10.dp),
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                                unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                                disabledContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                                // Can also just have no border
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                                disabledIndicatorColor = Color.Transparent,
                            )
                        )
                        // The button sits at its own width to the right of the field.
                        Button (
                            onClick = {
                                coroutineScope.launch {
                                    applyPromotion(coroutineScope, promotionCode, activity, context, site, showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText)
                                }
                            },
                        ) {
                            Text("Apply Code")
                        }
                    }
                    // Only the text itself is clickable. It launches the saved-promotions call,
                    // which gets the list holder and the bottom-sheet flag.
                    Text(
                        "Or select a pre-saved promotion",
                        modifier = Modifier
                            .clickable(
                                onClick = {
                                    coroutineScope.launch {
                                        openSavedPromotions(coroutineScope, site, activity, context, showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText, availablePromotionsForSite, showBottomSheet)
                                        // The sheet opens at once and shows the promotions
                                        // when openSavedPromotions has loaded them.
                                        showBottomSheet.value = true
                                    }
                                }
                            ),
                        color = colorResource(R.color.colorPrimary),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        textDecoration = TextDecoration.Underline,
                    )
                }
            } else {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // This label comes from a string resource, unlike the literal strings in the
                    // entry branch.
                    Text(stringResource(R.string.applied_code))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icons take their natural size, so the weighted texts share the rest
                        // of the row.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_streamline_icon_tag_dollar),
                            contentDescription = "Dollar Sign"
                        )
                        // This local shadows the promotionCode constructor property inside this
                        // row. It is the applied code string, not the entry field's holder, and it
                        // is empty if the code is null.
                        val promotionCode = contentStatus?.feeData?.appliedPromotion?.promotionCode ?: ""
                        // The weights 2 and 3 split the width left after both icons. For example,
                        // 250dp left over gives 100dp to the code and 150dp to the discount text.
                        Text(
                            text = promotionCode,
                            modifier = Modifier
                                .weight(2f),
                            textAlign = TextAlign.Center,
                        )
                        // A missing promotion type falls back to FIXED, so the value is then
                        // formatted as a fixed discount.
                        val promotionType = contentStatus?.feeData?.appliedPromotion?.promotionType ?: PromotionType.FIXED
                        // Unlike the type, this has no fallback and may reach
                        // displayPromotionDiscount as null.
                        val promotionValue = contentStatus?.feeData?.appliedPromotion?.promotionValue
                        // The discount text is built from the value, the type and the site.
                        val appliedPromotionsText = displayPromotionDiscount(promotionValue, promotionType, site)

                        Text(
                            text = appliedPromotionsText,
                            modifier = Modifier
                                .weight(3f),
                            textAlign = TextAlign.Center,
                        )
                        // Unlike the apply calls, the removal call gets no promotionCode holder.
                        // It works from the activity, context, site and alert holders only.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_streamline_icon_cross_circle),
                            contentDescription = "Cross",
                            modifier = Modifier.clickable(
                                onClick = {
                                    coroutineScope.launch {
                                        // Clicking the cross icon removes the applied promotion
                                        // from the session.
                                        removePromotion(coroutineScope, activity, context, site, showAlertDialog, alertTitle, alertText, alertOnConfirmClick, alertConfirmButtonText, alertOnDismissClick, alertDismissButtonText)
                                    }
                                }
                            ),
                            tint = colorResource(R.color.colorDanger)
                        )
                    }
                }
            }
            // The divider is drawn after whichever branch was shown.
            HorizontalDivider()
        }
    }
}

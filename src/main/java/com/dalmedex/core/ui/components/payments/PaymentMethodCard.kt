/*
 * Shows the user's default payment method as a card whose masked, grouped number comes from
 * formatPreview, set between a card icon and an arrow. The option comes from the argument or else
 * from SharedPrefsService, and it is read again on every ON_RESUME so the card updates after
 * returning from another screen. Tapping opens PaymentMethodsActivity in CREATE mode when there is
 * no preview number, or in SELECT mode with the current option's ID. In inspection mode the stored
 * data is ignored and a fixed "5555" is shown.
 */
package com.dalmedex.core.ui.components.payments

import androidx.compose.runtime.Composable
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.dalmedex.core.R
import com.dalmedex.core.activities.PaymentMethodsActivity
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.ui.theme.AppTheme
import com.dalmedex.core.ui.utils.ComposableLifecycle

/**
 * Renders the card without an argument, so it falls back to the option stored in
 * SharedPrefsService.
 */
internal val paymentMethodCardContent: @Composable () -> Unit = {
    PaymentMethodCard()
}

/**
 * Null gives a prompt text. Up to four characters are padded right with '*' behind three masked
 * groups, so "12" becomes "**** **** **** 12**" and "" becomes "**** **** **** ****". Longer input
 * goes through the grouping branch.
 */
fun formatPreview(preview: String?): String {
    return if (preview == null) "Add a payment method"
    else if (preview.length <= 4) "**** **** **** ${preview.padEnd(4, '*')}"
    else {
        // Masks dots and groups the characters in blocks of four
        var newStr = ""
        // Dots become '*', and a space goes before every index divisible by four except 0, so
        // "....1234" becomes "**** 1234" and "123456" becomes "1234 56" with no leading space.
        preview.replace(".", "*").forEachIndexed { index, char ->
            if (index != 0 && index % 4 == 0) newStr += " "
            newStr += char
        }
        newStr
    }
}

@Preview
@Composable
fun PaymentMethodCard(defaultPaymentOption: CurrentUser.PaymentOption? = null) {
    val context = LocalContext.current
    val isPreview = LocalInspectionMode.current
    val defaultCard = remember {
        // remember has no keys, so a later change to defaultPaymentOption is not seen until the
        // ON_RESUME handler reloads it.
        mutableStateOf(if (isPreview) null else defaultPaymentOption ?: SharedPrefsService.defaultPaymentOption)
    }
    // Reading defaultCard.value inside derivedStateOf makes the preview number follow card updates
    // without recomputing it on unrelated recompositions.
    val previewNumber by remember { derivedStateOf { if (isPreview) "5555" else defaultCard.value?.cardNumberPreview } }
    val formatted = formatPreview(previewNumber)
    ElevatedCard(modifier = Modifier.clickable {
        val newIntent = Intent(context, PaymentMethodsActivity::class.java)
        val bundle = Bundle()
        // A saved card with no number preview also leads to CREATE mode, because only
        // previewNumber is checked.
        if (previewNumber == null) bundle.putSerializable("Mode", Constants.Mode.CREATE)
        else {
            bundle.putSerializable("Mode", Constants.Mode.SELECT)
            // If the card or its ID is null, 0 is sent as the selected ID.
            bundle.putInt("SelectedCardID", defaultCard.value?.paymentOptionID ?: 0)
        }
        newIntent.putExtras(bundle)
        context.startActivity(newIntent)
    }){
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(12.dp)
        ) {
            // This uses the same rule as the initial value, so a default changed while this screen
            // was paused appears when it resumes.
            ComposableLifecycle { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    defaultCard.value = if (isPreview) null else defaultPaymentOption ?: SharedPrefsService.defaultPaymentOption
                }
            }
            Image(
                painterResource(R.drawable.ic_streamline_icon_credit_card_1),
                ""
            )
            // The two equal-weight spacers split the free space evenly, which centres the number
            // between the two icons.
            Spacer(Modifier.weight(1f))
            Text(text = formatted, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            Image(
                painterResource(R.drawable.ic_streamline_icon_arrow_right_1_grey),
                ""
            )
        }
    }
}

@Preview
@Composable
fun PaymentMethodCardPreview() {
    (AppTheme(false, false) {

    })
}

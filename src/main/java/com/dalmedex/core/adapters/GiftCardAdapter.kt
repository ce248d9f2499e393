/*
 * Renders gift cards as single TextView rows for an ArrayAdapter-backed picker. The closed view
 * and the drop-down view are built by the same method. Each row reads "name - remaining value",
 * with the value formatted by Money for the given country. The text " (Applied)" is added when an
 * applied request's giftCardId value equals the card's giftCardID.
 */
package com.dalmedex.core.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dalmedex.core.graphql.queries.GetGiftCardsForUserQuery
import com.dalmedex.core.graphql.type.GiftCardRequests
import com.dalmedex.core.helpers.Money

class GiftCardAdapter(context: Context, @LayoutRes private val layoutResource: Int, private val giftCards: List<GetGiftCardsForUserQuery.GetGiftCardsForUser>, private val appliedGiftCards: List<GiftCardRequests>, private val country: String): ArrayAdapter<GetGiftCardsForUserQuery.GetGiftCardsForUser>(context, layoutResource, giftCards) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return createViewFromResource(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent)
    }

    private fun createViewFromResource(position: Int, reuseView: View?, parent: ViewGroup?): View {

        // A recycled view is reused as it is. The root of layoutResource must be a TextView for
        // both casts to succeed.
        val view = reuseView as TextView? ?: LayoutInflater.from(context).inflate(layoutResource, parent, false) as TextView
        val name = "${giftCards[position].name} - ${Money.format(giftCards[position].remainingValue, country)}"
        // Only the first matching applied request is used, so duplicate requests for one card
        // still add the suffix once.
        val app = appliedGiftCards.firstOrNull { it.giftCardId.value == giftCards[position].giftCardID }
        view.text = app?.run { "$name (Applied)"} ?: name
        return view
    }
}

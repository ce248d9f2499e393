/*
 * Builds Firebase Analytics bundles for screen views, item selection, purchases and site views,
 * and logs each with the standard event name. Every method first checks the cached profile's
 * analytics feature through hasGoogleAnalytics and returns without logging when it is off, so no
 * bundle is built in that case. Item-style events put one item bundle inside an ITEMS parcelable
 * array on the outer bundle, which is the shape Firebase expects for item lists.
 */
package com.dalmedex.core.services.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.dalmedex.core.models.models.PurchaseEvent
import com.dalmedex.core.models.models.SelectItemEvent
import com.dalmedex.core.models.models.SiteEvent

object GAService {

    // LOG A ScreenView event
    // --------------------------------------------------
    fun logScreenViewEvent(screenName: String, context: Context) {
        if (!hasGoogleAnalytics()) {
            return
        }

        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        }

        // getInstance is called on each log with the given context rather than held in a field.
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    // LOG A Select Site Event
    // --------------------------------------------------
    fun logSelectItemEvent(event: SelectItemEvent, context: Context) {
        if (!hasGoogleAnalytics()) {
            return
        }

        // This bundle holds a single item; the same id and name also label the list on the outer
        // bundle below.
        val items = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, event.id)
            putString(FirebaseAnalytics.Param.ITEM_NAME, event.name)
            putString(FirebaseAnalytics.Param.ITEM_CATEGORY, event.category)
            putDouble(FirebaseAnalytics.Param.PRICE, event.price)
            putInt(FirebaseAnalytics.Param.QUANTITY, event.quantity)
        }

        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_LIST_ID, event.id)
            putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, event.name)
            putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(items))
        }

        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle)
    }

    // LOG A Purchase Event
    // --------------------------------------------------
    fun logPurchaseEvent(purchaseEvent: PurchaseEvent?, context: Context) {
        // A null event is dropped before the feature check, so nothing is logged.
        if (purchaseEvent == null) {
            return
        }

        if (!hasGoogleAnalytics()) {
            return
        }

        // A missing value is logged as 0.0, both as the item price and as the purchase value, and
        // the quantity is fixed at 1.
        val value = purchaseEvent.value ?: 0.0

        val items = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, purchaseEvent.id)
            putString(FirebaseAnalytics.Param.ITEM_NAME, purchaseEvent.siteName)
            putString(FirebaseAnalytics.Param.ITEM_CATEGORY, purchaseEvent.productType ?: "")
            putDouble(FirebaseAnalytics.Param.PRICE, value)
            putInt(FirebaseAnalytics.Param.QUANTITY, 1)
        }

        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchaseEvent.id)
            putString(FirebaseAnalytics.Param.CURRENCY, purchaseEvent.currency)
            putDouble(FirebaseAnalytics.Param.VALUE, value)
            putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(items))
        }

        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
    }

    fun logSiteEvent(site: SiteEvent, context: Context) {
        if (!hasGoogleAnalytics()) {
            return
        }

        val value = Bundle().apply {
            // The item id is the site id, or 0 when it is null, followed by a comma and the
            // product type when one is present: site 12 with type P gives "12, P", and a null site
            // with a null type gives "0".
            putString(FirebaseAnalytics.Param.ITEM_ID, "${site.siteId ?: 0}" + if (site.productType == null) "" else ", ${site.productType}")
            putString(FirebaseAnalytics.Param.ITEM_NAME, site.siteName ?: "")
            putString(FirebaseAnalytics.Param.ITEM_BRAND, site.siteName ?: "")
            putString(FirebaseAnalytics.Param.ITEM_CATEGORY, site.productType ?: "")
        }

        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, value)
    }
}

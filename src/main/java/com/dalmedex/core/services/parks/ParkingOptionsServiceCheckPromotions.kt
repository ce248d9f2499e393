package com.dalmedex.core.services.parks

import android.content.Intent
import android.util.Log

import com.apollographql.apollo.exception.ApolloNetworkException
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.repository.PromotionRepository

/**
 * Loads the promotions for the site and shows the saved promotions dialog.
 * If there are no promotions, then just skip to the next activity.
 */
internal suspend fun ParkingOptionsService.checkPromotionsThenGotoSession(site: SiteInfo, goToActivity: Intent) {
    try {
        val response = PromotionRepository.getPromotionsForSite(site.siteID)

        // The `!!` throws when data or the list is null, so a missing list is reported through
        // listener.onError instead of skipping ahead.
        if (response.data?.getPromotionsForSite!!.isEmpty()) {
            context.startActivity(goToActivity)
            return
        }

        showSavedPromotionsDialog(response.data?.getPromotionsForSite!!, goToActivity, site)
    } catch (e: ApolloNetworkException) {
        listener.onError(e)
        Log.d(tag, "Network Error", e)
    } catch (e: Exception) {
        Log.d(tag, "Failed to get promotion", e)
        listener.onError(e)
    }
}

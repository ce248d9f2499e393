/*
 * Finishes the activity. For a site that isClaimable, it first sets RESULT_OK, which must happen
 * before finish for the caller to receive it.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.extensions.isClaimable

internal class DismissClickEndSession(
    private val site: SiteInfo,
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        if (site.isClaimable()) {
            activity.setResult(Activity.RESULT_OK)
        }
        activity.finish()
    }
}

/*
 * Completes gate opening only for the exact result "OK"; any other string shows an error.
 */
package com.dalmedex.core.activities.ui.access

internal suspend fun AccessFragment.completeGateOpeningTask(result: String) {
    if (result == "OK") {
        completeGateOpening()
    } else {
        showSomethingWentWrong()
    }
}

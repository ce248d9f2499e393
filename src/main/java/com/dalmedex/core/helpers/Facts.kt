/*
 * Holds process-wide mutable state for plate selection, session start, booking and the site
 * filter, read and written directly by callers through one shared object. reset restores the
 * listed defaults but leaves PAYMENT_OPTION_UPDATING and HAS_MAX_ANPR_ERROR as they are.
 */
package com.dalmedex.core.helpers

import com.dalmedex.core.helpers.extensions.PayableItemModel

object Facts {
    var SELECTED_NUMBERPLATE: String = ""
    var PLATE_SELECTION_COMPLETED: Boolean = false
    var SHOULD_FETCH_SESSION_STATUS: Boolean = false
    var STARTING_SESSION: Boolean = false
    var SESSION_STARTED: Boolean = false
    var BOOKING_CONFIRMED: Boolean = false
    var CURRENT_PAYABLE_ITEM_MODEL: PayableItemModel? = null
    var LAST_INTERACTION_TIME: Long = 0L
    var PAYMENT_OPTION_UPDATING: Boolean = false
    /**
     * A null id goes with the "All sites" label below.
     */
    var SELECTED_SITE_ID_FILTER: Int? = null
    var SELECTED_SITE_NAME_FILTER: String = "All sites"
    var HAS_MAX_ANPR_ERROR: Boolean = false
    fun reset() {
        SELECTED_NUMBERPLATE = ""
        PLATE_SELECTION_COMPLETED = false
        SHOULD_FETCH_SESSION_STATUS = false
        STARTING_SESSION = false
        SESSION_STARTED = false
        BOOKING_CONFIRMED = false
        CURRENT_PAYABLE_ITEM_MODEL = null
        SELECTED_SITE_ID_FILTER = null
        SELECTED_SITE_NAME_FILTER = "All sites"
        LAST_INTERACTION_TIME = 0L
    }
}

/*
 * Android ViewModel that keeps a site and the user's assigned access group ids.
 */
package com.dalmedex.core.models.models

import androidx.lifecycle.ViewModel
import com.dalmedex.core.models.domain.Site

class SiteViewModel : ViewModel() {
    /**
     * Reading this before it is assigned throws.
     */
    lateinit var site: Site

    /**
     * Calling the getter before any setter call throws, since this lateinit field is still
     * uninitialized.
     */
    private lateinit var groups: List<Int>

    fun setAssignedAccessGroupIDs(groups: List<Int>?) {
        // A null argument is stored as an empty list.
        this.groups = groups ?: listOf()
    }

    fun getAssignedAccessGroupIDs() : List<Int> {
        return this.groups
    }
}

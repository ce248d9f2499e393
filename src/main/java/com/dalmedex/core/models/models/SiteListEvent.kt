/*
 * Wraps a list of site events so they travel as one object.
 */
package com.dalmedex.core.models.models

class SiteListEvent (
    var sites: List<SiteEvent>
)

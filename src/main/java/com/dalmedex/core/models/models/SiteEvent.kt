/*
 * Mutable record of a site's id, name and product type, all nullable.
 */
package com.dalmedex.core.models.models

class SiteEvent (
    var siteId: Int?,
    var siteName: String?,
    var productType: String?
)

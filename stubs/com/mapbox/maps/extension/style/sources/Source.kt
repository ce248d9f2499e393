/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): a style source.
 */
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

abstract class Source(val sourceId: String)

inline fun <reified T : Source> Style.getSourceAs(sourceId: String): T? = sources[sourceId] as? T

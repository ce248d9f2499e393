/*
 * Part of the stand-in for the Mapbox Maps SDK (renderer, not served here): the result holder that
 * map queries hand to their callbacks, either a value or an error.
 */
package com.mapbox.bindgen

class Expected<E, V>(val error: E?, val value: V?) {
    val isValue: Boolean get() = value != null
    val isError: Boolean get() = error != null
}

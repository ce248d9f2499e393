/*
 * Part of the stand-in for ML Kit barcode scanning (native, not served here): a barcode found in a
 * frame.
 */
package com.google.mlkit.vision.barcode.common

class Barcode internal constructor(val rawValue: String?) {
    companion object {
        const val FORMAT_ALL_FORMATS = 0xFFFF
    }
}

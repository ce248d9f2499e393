/*
 * Part of the stand-in for budiyev's code-scanner (not served; no camera device here): the view the
 * camera preview would show in. presentCode stands for holding a code in front of the camera.
 */
package com.budiyev.android.codescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat

class CodeScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    internal var scanner: CodeScanner? = null

    fun presentCode(text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE) {
        scanner?.onFrame(text, format)
    }
}

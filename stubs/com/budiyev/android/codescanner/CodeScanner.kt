/*
 * Stand-in for budiyev's code-scanner (not served; it drives the camera, and this machine has no
 * camera device). The scanner keeps the settings the app makes; startPreview needs the CAMERA
 * permission (else the error callback gets a SecurityException) and then "shows" the camera. A
 * code put in front of the camera with CodeScannerView.presentCode reaches the decode callback as
 * a ZXing Result while the preview runs; in SINGLE mode the preview stops after one code.
 */
package com.budiyev.android.codescanner

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

enum class AutoFocusMode { SAFE, CONTINUOUS }

enum class ScanMode { SINGLE, CONTINUOUS, PREVIEW }

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}

fun interface ErrorCallback {
    fun onError(error: Throwable)
}

class CodeScanner(private val context: Context, private val view: CodeScannerView) {
    var camera = CAMERA_BACK
    var formats: List<BarcodeFormat> = ALL_FORMATS
    var autoFocusMode = AutoFocusMode.SAFE
    var scanMode = ScanMode.SINGLE
    var isAutoFocusEnabled = true
    var isFlashEnabled = false
    var decodeCallback: DecodeCallback? = null
    var errorCallback: ErrorCallback? = null

    var isPreviewActive = false
        private set

    init {
        view.scanner = this
    }

    fun startPreview() {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            errorCallback?.onError(SecurityException("Camera permission is not granted"))
            return
        }
        isPreviewActive = true
    }

    fun releaseResources() {
        isPreviewActive = false
    }

    /** A frame showing the code: decoded when the preview runs, the mode decodes and the format is wanted. */
    internal fun onFrame(text: String, format: BarcodeFormat) {
        if (!isPreviewActive || scanMode == ScanMode.PREVIEW || format !in formats) return
        if (scanMode == ScanMode.SINGLE) isPreviewActive = false
        decodeCallback?.onDecoded(Result(text, text.toByteArray(), null, format))
    }

    companion object {
        const val CAMERA_BACK = -1
        @JvmField val ALL_FORMATS: List<BarcodeFormat> = BarcodeFormat.values().toList()
    }
}

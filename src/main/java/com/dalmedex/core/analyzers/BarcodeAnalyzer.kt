/*
 * Scans camera frames for barcodes of every format with ML Kit and publishes each frame's results
 * as one comma-joined string. analyze pushes into a buffered channel, and getBarcodeFlow drains
 * that channel, so results wait in the buffer until something collects them.
 */
package com.dalmedex.core.analyzers

import android.content.Context
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class BarcodeAnalyzer(private val context: Context) : ImageAnalysis.Analyzer {
    private val options = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
        .build()

    private val scanner = BarcodeScanning.getClient(options)
    /**
     * Each value is received only once, so several collectors of getBarcodeFlow split the results
     * between them rather than each getting a copy.
     */
    private val barcodeChannel = Channel<String>(Channel.BUFFERED)

    @ExperimentalGetImage
    override fun analyze(imageProxy: ImageProxy) {
        // The frame is closed once recognition completes, whether or not it succeeded, or at once
        // when there is no image. The analyzer gets no new frames until the current one is closed.
        imageProxy.image?.let { image ->
            val inputImage =
                InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)
            scanner.process(inputImage).addOnSuccessListener { barcodes: List<Barcode>? ->
                barcodes?.takeIf { it.isNotEmpty() }?.also {
                    // Barcodes with no raw value are dropped, so values "A", none and "B" give
                    // "A,B".
                    val barcodeResults = it.mapNotNull {  barcode -> barcode.rawValue }
                    val joined=barcodeResults.joinToString(",")
                    joined?.let { mBarcode ->
                        // Hand the result to collectors of getBarcodeFlow() without blocking.
                        barcodeChannel.trySend(mBarcode)
                    }
                }
            }
                .addOnCompleteListener { imageProxy.close() }
        } ?: imageProxy.close()
    }

    fun getBarcodeFlow(): Flow<String> = callbackFlow {
        val job = launch {
            for (barcode in barcodeChannel) {
                send(barcode)
            }
        }
        // Closing the flow cancels only the forwarding job. The channel stays open for the next
        // collector.
        awaitClose { job.cancel() }
    }
}

/*
 * Stand-in for ML Kit barcode scanning (its detector is native, not served here). The scanner
 * reads the frame's luminance (the Y plane of a YUV camera image) and decodes the codes in it with
 * ZXing, so a test hands it a code by handing it a frame that shows one.
 */
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader

/** Only FORMAT_ALL_FORMATS is offered: every format ZXing reads. */
class BarcodeScannerOptions private constructor(val formats: Int) {
    class Builder {
        private var formats = Barcode.FORMAT_ALL_FORMATS
        fun setBarcodeFormats(format: Int) = apply { formats = format }
        fun build() = BarcodeScannerOptions(formats)
    }
}

class BarcodeScanner internal constructor(val options: BarcodeScannerOptions) {
    fun process(image: InputImage): Task<List<Barcode>> {
        val frame = image.mediaImage
        val plane = frame.planes[0]
        val bytes = plane.buffer.duplicate().let { buffer -> ByteArray(buffer.remaining()).also { buffer.get(it) } }
        val rows = bytes.size / plane.rowStride
        val source = PlanarYUVLuminanceSource(bytes, plane.rowStride, rows, 0, 0, frame.width, frame.height, false)
        val reader = GenericMultipleBarcodeReader(MultiFormatReader())
        val found = try {
            reader.decodeMultiple(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true))
                .map { Barcode(it.text) }
        } catch (e: NotFoundException) {
            emptyList()
        }
        return Tasks.forResult(found)
    }
}

object BarcodeScanning {
    @JvmStatic
    fun getClient(options: BarcodeScannerOptions) = BarcodeScanner(options)
}

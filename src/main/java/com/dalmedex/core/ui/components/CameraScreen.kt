/*
 * Shows a full-size back-camera preview, sends its frames to a barcode analyzer, and passes each
 * value the analyzer emits to onBarcodeValue. The provider future and the analyzer are kept across
 * recompositions. A coroutine collects the analyzer's flow, and the view factory binds preview and
 * analysis to the lifecycle owner once the provider resolves. Leaving the composition unbinds the
 * provider.
 */
package com.dalmedex.core.ui.components

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.dalmedex.core.analyzers.BarcodeAnalyzer

@Composable
fun CameraScreen(onBarcodeValue: (value: String) -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Remembered so that recomposition reuses one provider future instead of requesting a new one.
    val cameraProviderFuture = remember {
        ProcessCameraProvider.getInstance(context)
    }

    val barcodeAnalyser = remember {
        BarcodeAnalyzer(context)
    }

    // Keyed on the remembered analyzer, so collection starts once and is cancelled when the
    // composable leaves the composition.
    LaunchedEffect(barcodeAnalyser) {
        barcodeAnalyser.getBarcodeFlow().collect { value ->
            println("Barcode value: $value")
            onBarcodeValue(value)
        }
    }

    // Release the camera when the screen leaves the composition
    DisposableEffect(Unit) {
        // The listener runs on the main thread once the future completes, or at once if it already
        // has. unbindAll detaches every use case bound through this process-wide provider, not
        // only this screen's.
        onDispose {
            cameraProviderFuture.addListener({
                cameraProviderFuture.get().unbindAll()
            }, ContextCompat.getMainExecutor(context))
        }
    }

    val modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()
        .clipToBounds()

    // Camera setup happens inside the factory because binding needs the PreviewView's surface
    // provider.
    AndroidView(modifier = modifier, factory = { ctx ->
        val previewView = PreviewView(ctx)
        val executor = ContextCompat.getMainExecutor(ctx)

        previewView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        previewView.scaleType = PreviewView.ScaleType.FILL_START
        previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE

        // Bind preview and barcode analysis to the back camera once the provider is ready
        previewView.post {
            cameraProviderFuture.addListener({
                val cameraProvider = cameraProviderFuture.get()
                val preview = Preview.Builder().build()
                val cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                    .build()

                preview.setSurfaceProvider(previewView.surfaceProvider)

                // The analyzer is given the main executor, so each frame it handles is processed
                // on the UI thread.
                val imageAnalyzer = ImageAnalysis.Builder().build().also {
                    it.setAnalyzer(executor, barcodeAnalyser)
                }

                // The camera starts and stops with the lifecycle owner, and preview and analysis
                // share one back-camera binding.
                cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    preview,
                    imageAnalyzer
                )
            }, executor)
        }

        previewView
    })
}

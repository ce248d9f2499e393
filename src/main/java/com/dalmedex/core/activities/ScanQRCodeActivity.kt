/*
 * Opens a back-camera code scanner that decodes one code at a time, shows the decoded text in
 * toasts and plays a sound. If camera permission is missing, it is requested when the screen is
 * created. The preview starts in onResume and whenever the scanner view is tapped, and its
 * resources are released in onPause. The sound player is replaced on every play and released in
 * onDestroy.
 */
package com.dalmedex.core.activities

import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.dalmedex.core.R

class ScanQRCodeActivity : AppCompatActivity() {
    private lateinit var codeScanner: CodeScanner
    var mediaPlayer: MediaPlayer? = null

    fun playSound(resId: Int) {
        // Any earlier player is stopped and released before a new one is created, so only one is
        // held at a time. If create returns null, mediaPlayer becomes null.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(this, resId)?.apply {
            start()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qrcode)

        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(android.Manifest.permission.CAMERA), 1003)
        }

        codeScanner = CodeScanner(this, findViewById(R.id.scanner_view))

        codeScanner.apply {
            camera = CodeScanner.CAMERA_BACK
            formats = CodeScanner.ALL_FORMATS
            autoFocusMode = AutoFocusMode.SAFE
            // SINGLE mode ends scanning after a decode. Tapping the view calls startPreview to
            // scan again.
            scanMode = ScanMode.SINGLE
            isAutoFocusEnabled = true
            isFlashEnabled = false
        }

        codeScanner.decodeCallback = DecodeCallback {
            // The scanner may call back off the main thread, so the toasts and sound are posted
            // with runOnUiThread.
            runOnUiThread {
                Toast.makeText(this, "Scan result: ${it.text}", Toast.LENGTH_LONG).show()
                Toast.makeText(this, "QR Code Scanned: ${it.text}", Toast.LENGTH_LONG).show()
                playSound(R.raw.ding)
            }
        }

        codeScanner.errorCallback = ErrorCallback {
            runOnUiThread {
                Toast.makeText(this, "Camera initialization error: ${it.message}", Toast.LENGTH_LONG).show()
            }
        }

        findViewById<CodeScannerView>(R.id.scanner_view).apply {
            setOnClickListener {
                codeScanner.startPreview()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }

    override fun onPause() {
        // This frees the camera whenever the activity leaves the foreground, and onResume starts
        // the preview again.
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onDestroy() {
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }
}

package com.dalmedex.core.services.pdf

import android.content.Context
import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64

import java.io.FileNotFoundException
import java.io.IOException

object PDFService {

    /**
     * data must be Base64 without line wraps. On Android Q and later the file goes to Downloads.
     * Returns whether the file was written; every failure, including bad Base64, is printed and
     * returns false.
     */
    fun writeToFile(applicationContext: Context, filename: String, mimeType: String, data: String): Boolean {
        try {
            val resolver = applicationContext.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
            }

            // If insert or openOutputStream returns null, nothing is written and false is returned.
            return resolver.insert(MediaStore.Files.getContentUri("external"), contentValues)?.let { uri ->
                try {
                    resolver.openOutputStream(uri, "rw")?.use {
                        it.write(Base64.decode(data, Base64.NO_WRAP))
                        it.flush()
                        it.close()
                    } != null
                } catch (e: Exception) {
                    resolver.delete(uri, null, null)
                    throw e
                }
            } ?: false

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}

/*
 * Stateless helpers kept in one object, so callers need no setup and no call order. Each margin
 * setter replaces one side and copies the other three from the view's current params. The time
 * helpers turn hour:minute:second strings or epoch values into short display text such as "2:30
 * PM".
 */
package com.dalmedex.core.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.helpers.extensions.toTimezoneDateTime
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlin.math.roundToInt

object Util {
    /**
     * The cast throws ClassCastException when the parent supplies layout params without margins.
     */
    fun setMarginTop(view: View, top: Int) {
        val params: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin)
    }

    fun setMarginBottom(view: View, bottom: Int) {
        val params: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottom)
    }

    fun setMarginRight(view: View, right: Int) {
        val params: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(params.leftMargin, params.topMargin, right, params.bottomMargin)
    }

    fun setMarginLeft(view: View, left: Int) {
        val params: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(left, params.topMargin, params.rightMargin, params.bottomMargin)
    }

    fun sendEmail(
        context: Context,
        recipient: String,
        subject: String
    ) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.type = "text/plain"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")

        // Any failure to start the chooser is caught and shown in a dialog with the exception's
        // message rather than thrown.
        try {
            context.startActivity(
                Intent.createChooser(
                    emailIntent,
                    "Choose Email Client..."
                )
            )
        } catch (exception: Exception) {
            MaterialAlertDialogBuilder(context)
                .setTitle("Error")
                .setMessage(exception.message)
                .setPositiveButton("OK") { _, _ -> }
                .show()
        }
    }

    fun md5(input: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val bytes = digest.digest(input.toByteArray())
        // Sign 1 keeps the 16-byte digest positive. toString(16) drops leading zeros, so a digest
        // starting with byte 0x0a gives 31 hex digits, and padStart restores 32.
        val bigInteger = BigInteger(1, bytes)
        val hex = bigInteger.toString(16)
        return hex.padStart(32, '0')
    }

    fun getCategories(categoryType: String?): Array<String?> {
        // Null or any unknown type falls back to AllDay.
        return when (categoryType) {
            "hourly" -> arrayOf("Hourly")
            "daily" -> arrayOf("AllDay", "EarlyBird")
            "night" -> arrayOf("Overnight", "Night")
            else -> arrayOf("AllDay")
        }
    }

    /**
     * Returns the display text and whether it joins two different times. Both null gives the
     * requested time, and only an end gives that end. Start 09:00:00 with end 17:00:00 gives "9:00
     * AM \n& 5:00 PM" (\n a line break) and true. Equal times, or only a start, give the start
     * with false.
     */
    fun formatBookingDisplayTime(requestedTime: LocalDateTime, startTime: String?, endTime: String?, separator: String = "\n&"): Pair<String, Boolean> {
        val inputFormat = DateTimeFormatter.ofPattern("kk:mm:ss")
        val outputFormat = DateTimeFormatter.ofPattern("h:mm a")
        val defaultTimeDisplay = outputFormat.format(requestedTime)

        if(startTime == null && endTime == null) {
            return Pair(defaultTimeDisplay, false);
        }

        var time : String? = null
        if(startTime != null) {
            time = outputFormat.format(LocalTime.parse(startTime, inputFormat))
        }
        if(time == null) {
            time = ""
        }
        if(endTime != null) {
            val end = outputFormat.format(LocalTime.parse(endTime, inputFormat))
            if(startTime == null) {
                return Pair(end, false);
            }
            return if(end != time) {
                Pair("$time $separator $end", true);
            } else {
                Pair(time, false);
            }
        }

        return Pair(time, false);
    }

    fun getDateTime(timestamp: Int) : String {
        return try {
            val sdf = SimpleDateFormat("hh:mma dd MMM")
            // Seconds are widened to Long before multiplying by 1000 so milliseconds cannot
            // overflow Int. The default zone and locale apply, e.g. "02:30PM 05 Mar", and any
            // exception yields an empty string.
            sdf.format(Date(timestamp.toLong() * 1000))
        } catch(e: Exception){
            ""
        }
    }

    fun Int.dpToPx(context: Context): Int {
        // 16 dp at density 2.75 gives 44 px after rounding.
        val scale = context.resources.displayMetrics.density
        return (this * scale).roundToInt()
    }

    fun formatTimestamp(timestamp: Int, format: String = "h:mm a dd MMM", timezone: String = ZoneId.systemDefault().id): String {
        // Conversion is delegated to toTimezoneDateTime with the zone id, which defaults to the
        // device zone.
        val time = timestamp.toLong().toTimezoneDateTime(timezone)
        val formatter = DateTimeFormatter.ofPattern(format)
        return formatter.format(time)
    }
}

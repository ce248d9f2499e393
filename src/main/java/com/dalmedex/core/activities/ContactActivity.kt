/*
 * Shows a contact screen with a support phone number and email, each opening an external app when
 * tapped. onCreate picks the phone number from a feature flag and country code, else from the app
 * config, else from a string resource. Tapping the phone goes through EasyPermissions: with
 * CALL_PHONE already held the dialer opens at once; otherwise permission is requested, and both
 * the granted and denied outcomes end in makePhoneCall, which dials whatever text the phone view
 * shows.
 */
package com.dalmedex.core.activities

import android.Manifest
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityContactBinding
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Location
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import pub.devrel.easypermissions.EasyPermissions

class ContactActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    private lateinit var binding: ActivityContactBinding

    /**
     * Request code for the CALL_PHONE request; neither callback below checks it, so any granted or
     * denied result dials.
     */
    private val RC_CALL_PHONE = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title = findViewById<TextView>(R.id.toolbarTitle)
        title.text = getString(R.string.contact_us)

        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish();
        }

        val appConfig = SharedPrefsService.getAppConfig();
        // With VOYAGER_INTEGRATION the number depends only on country: "NZ" gets the NZ string,
        // and any other code, including null, gets the AU string. Without the feature, a non-null
        // supportPhone from the config wins.
        binding.phone.text = when {
            CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION) ->
                when (Location.getDefaultCountryCode(this)) {
                    "NZ" -> getString(R.string.contact_phone_nz)
                    else -> getString(R.string.contact_phone_au)
                }

            else ->
                appConfig?.supportPhone ?: getString(R.string.contact_phone)
        }
        if (Constants.CLIENTS.isParkwithU) {
            binding.phone.setTextColor(getColor(R.color.colorBlack))
            // Or-ing keeps the existing paint flags and only adds underline.
            binding.phone.paintFlags = binding.phone.paintFlags.or(Paint.UNDERLINE_TEXT_FLAG)
            binding.email.setTextColor(getColor(R.color.colorBlack))
            binding.email.paintFlags = binding.email.paintFlags.or(Paint.UNDERLINE_TEXT_FLAG)
        }
        binding.phone.setOnClickListener {
            requestPhoneCallPermission();
        }
        // The same resolved address is shown and passed to sendEmail, so the two cannot differ.
        val email = appConfig?.supportEmail ?: getString(R.string.contact_email)
        binding.email.text = email
        binding.email.setOnClickListener {
            Util.sendEmail(this, email, "Support enquiry from App")
        }
    }

    private fun requestPhoneCallPermission() {
        val perms = arrayOf(Manifest.permission.CALL_PHONE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Already have permission, do the thing
            makePhoneCall();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.phone_call_rationale),
                RC_CALL_PHONE,
                *perms
            );
        }
    }

    /**
     * Returns whether the dialer started; no caller shown uses the result.
     */
    private fun makePhoneCall(): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_DIAL)
            // Dial the number shown on screen
            intent.data = Uri.parse("tel:" + binding.phone.text)
            // startActivity throws when no app handles ACTION_DIAL; the catch prints the trace and
            // returns false instead of crashing.
            startActivity(intent)
            return true;
        } catch (e: Exception) {
            e.printStackTrace()
            return false;
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied here;
        // without this call neither fires.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        makePhoneCall();
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // ACTION_DIAL needs no permission, so still open the dialer
        makePhoneCall();
    }
}

/*
 * Profile hub with a toolbar whose back icon closes the screen and two rows, personal details and
 * account deletion. Each row starts its own activity without finishing this one, so going back
 * returns here.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityVoyagerProfileBinding

class VoyagerProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVoyagerProfileBinding
    private lateinit var loadingOverlay: View
    val tag = "VoyagerProfileActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoyagerProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadingOverlay =
            layoutInflater.inflate(R.layout.layout_loading, binding.root as ViewGroup, false)

        binding.toolbarInclude.toolbarTitle.text = getString(R.string.profile)
        // Only this toolbar icon finishes the screen; the rows below leave it on the back stack.
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.personalDetails.setOnClickListener {
            startActivity(Intent(this, VoyagerPersonalDetailsActivity::class.java))
        }

        binding.deleteAccount.setOnClickListener {
            // Deletion is handed entirely to DeleteAccountActivity; nothing is confirmed or
            // cleared on this screen.
            startActivity(Intent(this, DeleteAccountActivity::class.java))
        }
    }
}

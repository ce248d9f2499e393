package com.dalmedex.core.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalmedex.core.databinding.ActivityForceUpdateBinding

/**
 * Shown by AuthActivity when the server's minimum version is above this app's version. The only
 * way on is the store page of the app; the sign-in screen is already finished.
 */
class ForceUpdateActivity : AppCompatActivity() {
    private lateinit var binding: ActivityForceUpdateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForceUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.goToPlayStoreButton.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.parking")))
        }
    }
}

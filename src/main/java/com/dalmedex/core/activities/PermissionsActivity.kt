/*
 * Shows a permissions screen whose toolbar back arrow closes it without setting a result and whose
 * confirm button returns RESULT_OK to the caller before finishing.
 */
package com.dalmedex.core.activities

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityPermissionsBinding

class PermissionsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPermissionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPermissionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set the toolbar title
        binding.toolbarInclude.toolbarTitle.text = getString(R.string.permissions)

        // Set up the back button
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.confirmPermissionsButton.setOnClickListener {
            // A caller waiting on the result gets RESULT_OK only through this button; leaving by
            // the back arrow keeps the default RESULT_CANCELED.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}

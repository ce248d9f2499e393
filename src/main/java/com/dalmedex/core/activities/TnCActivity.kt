/*
 * Displays the text from the "TermsAndConditions" extra, or a bundled default when it is missing
 * or empty; the toolbar arrow closes the screen.
 */
package com.dalmedex.core.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityTermsAndConditionsBinding

class TnCActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTermsAndConditionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTermsAndConditionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = getString(R.string.terms_amp_conditions)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // The activity must be started with extras, as the !! throws when there are none.
        val tnc = intent.extras!!.getString("TermsAndConditions")
        binding.content.text = if (tnc.isNullOrEmpty()) getString(R.string.default_terms_and_conditions) else tnc
    }
}

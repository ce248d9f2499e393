/*
 * Shows the special instructions of the site whose id arrives in the "SiteID" extra, inflating one
 * row per instruction into instructionLayout. The "Mode" extra decides how the screen is left:
 * "ShowInstructions" just closes it, while any other value opens SessionActivity with the same
 * extras. The toolbar arrow and the continue button share that exit path.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySpecialInstructionsBinding
import com.dalmedex.core.databinding.LayoutSpecialInstructionBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.services.preferences.SharedPrefsService

class SpecialInstructionsActivity: AppCompatActivity() {
    private lateinit var binding: ActivitySpecialInstructionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpecialInstructionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = getString(R.string.special_instructions)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            showSessionActivity()
        }

        val bundle = intent.extras
        if (bundle != null) {
            // getInt returns 0 when "SiteID" is absent, so the lookup then runs with id 0.
            val siteId = bundle.getInt("SiteID")
            val site = SharedPrefsService.getSite(siteId)
            // If no site is stored for the id, no rows are added and the continue button gets no
            // listener, so only the toolbar arrow leaves.
            if (site != null) {
                loadInstructions(site)
                binding.continueToSession.setOnClickListener {
                    showSessionActivity()
                }
            }
        }
    }

    private fun showSessionActivity() {
        val bundle = intent.extras
        // A missing Mode or any value other than "ShowInstructions" takes the gotoSession branch.
        if (bundle?.getString("Mode") == "ShowInstructions") {
            finish()
        }
        else {
            gotoSession()
        }
    }

    private fun gotoSession() {
        val intent = Intent(this, SessionActivity::class.java)
        // Forwards every received extra, including SiteID and Mode, so the session gets the same
        // values; the extras must be non-null here.
        val extras = getIntent().getExtras()!!
        intent.putExtras(extras)
        // REORDER_TO_FRONT brings an existing SessionActivity in the task forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
        finish()
    }

    private fun loadInstructions(site: SiteInfo) {
        val instructions = site.instructions
        if (!instructions.isNullOrEmpty()) {
            // Null entries are skipped; the others are added in list order.
            instructions.forEach { instruction ->
                if (instruction != null) {
                    // attachToRoot is false so the row takes its layout params from
                    // instructionLayout but is only attached by the addView below.
                    val binding = layoutInflater.let {
                        LayoutSpecialInstructionBinding.inflate(it, this.binding.instructionLayout, false)
                    }
                    binding.title.text = instruction.title
                    binding.instruction.text = instruction.instruction
                    // Each instruction type needs an entry in the grey icon map, otherwise the !!
                    // lookup throws.
                    binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            Constants.MAPPERS.INSTRUCTION_TYPE_TO_ICONS_GREY[instruction.type]!!
                        )
                    )
                    this.binding.instructionLayout.addView(binding.root)
                }
            }
        }
    }
}

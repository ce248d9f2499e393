/*
 * Shows the user's saved number plates as a list and rebuilds it each time the screen resumes.
 * onCreate inflates the layout, reads the "Mode" extra and builds a state-name lookup per country
 * from string-array resources. onResume then launches a coroutine on the activity's main scope
 * that fetches the plates from SharedPrefsService and recreates one row view per plate. Each row
 * can open the edit screen, and when the "CanSelect" extra is true, tapping a row returns its id
 * to the caller. In "PlateSelection" mode, a plate added through the add screen is handed back to
 * the caller at once.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityPlatesBinding
import com.dalmedex.core.databinding.LayoutNumberplateBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.queries.GetNumberplatesQuery
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.toPx
import com.dalmedex.core.services.preferences.SharedPrefsService
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PlatesActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPlatesBinding

    private val scope = MainScope()
    private val tag = "PlatesActivity"
    private var isPlateSelectionMode = false
    private var mode: String? = ""
    private lateinit var loadingOverlay: View
    private var currentUser: CurrentUser? = null


    private var numberplates: List<GetNumberplatesQuery.GetNumberplate?>? = null
    private var statesByCountry: Map<String, Map<String, String>> = emptyMap()

    /**
     * Handles the add-plate screen's result. Any OK result refreshes the cached user. Only in
     * selection mode is the returned plate id forwarded to this activity's caller before it
     * closes. If the result carries no extras, numberplateId is null; if extras exist but lack the
     * key, getInt gives 0.
     */
    private val addStateRequest = this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // There are no request codes
            val data: Intent? = result.data
            currentUser = SharedPrefsService.currentUser

            if (isPlateSelectionMode) {
                val numberplateId = data?.extras?.getInt("numberplateId")
                setResult(RESULT_OK, Intent().putExtra("numberplateId", numberplateId))
                finish()
            }
        }
    }

    /**
     * Splits each array entry on commas and maps the second field to the first, so an entry like
     * "Texas,TX" yields TX -> Texas. An entry with no comma throws on parts[1], and a repeated key
     * keeps the later entry.
     */
    private fun parseStates(resId: Int): Map<String, String> {
        val map = mutableMapOf<String, String>()
        resources.getStringArray(resId).forEach {
            val parts = it.split(",")
            map[parts[1]] = parts[0]
        }
        return map
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPlatesBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        currentUser = SharedPrefsService.currentUser

        loadingOverlay =
            layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = getString(R.string.plates)


        // With no extras, mode stays "" and selection mode stays off. With extras but no "Mode"
        // key, mode becomes null.
        intent.extras?.let {
            mode = it.getString("Mode")
            isPlateSelectionMode = mode == "PlateSelection"
        }

        // The keys are uppercase country codes, which is why loadNumberplates uppercases each
        // plate's country code before looking it up.
        statesByCountry = mapOf(
            "US" to parseStates(R.array.us_states),
            "AU" to parseStates(R.array.au_states),
            "CA" to parseStates(R.array.ca_states),
            "MX" to parseStates(R.array.mx_states),
        )

        toolbar.setNavigationOnClickListener { finish() }

        binding.addPlate.setOnClickListener {
            val intent = Intent(this, AddPlateActivity::class.java)

            // The mode is forwarded only in selection mode, so the add screen learns it is part of
            // a selection flow.
            if (isPlateSelectionMode) {
                val bundle = Bundle()
                bundle.putString("Mode", mode)
                intent.putExtras(bundle)
            }
            addStateRequest.launch(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a pending reload from touching views after the activity is
        // destroyed.
        scope.cancel()
    }

    /**
     * Clears all rows first, so repeated resumes never duplicate plates. A null or empty list
     * shows the message instead. canSelect is nullable, and only an explicit true enables
     * tap-to-select.
     */
    private fun loadNumberplates() {
        val canSelect = intent.extras?.getBoolean("CanSelect")
        binding.plates.removeAllViews()
        numberplates?.let {
            if (it.isEmpty()) {
                binding.platesMessage.visibility = View.VISIBLE
            } else {
                binding.platesMessage.visibility = View.GONE
                for (plate in it) {
                    val numberplateView = LayoutNumberplateBinding.inflate(layoutInflater, binding.plateContainer, false)
                    numberplateView.numberplate.text = plate?.numberplate

                    // The state label appears only when the plate has a state code and that code
                    // is found in its country's map. The padding change makes room for the label
                    // above the plate text.
                    plate?.stateCode?.let {
                        // find the state
                        statesByCountry[plate.countryCode.uppercase(Locale.ROOT)]?.get(plate.stateCode)?.let { stateName ->
                            numberplateView.numberplate.setPadding(0, 20.toPx(), 0, 5.toPx())
                            numberplateView.state.visibility = View.VISIBLE
                            numberplateView.state.text = statesByCountry[plate.countryCode.uppercase(Locale.ROOT)]?.get(plate.stateCode)
                        }
                    }

                    if (canSelect == true) {
                        numberplateView.plateWrapper.setOnClickListener {
                            // The plate text is stored in Facts on every tap. The completion flag
                            // is set only when the session status is "open". A null plate id puts
                            // a null extra in the result.
                            val sessionStatus = SharedPrefsService.getSessionStatus()

                            Facts.SELECTED_NUMBERPLATE = plate?.numberplate ?: ""
                            setResult(RESULT_OK, Intent().putExtra("numberplateId", plate?.numberplateID))

                            if (sessionStatus?.sessionStatus == "open") {
                                Facts.PLATE_SELECTION_COMPLETED = true
                            }
                            finish()
                        }
                    }

                    if (plate?.aNPREnabled == true) {
                        numberplateView.camera.visibility = View.VISIBLE
                    } else {
                        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                        numberplateView.camera.visibility = View.INVISIBLE
                    }

                    numberplateView.more.visibility = View.VISIBLE
                    numberplateView.more.setOnClickListener {
                        val intent = Intent(this, EditPlateActivity::class.java)
                        val bundle = Bundle()
                        // Missing plate values are sent as 0, "" and false.
                        bundle.putInt("NumberplateID", plate?.numberplateID ?: 0)
                        bundle.putString("Plate", plate?.numberplate ?: "")
                        bundle.putBoolean("ANPREnabled", plate?.aNPREnabled ?: false)

                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                    binding.plates.addView(numberplateView.root)
                }
            }
        } ?: run {
            binding.platesMessage.visibility = View.VISIBLE
        }
    }

    private fun reloadNumberplates() {
        scope.launch {
            try {
                // A failed fetch is only logged, so the previous list and rows stay on screen.
                numberplates = SharedPrefsService.getNumberplates()
                loadNumberplates()
            } catch (e: Exception) {
                Log.d(tag, "Failed to load number plates", e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes plates added or edited in other screens appear on
        // return.
        reloadNumberplates()
    }
}

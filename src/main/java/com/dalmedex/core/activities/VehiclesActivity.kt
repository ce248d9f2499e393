/*
 * Shows the signed-in user's vehicles as a vertical stack and refreshes it every time the screen
 * resumes. onCreate builds the layout and toolbar, reads an optional selection mode from the
 * launching intent and prepares a loading overlay. onResume then calls fetchVehicles, which runs
 * in the activity's lifecycle scope, caches the response and rebuilds the stack. Every entry sends
 * taps to onVehicleCardPressed, which either hands the chosen vehicle back to the caller or opens
 * its details screen, depending on the mode.
 */
package com.dalmedex.core.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityVehiclesBinding
import com.dalmedex.core.databinding.LayoutNumberplateBinding
import com.dalmedex.core.databinding.LayoutVehicleCardBinding
import com.dalmedex.core.graphql.queries.GetVehiclesForUserQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.VehicleRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VehiclesActivity : AppCompatActivity() {
    val tag = "VehiclesActivity"
    private lateinit var binding: ActivityVehiclesBinding
    /**
     * Stays null unless the intent carries a "Mode" extra of type Constants.Mode. A missing extra
     * or one of another type leaves it null, so taps open the details screen.
     */
    private var mode: Constants.Mode? = null
    private lateinit var loadingOverlay: View
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityVehiclesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        binding.toolbarInclude.toolbarTitle.text = getString(R.string.vehicles);
        binding.toolbarInclude.toolbar.setNavigationOnClickListener { finish() }
        
        this.intent?.extras?.let { extras ->
            mode = extras.get("Mode") as? Constants.Mode
        }
        
        // Inflated with attachToRoot false, so the overlay only appears once startLoading adds it.
        // The same view is reused for every fetch.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)
        
        binding.addVehicle.setOnClickListener {
            val intent = Intent(this, AddVehicleActivity::class.java)
            startActivity(intent)
        }
        binding.vehicleStack.removeAllViews()
    }
    
    override fun onResume() {
        super.onResume()
        // Because the fetch runs on every resume, coming back from AddVehicleActivity or the
        // details screen reloads the list.
        fetchVehicles();
    }
    
    private fun onVehicleCardPressed(vehicle: GetVehiclesForUserQuery.GetVehiclesForUser) {
        // In select mode the tap sets the shared Facts flags, returns vehicleId with RESULT_OK and
        // finishes. The return stops the details screen from also opening.
        if (mode == Constants.Mode.SELECT) {
            Facts.PLATE_SELECTION_COMPLETED = true
            Facts.SELECTED_NUMBERPLATE = vehicle.numberplate.numberplate
            setResult(Activity.RESULT_OK,
                Intent().putExtra("vehicleId", vehicle.vehicleID))
            finish()
            return
        }
        
        val vehicleDetails = Intent(this, VehicleDetailsActivity::class.java)
        val bundle = Bundle()
        bundle.putString("vehicleId", vehicle.vehicleID);
        vehicleDetails.putExtras(bundle)
        startActivity(vehicleDetails)
    }
    
    
    /**
     * Runs in lifecycleScope, so the fetch is cancelled when the activity is destroyed. The
     * finally block removes the overlay on every exit path, including the early returns and
     * cancellation.
     */
    private fun fetchVehicles() {
        lifecycleScope.launch {
            try {
                // Loading
                startLoading(binding.root, loadingOverlay)
                delay(300)
                
                // Fetch
                val response = VehicleRepository.getVehiclesForUser()
                // GraphQL errors are logged. Any data returned alongside them is still cached
                // and shown; with no data, the failure is reported and nothing is cached.
                response.errors?.forEach { error -> Log.d(tag, error.message) }
                // Example: null data with one error shows the toast and returns before caching,
                // and the finally block still hides the overlay. Null data with no errors falls
                // through, caches null and shows the empty state.
                if (response.data?.getVehiclesForUser == null && !response.errors.isNullOrEmpty()) {
                    Toast.makeText(this@VehiclesActivity, "Could not load vehicles", Toast.LENGTH_LONG).show()
                    return@launch
                }
                
                // Cache
                SharedPrefsService.saveVehicles(response.data?.getVehiclesForUser)
                
                // Reset
                binding.vehicleStack.removeAllViews()

                // Process
                val vehicleList = response.data?.getVehiclesForUser ?: arrayListOf()
                // An empty or null list shows the noVehicles view and returns with the stack left
                // empty.
                if (vehicleList.isEmpty()) {
                    binding.noVehicles.visibility = View.VISIBLE
                    return@launch
                } else {
                    binding.noVehicles.visibility = View.GONE
                }
                
                vehicleList.forEach { vehicle ->
                    // No Voyager integration?
                    if (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
                        val plateItem = LayoutNumberplateBinding.inflate(layoutInflater)
                        plateItem.numberplate.text = vehicle.numberplate.numberplate
                        plateItem.plateWrapper.setOnClickListener {
                            onVehicleCardPressed(vehicle)
                        }
                        binding.vehicleStack.addView(plateItem.root)
                        return@forEach
                    }
                    
                    // Create card for vehicle
                    val vehicleCard = LayoutVehicleCardBinding.inflate(layoutInflater)

                    // Header
                    if (!vehicle.vehicleNickname.isNullOrEmpty()) {
                        vehicleCard.header.text = vehicle.vehicleNickname
                    } else {
                        vehicleCard.header.visibility = View.GONE
                    }

                    // Numberplate
                    vehicleCard.numberplate.text = vehicle.numberplate.numberplate

                    // Icon
                    when (vehicle.vehicleType) {
                        "Sedan" -> {
                            vehicleCard.icon.setImageResource(R.drawable.ic_sedan)
                            vehicleCard.description.text = "Coup/Sedan"
                        }
                        "Van" -> {
                            vehicleCard.icon.setImageResource(R.drawable.ic_van)
                            vehicleCard.description.text = "Van"
                        }
                        "FourWheelDrive" -> {
                            vehicleCard.icon.setImageResource(R.drawable.ic_4wd)
                            vehicleCard.description.text = "Large 4WD"
                        }
                    }

                    vehicleCard.card.setOnClickListener { onVehicleCardPressed(vehicle) }

                    binding.vehicleStack.addView(vehicleCard.root)
                }
            } catch (exception: Exception) {
                // Cancellation is rethrown so the coroutine ends normally instead of showing an
                // error toast for a screen that is going away.
                if (exception is CancellationException) throw exception
                Log.e(tag, "Failed to fetch vehicles", exception)
                Toast.makeText(this@VehiclesActivity, "Could not load vehicles", Toast.LENGTH_LONG).show()
            } finally {
                stopLoading(binding.root, loadingOverlay)
            }
        }
    }
}

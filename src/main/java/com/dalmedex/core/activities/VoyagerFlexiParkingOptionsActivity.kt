/*
 * Shows a booking screen that lists parking options as tappable cards. On creation the activity
 * fetches a form from AppRepository in a coroutine and shows a loading overlay until the call
 * ends. It then builds cards from the two URLs in the response. The voucher and monthly cards
 * appear only when their URL is present, and each opens its URL in an external viewer. The
 * Multi-Day card is always added and starts SecureMoreDatesActivity. When that child returns
 * COMPLETE_ACTIVITY, this activity passes the same code to its caller and closes.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityVoyagerFlexiParkingOptionsBinding
import com.dalmedex.core.databinding.LayoutSecureCategoryBinding
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.AppRepository
import kotlinx.coroutines.launch

class VoyagerFlexiParkingOptionsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityVoyagerFlexiParkingOptionsBinding
    private lateinit var loadingOverlay: View
    private val tag = "FlexiParkingOptions"
    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires. Any other result code leaves this screen open.
     */
    private val addStateRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Constants.RESULT_CODES.COMPLETE_ACTIVITY) {
                setResult(Constants.RESULT_CODES.COMPLETE_ACTIVITY)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoyagerFlexiParkingOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbarInclude.toolbarTitle.text = getString(R.string.create_booking_title)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener { finish() }
        // Inflated without attaching to the root. fetchFlexiParkForm hands this single view to
        // startLoading and stopLoading around the network call.
        loadingOverlay =
            layoutInflater.inflate(R.layout.layout_loading, binding.root as ViewGroup, false)

        fetchFlexiParkForm()

    }

    private fun fetchFlexiParkForm() {
        lifecycleScope.launch {
          try {
              (binding.root as ViewGroup).startLoading(loadingOverlay)

              // Errors in the response are only logged and do not stop processing, so any data
              // that came back alongside them still produces cards.
              val response = AppRepository.getFlexiParkForm()
              if (response.errors != null) {
                  response.errors?.let { errors ->
                      for (e in errors)
                          Log.d(tag, e.message)
                  }
              }
              // Plain let, not ?.let, runs even when getFlexiParkForm is null. addCategories then
              // gets null for both URLs and shows only the Multi-Day card.
              response.data?.getFlexiParkForm.let {form ->
                  addCategories(form?.flexiVoucherForm,form?.monthlySubscriptionForm)
              }
          } catch (e: Exception) {
              // On failure only the Multi-Day option is shown.
              Log.d(tag, "Failed to fetch flexipark form", e)
              addCategories(null, null)

          }finally {
              (binding.root as ViewGroup).stopLoading(loadingOverlay)


          }

        }

    }

    private fun addCategories(formUrl: String?, monthlyURL: String?) {
        // Existing cards are cleared first, so a repeated call replaces the list rather than
        // appending to it. Cards are added in a fixed order: voucher, monthly, then Multi-Day. For
        // example, if only monthlyURL is non-null, the list holds Monthly Parking followed by
        // Multi-Day Overnight.
        binding.categories.removeAllViews()
        formUrl?.let { url ->
            LayoutSecureCategoryBinding.inflate(layoutInflater, binding.categories, false).apply {
                icon.setImageResource(R.drawable.ic_flexi_logo)
                name.text = "Pre-Pay and use any time"
                description.text = "Flexi Parking Vouchers in packs of 10 or more. Buy now to lock in a rate."
                root.setOnClickListener {
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    // The URL string from the form is parsed as is, and the system chooses which
                    // app handles the VIEW intent.
                    browserIntent.data = Uri.parse(url)
                    startActivity(browserIntent)
                }

                binding.categories.addView(root)
            }
        }
        monthlyURL?.let { url ->
            LayoutSecureCategoryBinding.inflate(layoutInflater, binding.categories, false).apply {
                icon.setImageResource(R.drawable.ic_secure_category_flexi)
                name.text = "Monthly Parking"
                description.text = "Longer term parking deals available when you rent a bay"
                root.setOnClickListener {
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.data = Uri.parse(url)
                    startActivity(browserIntent)
                }

                binding.categories.addView(root)
            }
        }
        LayoutSecureCategoryBinding.inflate(layoutInflater, binding.categories, false).apply {
            icon.setImageResource(R.drawable.ic_multi_day_overnight)
            name.text = "Multi-Day Overnight"
            description.text = "Consecutive day parking with multiple entry and exits from the car park"
            root.setOnClickListener {
                goToMoreDatesSelection()
            }
            binding.categories.addView(root)


        }


    }

    private fun goToMoreDatesSelection() {
        // The string extras tell SecureMoreDatesActivity to book by days in the multi category,
        // and Mode marks it as creating a booking. Launching through addStateRequest routes its
        // result to the callback that can finish this screen.
        val intent = Intent(this, SecureMoreDatesActivity::class.java)
        val bundle = Bundle()
        bundle.putString("DurationType", "Days")
        bundle.putString("CategoryType", "multi")
        bundle.putSerializable("Mode", Constants.Mode.CREATE)
        intent.putExtras(bundle)
        addStateRequest.launch(intent)
    }

}

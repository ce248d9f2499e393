/*
 * Shows a paged payment history list. onCreate and a resume-time reload flag call
 * fetchPayableItems, which clears everything and calls loadMoreItems. loadMoreItems asks
 * BillingRepository for the page after the last loaded item's cursor, and addPayableItemsToView
 * turns each item into a row. The payableItems list and the row container must stay in step,
 * because the list's last cursor drives paging. Tapping a row opens HistoryDetailsActivity.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityHistoryBinding
import com.dalmedex.core.databinding.LayoutPayableItemBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.queries.GetPayableItemsQuery
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.PayableItemModel
import com.dalmedex.core.helpers.extensions.setupPayableItemStatus
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.helpers.extensions.toModel
import com.dalmedex.core.repository.BillingRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class HistoryActivity : AppCompatActivity() {

    /**
     * Runs on the main dispatcher, so the view updates inside launch happen on the UI thread;
     * onDestroy cancels it.
     */
    private val scope = MainScope()
    /**
     * Every item currently shown, in display order; its emptiness decides whether the
     * empty-history message appears.
     */
    private val payableItems = mutableListOf<GetPayableItemsQuery.PayableItem>()
    private lateinit var loadingOverlay: View
    private lateinit var binding: ActivityHistoryBinding
    private var currentUser: CurrentUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryBinding.inflate(layoutInflater)

        setContentView(binding.root)
        currentUser = SharedPrefsService.currentUser

        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.historyLayout, false)

        // onCreate already fetches, so clearing the flag here stops the onResume that follows
        // creation from fetching a second time.
        SharedPrefsService.removeValue("ShouldLoadHistory")

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = getString(R.string.history)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        fetchPayableItems()

        binding.loadMore.setOnClickListener { loadMoreItems() }
    }

    override fun onDestroy() {
        super.onDestroy()

        scope.cancel()
    }

    override fun onResume() {
        super.onResume()

        // Comparing with true treats a missing (null) flag as false.
        if (SharedPrefsService.getBoolean("ShouldLoadHistory") == true) {
            fetchPayableItems()
            SharedPrefsService.removeValue("ShouldLoadHistory")
        }
    }

    private fun fetchPayableItems() {
        // Views and list are both cleared before loadMoreItems, so it sees an empty list and
        // requests the first page with a null cursor.
        binding.payableItems.removeAllViews()
        payableItems.clear()
        loadMoreItems()
    }

    private fun loadMoreItems() {
        startLoading(binding.historyLayout, loadingOverlay)
        scope.launch {
            try {
                // Page on from the cursor of the last item already loaded
                val after = if (payableItems.isEmpty()) null else payableItems.last().cursor
                val result = BillingRepository.getPayableItems(after)
                // On a response with errors, nothing is added and the load-more button keeps its
                // previous visibility.
                if (!result.hasErrors()) {
                    val results = result.data?.getPayableItems
                    addPayableItemsToView(results?.payableItems)
                    // The button is hidden only when data arrived and hasMore is false; a null
                    // getPayableItems leaves it visible.
                    if (results != null && !results.hasMore) {
                        binding.loadMore.visibility = View.GONE
                    } else {
                        binding.loadMore.visibility = View.VISIBLE
                    }
                }
            } catch (ex: Exception) {
                binding.historyMessage.visibility = View.VISIBLE
                binding.historyMessage.text = getString(R.string.failed_to_load_payment_history)
            }

            // This sits outside the try, so the overlay is removed on success, error and exception
            // alike.
            stopLoading(binding.historyLayout, loadingOverlay)
        }
    }

    private fun addPayableItemsToView(payableItems: List<GetPayableItemsQuery.PayableItem?>?) {
        // A null list, or null entries within it, are skipped without adding rows.
        payableItems?.let {
            for (payableItem in payableItems) {
                payableItem?.let {
                    val item = LayoutPayableItemBinding.inflate(layoutInflater, binding.payableItems, false)
                    item.siteName.text = payableItem.siteName
                    item.timestamp.text = payableItem.timestamp.toString()
                    // A null fee or exactly 0.0 shows the free string; a fee of 12.5 goes to
                    // Money.format with the site's country and currency.
                    item.fee.text = if (payableItem.fee == null || payableItem.fee == 0.0)
                        getString(R.string.free) else Money.format(
                            amount = payableItem.fee,
                            country = payableItem.siteCountry,
                            currencyCode = payableItem.site?.currency
                        )
                    val payableItemModel = payableItem.toModel()
                    item.status.setupPayableItemStatus(payableItemModel)
                    item.root.setOnClickListener { goToPayableItem(payableItem, payableItemModel) }

                    // Appends to the activity's field, which the parameter of the same name
                    // shadows inside this method.
                    this.payableItems.add(payableItem)
                    binding.payableItems.addView(item.root)
                }
            }
        }

        // Checks the accumulated list, not this page, so an empty later page keeps the message
        // hidden.
        if (this.payableItems.isEmpty()) {
            binding.historyMessage.visibility = View.VISIBLE
        } else {
            binding.historyMessage.visibility = View.GONE
        }
    }

    private fun goToPayableItem(payableItem: GetPayableItemsQuery.PayableItem, model: PayableItemModel) {
        // The model travels through this shared field rather than the intent, so it is set before
        // startActivity.
        Facts.CURRENT_PAYABLE_ITEM_MODEL = model

        val intent = Intent(this, HistoryDetailsActivity::class.java)
        val bundle = Bundle()
        bundle.putString("Type", payableItem.type)
        bundle.putInt("ID", payableItem.iD)
        // Expiry and category extras are added only when present, so the receiving activity may
        // not find them.
        payableItem.site?.configuration?.outstandingBalanceExpiryMinutes?.let {
            bundle.putInt("OutstandingExpiry", it)
        }
        payableItem.site?.configuration?.siteCategory?.let {
            bundle.putSerializable("SiteCategory", it)
        }
        intent.putExtras(bundle)
        startActivity(intent)
    }
}

/*
 * Shows the loading overlay, reads the payment option ID from the intent and asks
 * BillingRepository for a Windcave tokenization session on a main-thread coroutine. If the request
 * succeeds, the returned hpp URL is loaded into the WebView and the overlay is hidden. If it
 * fails, the error code picks the text of a dialog. The toolbar, back press, action button and
 * dialog OK all go through closeActivity, which keeps the overlay up for three seconds before
 * finishing. Cancelling the scope in onDestroy stops any pending request or delay.
 */
package com.dalmedex.core.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.apollographql.apollo.api.Input
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityWindcaveTokenizeBinding
import com.dalmedex.core.graphql.type.CreateWindcaveTokenizationSessionInput
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.BillingRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WindcaveTokenizeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWindcaveTokenizeBinding
    private lateinit var loadingOverlay: View

    /**
     * MainScope runs on the main dispatcher, so the coroutines below can touch views directly.
     */
    private val scope = MainScope()

    /**
     * Null only when the intent has no extras.
     */
    private var paymentOptionId: Int? = null
    /**
     * Becomes true on the WebView's first history update and is never reset.
     */
    private var firstLoad: Boolean = false

    /**
     * Attached in loadWindcaveWebView before loadUrl, so it also sees the first navigation.
     */
    private var windcaveWebViewClient: WebViewClient = object : WebViewClient() {
        override fun doUpdateVisitedHistory(
            view: WebView,
            url: String,
            isReload: Boolean
        ) {
            super.doUpdateVisitedHistory(view, url, isReload)
            if (!firstLoad) {
                firstLoad = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWindcaveTokenizeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        val toolbarBinding = binding.toolbarInclude
        toolbarBinding.toolbarTitle.text = getString(R.string.add_payment_method)

        toolbarBinding.toolbar.setNavigationOnClickListener {
            closeActivity()
        }

        // Hidden again by createWindcaveSession on success or by handleErrorCode on failure.
        binding.root.startLoading(loadingOverlay)

        intent?.extras?.let {
            // getInt returns 0 when the key is absent, so extras without this key give 0, not
            // null.
            paymentOptionId = it.getInt("PaymentOptionID")
        }

        createWindcaveSession()

        enableBackButton()
    }

    private fun closeActivity() {
        // Each call starts its own three-second wait, and finish runs after the first one ends.
        binding.root.startLoading(loadingOverlay)
        scope.launch {
            // Keep the loading overlay shown briefly before finishing
            delay(3000)
            binding.root.stopLoading(loadingOverlay)
            finish()
        }
    }

    override fun onBackPressed() {
        closeActivity()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun enableBackButton() {
        binding.actionButton.run {
            alpha = 1f
            isClickable = true
            isEnabled = true
            setOnClickListener {
                closeActivity()
            }
        }
    }

    private fun createWindcaveSession() {
        scope.launch {
            try {
                // Suspends on the main scope. If the activity is destroyed meanwhile, cancellation
                // arrives as a CancellationException.
                val result = BillingRepository.createWindcaveTokenizationSession(CreateWindcaveTokenizationSessionInput(paymentOptionId = Input.optional(paymentOptionId)))

                if (result.hasErrors()) {
                    result.errors?.forEach {
                        Log.d("TEMP_TAG", it.message)
                    }
                    // Only the first error's extensions.code picks the dialog. If extensions is
                    // missing or not a map, this line throws, and the catch below shows the
                    // default error dialog.
                    val errorCode = (result.errors!![0].customAttributes["extensions"] as LinkedHashMap<*, *>)["code"].toString()
                    handleErrorCode(errorCode)
                    return@launch
                }

                val response = result.data?.createWindcaveTokenizationSession

                // If data or the session field is null, no page loads but the overlay is still
                // hidden.
                response?.let { loadWindcaveWebView(it.hpp) }
                binding.root.stopLoading(loadingOverlay)
            } catch (e: Exception) {
                // Rethrowing lets cancellation from onDestroy end the coroutine instead of showing
                // the error dialog.
                if (e is CancellationException) throw e
                Log.d("TEMP_TAG", "Failed to get windcave tokenization session", e)
                // An empty code matches neither branch, so the default message appears with an
                // empty title.
                handleErrorCode("")
            }
        }
    }

    private fun loadWindcaveWebView(hppUrl: String) {
        binding.windcaveTokenizeWebView.settings.javaScriptEnabled = true
        binding.windcaveTokenizeWebView.webViewClient = windcaveWebViewClient

        binding.windcaveTokenizeWebView.loadUrl(hppUrl)
    }

    /**
     * Matches are case-insensitive substrings. For example, "MAX_PAYMENT_OPTION_LIMIT_REACHED"
     * takes both its title and its message from string resources, while other codes keep the
     * passed title and the generic message.
     */
    private fun handleErrorCode(error: String, errorTitle: String = "") {
        binding.root.stopLoading(loadingOverlay)
        var errorMessage = "Something went wrong, please try again."
        var errorTitle = errorTitle

        if (error.contains("PAYMENT_OPTION_ERROR", true)) {
            errorMessage = "An error occurred while attempting to tokenize a new payment option."
        } else if (error.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", true)) {
            errorMessage = getString(R.string.max_card_message)
            errorTitle = getString(R.string.max_card_title)
        }

        MaterialAlertDialogBuilder(this).apply {
            setTitle(errorTitle)
            setMessage(errorMessage)
            // OK reuses closeActivity, so closing from the dialog has the same delay as the other
            // close paths.
            setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                closeActivity()
            }
        }.show()
    }
}

/*
 * Shows the access codes cached by DalmedexManager as a list, inflating one row layout per code
 * into the codes container each time the view is created, so the list reflects the cache at that
 * moment and is not refreshed while shown.
 */
package com.dalmedex.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalmedex.core.databinding.FragmentAccessCodesBinding
import com.dalmedex.core.databinding.LayoutAccessCodeBinding
import com.dalmedex.sdk.managers.DalmedexManager

class AccessCodesFragment: Fragment() {

    // Views
    private lateinit var binding: FragmentAccessCodesBinding
    private lateinit var inflater: LayoutInflater

    companion object {
        @JvmStatic
        fun newInstance() = AccessCodesFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.inflater = inflater

        binding = FragmentAccessCodesBinding.inflate(inflater, container, false)

        val accessCodes = DalmedexManager.getInstance().accessCodes

        // Clean current codes
        binding.codes.removeAllViews()

        // Add codes
        for (code in accessCodes) {
            // Each row is inflated without a parent and then added to the container, so the
            // container's addView supplies its layout placement.
            val codeBinding = LayoutAccessCodeBinding.inflate(inflater, null, false)

            codeBinding.code.setText(code.code)
            codeBinding.expiry.setText(code.expiry)

            binding.codes.addView(codeBinding.root)
        }

        return binding.root
    }
}

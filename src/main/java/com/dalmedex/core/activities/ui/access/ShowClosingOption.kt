/*
 * Selects the close button and shows its indeterminate closing text. It then sets continueWifiLoop
 * to true and starts the Wi-Fi loop for the access button.
 */
package com.dalmedex.core.activities.ui.access

import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutSessionOptionBinding

private suspend fun AccessFragment.showClosingOption(optionLayout: LayoutSessionOptionBinding) {

    continueWifiLoop = true

    selectedOption = optionLayout.option.closeButton
    selectedOption?.accessButtonText?.text = getString(R.string.closing_indeterminate)

    startWifiLoopForAccessButton()

}

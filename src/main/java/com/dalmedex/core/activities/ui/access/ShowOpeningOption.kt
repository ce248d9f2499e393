/*
 * Selects the open button and shows its indeterminate opening text. It then sets continueWifiLoop
 * to true and starts the Wi-Fi loop for the access button.
 */
package com.dalmedex.core.activities.ui.access

import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutSessionOptionBinding

private suspend fun AccessFragment.showOpeningOption(optionLayout: LayoutSessionOptionBinding) {

    continueWifiLoop = true

    selectedOption = optionLayout.option.openButton
    selectedOption?.accessButtonText?.text = getString(R.string.opening_indeterminate)

    startWifiLoopForAccessButton()

}

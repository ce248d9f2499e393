/*
 * Flags the Wi-Fi loop to continue, records the bound option as selected, shows an indeterminate
 * opening notice, then starts the loop.
 */
package com.dalmedex.core.services.parks

import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutSessionOptionBinding

suspend fun ParkingOptionsService.populateOptionLayoutWifiLoop(
    binding: LayoutSessionOptionBinding
) {
    continueWifiLoop = true
    selectedOption = binding.option
    binding.option.actionNotice.text = context.getString(R.string.opening_indeterminate)
    startWifiLoopForAccessButton()
}

/*
 * Holds a redeem outcome and, optionally, the group returned by the beacon redeem mutation.
 */
package com.dalmedex.core.ui.screens

import com.dalmedex.core.graphql.mutations.RedeemGroupAccessFromBeaconMutation

internal data class RedeemAlert(val status: RedeemStatus, val group: RedeemGroupAccessFromBeaconMutation.RedeemGroupAccessFromBeacon? = null)

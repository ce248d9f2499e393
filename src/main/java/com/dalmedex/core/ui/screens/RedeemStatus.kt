/*
 * Lists the possible redeem outcomes: none yet, succeeded, or failed.
 */
package com.dalmedex.core.ui.screens

internal enum class RedeemStatus {
    NONE,
    SUCCEEDED,
    FAILED
}

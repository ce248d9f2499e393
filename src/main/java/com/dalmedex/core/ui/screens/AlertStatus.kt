/*
 * An enum of five alert states: NONE, one claim failure and three claim-all outcomes.
 */
package com.dalmedex.core.ui.screens

enum class AlertStatus {
    NONE,
    CLAIM_FAILED,
    CLAIM_ALL_FAILED,
    CLAIM_ALL_SUCCEEDED,
    CLAIM_ALL_CONFIRMATION
}

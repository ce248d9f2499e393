/*
 * Function object with an empty invoke, so calling it has no effect.
 */
package com.dalmedex.core.ui.screens.vessels

object ShowAlertNoOp : () -> Unit {
    override fun invoke() {}
}

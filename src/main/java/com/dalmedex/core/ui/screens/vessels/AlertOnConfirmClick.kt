/*
 * Stateless confirm handler: a function object whose invoke does nothing.
 */
package com.dalmedex.core.ui.screens.vessels

object AlertOnConfirmClick: () -> Unit {
    override fun invoke() {}
}

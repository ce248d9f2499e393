/*
 * Stateless dismiss handler: a function object whose invoke does nothing.
 */
package com.dalmedex.core.ui.screens.vessels

object AlertOnDismissClick: () -> Unit {
    override fun invoke() {}
}

/*
 * A zero-argument callback whose invoke does nothing when called.
 */
package com.dalmedex.core.ui.screens.claimPlate

internal object GraphQLErrorConfirmNoOp : Function0<Unit> {
    override operator fun invoke() {
    }
}

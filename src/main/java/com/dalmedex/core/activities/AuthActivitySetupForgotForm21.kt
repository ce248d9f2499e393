/*
 * Checks the forgot-password form by trimming the entered email and returning validateEmail's
 * result.
 */
package com.dalmedex.core.activities

private class AuthActivitySetupForgotForm21 (
    private val authActivity: AuthActivity
) : Function0<String?> {
    override fun invoke(): String? = with(authActivity) { validateEmail(binding.includedForgot.emailEditText.text.trim().toString()) }
}

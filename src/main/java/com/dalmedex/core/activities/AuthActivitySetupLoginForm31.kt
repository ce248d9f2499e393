/*
 * Wraps validateLoginForm as a no-argument function that returns its result.
 */
package com.dalmedex.core.activities

private class AuthActivitySetupLoginForm31 (
    private val authActivity: AuthActivity
) : Function0<String?> {
    override fun invoke(): String? = authActivity.validateLoginForm()
}

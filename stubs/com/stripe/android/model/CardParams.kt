/*
 * Stand-in for Stripe's CardParams (a billing SDK, not rebuilt): only a holder of the card the user
 * typed, handed on to the app's payment gateways as Stripe's parameter map.
 */
package com.stripe.android.model

class CardParams(
    val number: String,
    val expMonth: Int,
    val expYear: Int,
    val cvc: String? = null,
) {
    fun toParamMap(): Map<String, Any> =
        mapOf("card" to listOfNotNull("number" to number, "exp_month" to expMonth, "exp_year" to expYear, cvc?.let { "cvc" to it }).toMap())
}

/*
 * Formats a card preview for display: null gives a prompt, up to four characters become a padded
 * last group, and longer previews are masked and split into fours.
 */
package com.dalmedex.core.helpers

object Card {
    fun format(preview: String?): String {
        if (preview == null) {
            return "Add a payment method"
        }

        if (preview.length <= 4) {
            return "**** **** **** ${preview.padEnd(4, '*')}"
        }

        var formatted = ""


        preview.replace(".", "*").forEachIndexed { index, char ->
            if (index != 0 && index % 4 == 0) {
                formatted += " "
            }

            formatted += char
        }

        return formatted
    }
}

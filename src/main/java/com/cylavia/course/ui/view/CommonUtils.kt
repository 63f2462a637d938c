/*
 * Formats a value as a price string with exactly two decimals, or returns empty for null or blank
 * input.
 */
package com.cylavia.course.ui.view

import java.math.BigDecimal

object CommonUtils {


    fun formatPrice(price: Any?): String {
        var price: String? = price?.toString() ?: return ""
        if (price.toString().isNotBlank()) {
            // Rounds half up, so 12.345 becomes 12.35 and 7 becomes 7.00.
            price = BigDecimal(price.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            return price
        } else {
            return ""
        }
    }
}

/*
 * Shortens a review count for display, switching from locale number formatting to "k" and "m"
 * suffixes as the count grows.
 */
package com.brabevel.core.util.extensions

import java.text.DecimalFormatSymbols
import java.text.NumberFormat

fun NumberFormat.formatReviewNumber(reviewCount: Long): String {
    return when {
        // Zero or a negative count is shown as the default locale's infinity symbol.
        reviewCount <= 0 -> DecimalFormatSymbols.getInstance().infinity
        reviewCount < 10_000 -> format(reviewCount.toDouble())
        // For example 12_345 gives "12.3k"; 2_500_000 falls through to the next branch and gives
        // "2.5m".
        reviewCount < 1_000_000 -> String.format("%.1fk", reviewCount / 1000.0)
        reviewCount / 1000000.0 < Double.MAX_VALUE -> String.format(
            "%.1fm",
            reviewCount / 1000000.0
        )
        else -> String.format("%.1fm", Double.MAX_VALUE)
    }
}

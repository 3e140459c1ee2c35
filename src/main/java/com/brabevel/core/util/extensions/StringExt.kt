/*
 * Turns strings into styled text and color palettes. A color string is parsed with fallbacks and
 * then expanded into a theme or surface ColorVariant through the Int palette builders.
 */
package com.brabevel.core.util.extensions

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.text.HtmlCompat
import com.brabevel.core.map.models.ColorVariant

fun String.toHtmlSpanned(): Spanned {
    return HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Colors [0, firstSpanEnd) with the first color and [firstSpanEnd, secondSpanEnd) with the second.
 * The ends must be ordered and within the string, or setSpan throws.
 */
fun String.formatWithDifferentColors(
    firstColor: Int,
    secondColor: Int,
    firstSpanEnd: Int,
    secondSpanEnd: Int
): Spannable {
    return SpannableString(this).apply {
        setSpan(
            ForegroundColorSpan(firstColor),
            0,
            firstSpanEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setSpan(
            ForegroundColorSpan(secondColor),
            firstSpanEnd,
            secondSpanEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

@SuppressLint("LogNotTimber")
fun String.toColorInt(defaultColorString: String): Int {
    // A bare hex value gets a "#" prefix, so "3366CC" becomes "#3366CC".
    val colorValue = if (!this.startsWith("#")) "#${this.trim()}" else this.trim()
    // If the input doesn't parse, the default string is tried as given, without adding a prefix;
    // if that also fails, the result is black.
    return try {
        Color.parseColor(colorValue)
    } catch (ignore: Exception) {
        // Fallback to default
        try {
            Color.parseColor(defaultColorString)
        } catch (ignore: Exception) {
            Color.BLACK
        }
    }
}

fun String.toSurfaceColorVariants(defaultColorString: String): ColorVariant {
    val surfaceColorVariantsInt =
        this.toColorInt(defaultColorString).toSurfaceColorVariations()
    return ColorVariant(surfaceColorVariantsInt)
}

fun String.toThemeColorVariants(defaultColorString: String): ColorVariant {
    val themeColorVariantByPrimary =
        this.toColorInt(defaultColorString).toThemeColorVariations()
    return ColorVariant(themeColorVariantByPrimary)
}

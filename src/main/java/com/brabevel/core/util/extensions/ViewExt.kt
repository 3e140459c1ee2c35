/*
 * Replaces a view's background with a rounded rectangle that has a fill and a border, with sizes
 * given in dp.
 */
package com.brabevel.core.util.extensions

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import com.mapbox.android.gestures.Utils

fun View.setRoundedBackground(
    @ColorInt backgroundColor: Int,
    @ColorInt strokeColor: Int,
    cornerRadiusDp: Float,
    strokeWidthDp: Float
) {
    val gradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = Utils.dpToPx(cornerRadiusDp)
        setColor(backgroundColor)
        // The stroke width is truncated to whole pixels, so a dp value that converts to under 1px
        // gives a width of 0.
        setStroke(Utils.dpToPx(strokeWidthDp).toInt(), strokeColor)
    }
    background = gradientDrawable
}

/*
 * Loads or recolors drawables with a tint, taking either a color value or a color resource.
 */
package com.brabevel.core.util.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun Context.getDrawableWithTintColor(@DrawableRes drawableRes: Int, @ColorInt tintColor: Int) =
    ContextCompat.getDrawable(this, drawableRes)
        ?.also {
            // The tint is applied to the wrapper from DrawableCompat.wrap, but the function
            // returns the drawable from getDrawable; the result is null when that lookup gives
            // null.
            DrawableCompat.setTint(DrawableCompat.wrap(it), tintColor)
        }

/**
 * getDrawableWithTintColor for callers that name the context instead of calling it on the context.
 */
@JvmName("getDrawableWithTintColorOf")
fun getDrawableWithTintColor(context: Context, @DrawableRes drawableRes: Int, @ColorInt tintColor: Int) =
    context.getDrawableWithTintColor(drawableRes, tintColor)

/**
 * Unlike getDrawableWithTintColor, the colorRes argument here is a color resource ID, resolved
 * through this Context.
 */
fun Context.tintDrawable(drawable: Drawable, colorRes: Int) {
    DrawableCompat.setTint(
        DrawableCompat.wrap(drawable),
        ContextCompat.getColor(this, colorRes)
    )
}

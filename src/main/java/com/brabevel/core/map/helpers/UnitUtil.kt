/*
 * Scales dp by density: 10 dp at 320 dpi gives 20 px.
 */
package com.brabevel.core.map.helpers

import android.util.DisplayMetrics

/**
 * Unit conversions for views.
 */
object UnitUtil {
    fun convertDpToPixel(dp: Float, densityDpi: Int): Float = dp * densityDpi / DisplayMetrics.DENSITY_DEFAULT
}

/*
 * Builds 11-step lightness palettes from a single ColorInt by converting it to HSL, varying only
 * the lightness, and converting each stop back to an opaque ColorInt. Theme palettes bracket the
 * color between lighter and darker stops. Surface palettes run from an extreme of lightness toward
 * the color. The v0 to v1000 properties read the stops out of a ColorVariantType.
 */
package com.brabevel.core.util.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * The mask drops the alpha channel and the six-digit hex string is parsed back, so the result is
 * always fully opaque; for example HSLToColor 0x803366CC gives "#3366CC", which parses to
 * 0xFF3366CC.
 */
internal fun Triple<Float, Float, Float>.hslTripleToColorInt(): Int {
    val hslFloatArray = floatArrayOf(first, second, third)
    return Color.parseColor("#%06X".format(0xFFFFFF and ColorUtils.HSLToColor(hslFloatArray)))
}

/**
 * colorToHSL fills the array with hue in [0, 360) and saturation and lightness in [0, 1].
 */
internal fun toColorHSLTriple(int: Int): Triple<Float, Float, Float> {
    val array = FloatArray(3)
    ColorUtils.colorToHSL(int, array)
    return Triple(array[0], array[1], array[2])
}

fun Int.toSurfaceColorVariations(): List<Int> {
    val hslTriple = toColorHSLTriple(this)
    return hslTriple.generateSurfaceColorVariations().map {
        it.hslTripleToColorInt()
    }
}

fun Int.toThemeColorVariations(): List<Int> {
    val hslTriple = toColorHSLTriple(this)
    return hslTriple.generateThemeColorVariations().map {
        it.hslTripleToColorInt()
    }
}

/**
 * Generates lightness variations for a single color given as an HSL [Triple].
 * Hue is the first component; saturation and lightness are in [0, 1].
 * @return 11 HSL triples that end with the color's own lightness
 * @see ColorUtils.HSLToColor
 */

internal fun Triple<Float, Float, Float>.generateSurfaceColorVariations(): List<Triple<Float, Float, Float>> {
    val (hue, saturation, lightness) = this
    val colorStops = mutableListOf<Triple<Float, Float, Float>>()
    val scaledV = lightness * 100

    // A light color (lightness at least 0.5) gets stops climbing from black: lightness 0.6 gives
    // step 6 and stops 0.0, 0.06 up to 0.6. A dark color gets stops falling from white: lightness
    // 0.2 gives step 8 and stops 1.0, 0.92 down to 0.2.
    if (scaledV >= 50) {
        val step = scaledV / 10

        for (i in 0..10) {
            colorStops.add(Triple(hue, saturation, (scaledV - (10 - i) * step) / 100))
        }
    } else {
        val step = (100 - scaledV) / 10

        for (i in 0..10) {
            colorStops.add(Triple(hue, saturation, (scaledV + (10 - i) * step) / 100))
        }
    }

    return colorStops
}

/**
 * Each call builds a new variant, which computes its whole palette immediately.
 */
fun getTheme(themeColor: Int): ColorVariantType = ColorVariantType.THEME(themeColor)
fun getSurface(surfaceColor: Int): ColorVariantType = ColorVariantType.SURFACE(surfaceColor)

/**
 * Alpha is ignored; for example 0xFF3366CC becomes "#3366CC".
 */
val Int.toHexColor: String
    get() = String.format("#%02X%02X%02X", (this shr 16) and 0xFF, (this shr 8) and 0xFF, this and 0xFF)

/**
 * Both branches are needed because each subclass declares its own variations field rather than the
 * base class holding it; the same holds for every vN property below.
 */
val ColorVariantType.v0: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v0
        is ColorVariantType.SURFACE -> variations.v0
    }
val ColorVariantType.v100: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v100
        is ColorVariantType.SURFACE -> variations.v100
    }
val ColorVariantType.v200: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v200
        is ColorVariantType.SURFACE -> variations.v200
    }
val ColorVariantType.v300: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v300
        is ColorVariantType.SURFACE -> variations.v300
    }
val ColorVariantType.v400: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v400
        is ColorVariantType.SURFACE -> variations.v400
    }
val ColorVariantType.v500: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v500
        is ColorVariantType.SURFACE -> variations.v500
    }
val ColorVariantType.v600: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v600
        is ColorVariantType.SURFACE -> variations.v600
    }
val ColorVariantType.v700: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v700
        is ColorVariantType.SURFACE -> variations.v700
    }
val ColorVariantType.v800: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v800
        is ColorVariantType.SURFACE -> variations.v800
    }
val ColorVariantType.v900: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v900
        is ColorVariantType.SURFACE -> variations.v900
    }
val ColorVariantType.v1000: Int
    @ColorInt
    get() = when (this) {
        is ColorVariantType.THEME -> variations.v1000
        is ColorVariantType.SURFACE -> variations.v1000
    }

/**
 * Generates lightness variations for a single color given as an HSL [Triple]:
 * five lighter stops, the color itself and five darker stops.
 * Hue is the first component; saturation and lightness are in [0, 1].
 * @return 11 HSL triples, lightest first
 * @see ColorUtils.HSLToColor
 */

internal fun Triple<Float, Float, Float>.generateThemeColorVariations(): List<Triple<Float, Float, Float>> {
    val (hue, saturation, lightness) = this
    // These steps split the range above the color up to 0.97, and the range below it down to 0.15,
    // into five parts each. For lightness 0.5 the upper step is 0.094, so the first stop is 0.97,
    // and the lower step is 0.07, so the last stop is 0.15. A lightness outside [0.15, 0.97] makes
    // a step negative.
    val maxLightnessStep = (0.97f - lightness) / 5
    val minLightnessStep = (lightness - 0.15f) / 5
    val colorStops = mutableListOf<Triple<Float, Float, Float>>()

    repeat(5) {
        colorStops.add(Triple(hue, saturation, lightness + (5 - it) * maxLightnessStep))
    }

    // The input triple is added unchanged, so index 5 is exactly the source color.
    colorStops.add(this)

    repeat(5) {
        colorStops.add(Triple(hue, saturation, lightness - (it + 1) * minLightnessStep))
    }

    return colorStops
}

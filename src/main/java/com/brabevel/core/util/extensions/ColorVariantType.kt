/*
 * Wraps a source color as either a theme or a surface palette. Each subclass converts the color to
 * HSL when constructed, generates its 11 stops, converts them to ColorInts and stores them as a
 * ColorVariant for the vN properties to read.
 */
package com.brabevel.core.util.extensions

import com.brabevel.core.map.models.ColorVariant

sealed class ColorVariantType {
    class THEME(colorInt: Int) : ColorVariantType() {
        val variations: ColorVariant = toColorHSLTriple(colorInt).generateThemeColorVariations()
            .map { it.hslTripleToColorInt() }
            .let(::ColorVariant)
    }

    class SURFACE(colorInt: Int) : ColorVariantType() {
        val variations: ColorVariant = toColorHSLTriple(colorInt).generateSurfaceColorVariations()
            .map { it.hslTripleToColorInt() }
            .let(::ColorVariant)
    }
}

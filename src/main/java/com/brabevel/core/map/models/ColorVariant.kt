/*
 * Holds the eleven shades of one color palette, v0 through v1000, and exposes v500 as the base
 * color. Shades can be passed one by one or as a list read by position, and toString prints every
 * shade in hex.
 */
package com.brabevel.core.map.models

import okhttp3.internal.toHexString

/**
 * The List constructor reads only indices 0 to 10, so extra entries are ignored and a shorter list
 * throws IndexOutOfBoundsException.
 */
data class ColorVariant(
    val v0   : Int,
    val v100 : Int,
    val v200 : Int,
    val v300 : Int,
    val v400 : Int,
    val v500 : Int,
    val v600 : Int,
    val v700 : Int,
    val v800 : Int,
    val v900 : Int,
    val v1000: Int
) {

    /**
     * Base color of the variant
     */
    val baseColor = v500

    /**
     * Constructor with List.
     * [variants] should hold at least 11 colors, in the order v0, v100, ..., v1000.
     */
    constructor(variants: List<Int>): this(
        variants[0],
        variants[1],
        variants[2],
        variants[3],
        variants[4],
        variants[5],
        variants[6],
        variants[7],
        variants[8],
        variants[9],
        variants[10]
    )

    /**
     * Each value goes through toHexString, so 0xFF2196F3 prints as ff2196f3, and trimIndent strips
     * the template's shared leading indent.
     */
    override fun toString() =
        """
            Variants are: 
            v0: ${v0.toHexString()}
            v100: ${v100.toHexString()}
            v200: ${v200.toHexString()}
            v300: ${v300.toHexString()}
            v400: ${v400.toHexString()}
            v500: ${v500.toHexString()}
            v600: ${v600.toHexString()}
            v700: ${v700.toHexString()}
            v800: ${v800.toHexString()}
            v900: ${v900.toHexString()}
            v1000: ${v1000.toHexString()}
        """.trimIndent()
}

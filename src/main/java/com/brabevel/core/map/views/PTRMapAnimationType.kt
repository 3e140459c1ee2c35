package com.brabevel.core.map.views

/**
 * How the map camera moves to what is shown: the standard animation, none, or a fly-over that
 * fades the loading overlay out.
 */
enum class PTRMapAnimationType { standard, none, flyOver }

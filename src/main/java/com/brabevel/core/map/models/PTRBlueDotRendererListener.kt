package com.brabevel.core.map.models

/**
 * Gives the blue dot renderer what to draw and the map's view port.
 */
interface PTRBlueDotRendererListener {
    fun onBlueDotParametersRequested(): PTRRenderInfo?

    fun getViewPort(): IntArray?
}

package com.brabevel

import com.brabevel.core.map.models.PTRMapMarker

/** Hands the camera's zoom to a marker so it can scale itself. */
internal class MarkerScaler(private val zoom: Double) : (PTRMapMarker) -> Unit {
    override fun invoke(marker: PTRMapMarker) {
        marker.updateScale(zoom)
    }
}

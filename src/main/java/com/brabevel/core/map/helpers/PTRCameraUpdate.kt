/*
 * Lets a caller change only some camera fields: getCameraPosition merges the set ones over the
 * map's current camera.
 */
package com.brabevel.core.map.helpers

import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap

/**
 * A camera update where -1 (or no target/padding) keeps the map's current value.
 */
class PTRCameraUpdate(
    var bearing: Double = -1.0,
    var target: LatLng? = null,
    var tilt: Double = -1.0,
    var zoom: Double = -1.0,
    var padding: DoubleArray? = null
) : CameraUpdate {

    override fun getCameraPosition(mapboxMap: MapboxMap): CameraPosition {
        val current = mapboxMap.cameraPosition
        // Example: zoom 18 with everything else unset gives the current target, tilt, bearing and
        // padding at zoom 18.
        return CameraPosition(
            target ?: current.target,
            if (zoom != -1.0) zoom else current.zoom,
            if (tilt != -1.0) tilt else current.tilt,
            if (bearing != -1.0) bearing else current.bearing,
            padding ?: current.padding
        )
    }
}

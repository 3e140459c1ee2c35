/*
 * Chains a fly-over camera move after an earlier camera step. On success it queues a fly-over
 * update centred on the given bounds through PathCameraController. On failure it hands the error
 * straight to the caller's callback without queuing anything.
 */
package com.brabevel

import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.brabevel.core.map.helpers.PTRCameraUpdate
import com.brabevel.core.map.helpers.PTRCameraUpdateRequest
import com.brabevel.core.map.models.CameraRequestType
import com.brabevel.core.map.views.PTRMapFragment

internal class FlyOverCameraCallback(

    private val bounds: LatLngBounds,

    private val zoomOffset: Double,

    private val callback: ((error: String?) -> Unit)
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        if (error != null) {
            callback(error)
            return
        }
        // Uses the shared fly-over heading and tilt, and sets zoom 0.1 above zoomOffset, so an
        // offset of 15.0 gives zoom 15.1.
        val cameraUpdate = PTRCameraUpdate(
            bearing = PTRMapFragment.flyOverAnimationHeading,
            target = bounds.center,
            tilt = PathCameraController.flyOverTiltAngle,
            zoom = 0.1 + zoomOffset
        )
        // The caller's callback is handed to the queued request together with the FlyOver request
        // type.
        val cameraUpdateRequest =
            PTRCameraUpdateRequest(cameraUpdate, CameraRequestType.FlyOver, callback)
        PathCameraController.addCameraUpdateRequest(cameraUpdateRequest)
    }
}

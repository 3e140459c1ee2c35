package com.brabevel.core.map.helpers

import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.brabevel.core.map.models.CameraRequestType

/**
 * A camera update queued for the map, how to apply it, and what to call when done (with an error
 * message, or null).
 */
class PTRCameraUpdateRequest(
    val cameraUpdate: CameraUpdate,
    val cameraRequestType: CameraRequestType,
    val onComplete: (String?) -> Unit
)

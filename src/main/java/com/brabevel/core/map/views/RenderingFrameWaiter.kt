/*
 * Frame listener that waits for a fully rendered frame, then cancels the fragment's tile-load
 * timeout, unregisters itself and calls the optional callback with null.
 */
package com.brabevel.core.map.views

import com.mapbox.mapboxsdk.maps.MapView
import com.brabevel.PathCameraController

// region INLINE FUNCTION WRAPPER
class RenderingFrameWaiter internal constructor(
    private val fragment: PTRMapFragment,
    private val callback: ((Any?) -> Unit)?
): MapView.OnDidFinishRenderingFrameListener {

    override fun onDidFinishRenderingFrame(fullyRendered: Boolean) {
        // Partial frames, or any frame while PathCameraController is enabled, are ignored, and the
        // listener stays registered.
        if (fullyRendered && !PathCameraController.enabled.get()) {
            fragment.loadTileTimeoutRunner?.cancel(true)
            fragment.mapView?.removeOnDidFinishRenderingFrameListener(this)
            callback?.invoke(null)
        }
    }
}
// endregion

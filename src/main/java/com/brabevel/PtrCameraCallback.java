/*
 * Camera-animation callback for a Mapbox map: on finish it records the map's current camera
 * position in PathCameraController, or null when the map reference is absent or cleared, then
 * signals success to the request's onComplete with a null argument; on cancel it passes a message
 * string instead.
 */
package com.brabevel;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.brabevel.core.map.helpers.PTRCameraUpdateRequest;

import java.lang.ref.Reference;

public final class PtrCameraCallback implements MapboxMap.CancelableCallback {
    final PTRCameraUpdateRequest request;

    PtrCameraCallback(PTRCameraUpdateRequest request) {
        this.request = request;
    }

    @Override
    public final void onFinish() {
        CameraPosition position = null;
        Reference reference = PathCameraController.INSTANCE.getMapBoxMap();
        if (reference != null) {
            MapboxMap map = (MapboxMap) reference.get();
            if (map != null) {
                position = map.getCameraPosition();
            }
        }

        // Stored before onComplete runs, so the position is already updated when the completion
        // handler executes.
        PathCameraController.INSTANCE.setLastCameraPosition(position);
        request.getOnComplete().invoke(null);
    }

    @Override
    public final void onCancel() {
        request.getOnComplete().invoke("cancelled camera operation");
    }
}

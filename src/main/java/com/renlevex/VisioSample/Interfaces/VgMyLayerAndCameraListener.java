package com.renlevex.VisioSample.Interfaces;

/**
 * Told by a layer and camera handler before the focused layer changes and around view mode
 * changes.
 */
public interface VgMyLayerAndCameraListener {
    void layerWillChangeFrom(VgMyLayerAndCameraHandler handler, String layerName, String buildingName);

    void modeWillChange(VgMyLayerAndCameraHandler handler, VgMyLayerAndCameraHandler.VgMyViewMode newMode);

    void modeDidChange(VgMyLayerAndCameraHandler handler, VgMyLayerAndCameraHandler.VgMyViewMode newMode);
}

package com.renlevex.VisioSample.Interfaces;

import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgPosition;

/**
 * Moves the camera between the layers (floors) of the map and the views of a building.
 */
public interface VgMyLayerAndCameraHandler {
    /**
     * eVgViewModeFloor shows one layer, eVgViewModeBuilding the stacked layers of a building and
     * eVgViewModeGlobal the whole map.
     */
    enum VgMyViewMode {
        eVgViewModeFloor,
        eVgViewModeBuilding,
        eVgViewModeGlobal
    }

    CharSequence getFocusedLayerName();

    boolean hasBuilding(String buildingName);

    void goTo(VgMyViewMode newMode, String layerName, String buildingName, boolean animated);

    void gotoViewpoint(VgIViewPoint newViewPoint, String floorName, boolean animated);

    void gotoLookAtPosition(VgPosition lookAtPosition, String layerName, boolean animated);

    void release();
}

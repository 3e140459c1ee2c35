package com.renlevex.VisioSample.Interfaces;

import com.renlevex.libVisioMove.VgPosition;

/**
 * Receives the position, floor and accuracy reported under a location provider's name.
 */
public interface VgMyLocationListener {
    void notifyPositionDidChange(String providerName, VgPosition position);

    void notifyFloorDidChange(String providerName, String floor);

    void notifyAccuracyDidChange(String providerName, double accuracy);

    void notifyLocationProviderEnabled(String providerName);

    void notifyLocationProviderDisabled(String providerName);
}

package com.renlevex.VisioSample.Interfaces;

/**
 * A named source of positions registered with VgMyLocationManager.
 */
public interface VgMyLocationProvider {
    String getName();

    void enable();

    void disable();

    boolean isEnabled();
}

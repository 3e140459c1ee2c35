package com.renlevex.VisioSample.Interfaces;

/**
 * A display anchored to a position of the map, such as a bubble over a place.
 */
public interface VgMyAnchoredDisplay extends VgMyDisplayable {
    void clear();

    void release();
}

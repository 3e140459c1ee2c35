package com.renlevex.VisioSample.Interfaces;

import com.renlevex.libVisioMove.VgIRouteRequestParameters;

/**
 * Builds a route request from route points (0 is the start, 7 the end) and computes it.
 */
public interface VgMyRouteCreator {
    boolean setRoutePoint(int index, String id);

    boolean isRoutePointSet(int index);

    void computeRoute();

    VgIRouteRequestParameters editRoutingRequestParameters();

    void setAvoidStairs(boolean willAvoidStairs);

    void updateModality(boolean is2DModality);

    void release();
}

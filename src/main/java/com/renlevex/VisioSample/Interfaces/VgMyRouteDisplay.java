package com.renlevex.VisioSample.Interfaces;

import com.renlevex.libVisioMove.VgIRouteConstRefPtr;

/**
 * Draws a computed route. createRouteObjects returns whether there is something to show.
 */
public interface VgMyRouteDisplay {
    boolean createRouteObjects(VgIRouteConstRefPtr route);

    void clear();

    void show();

    void release();
}

package com.renlevex.VisioSample.Interfaces;

import com.renlevex.libVisioMove.VgINavigationRefPtr;

/**
 * Told when the controller's navigation is created and when it is dropped.
 */
public interface VgMyNavigationListener {
    void notifyNavigationCreated(VgINavigationRefPtr navigation);

    void notifyNavigationDestroyed(VgINavigationRefPtr navigation);
}

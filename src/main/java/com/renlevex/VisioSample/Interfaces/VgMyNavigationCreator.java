package com.renlevex.VisioSample.Interfaces;

import com.renlevex.libVisioMove.VgINavigationRequestParameters;

/**
 * Starts a navigation over a computed route.
 */
public interface VgMyNavigationCreator {
    void createNavigation(VgINavigationRequestParameters parameters);

    void release();
}

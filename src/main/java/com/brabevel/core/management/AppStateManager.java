package com.brabevel.core.management;

import com.brabevel.core.management.interfaces.Advertiser;

/**
 * Tracks whether the app is in the foreground (2) or in the background (3).
 */
public interface AppStateManager extends Advertiser<AppStateManager.Listener> {

    int getAppState();

    @FunctionalInterface
    interface Listener extends PTRListener {
        void onAppStateChanged(int appState, int previousAppState);
    }
}

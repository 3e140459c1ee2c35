package com.renlevex.VisioSample;

import com.renlevex.VisioSample.Blocks.VgMyNavigationLocationProvider;
import com.renlevex.VisioSample.Interfaces.VgMyNavigationListener;
import com.renlevex.libVisioMove.VgINavigationRefPtr;

/**
 * Registers a "navigation" location provider for each navigation the controller creates, so the
 * positions on the route reach the listeners of that name, and removes it when the navigation is
 * dropped.
 */
public class VgMyNavigationProviderManager implements VgMyNavigationListener {

    protected VgMyNavigationLocationProvider mProvider = null;

    @Override
    public void notifyNavigationCreated(VgINavigationRefPtr navigation) {
        removeProvider();
        mProvider = new VgMyNavigationLocationProvider(navigation);
        VgMyLocationManager.getInstance().addProvider(mProvider);
        mProvider.enable();
    }

    @Override
    public void notifyNavigationDestroyed(VgINavigationRefPtr navigation) {
        removeProvider();
    }

    protected void removeProvider() {
        if (mProvider != null) {
            // Removal disables the provider, which detaches it from the navigation.
            VgMyLocationManager.getInstance().removeProvider(mProvider);
            mProvider = null;
        }
    }
}

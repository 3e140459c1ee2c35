package com.brabevel.core.map.managers;

import com.mapbox.mapboxsdk.offline.OfflineRegion;

/**
 * Offline map regions of the sites: the listeners of a region download and of a region listing.
 */
public class PTRMapOfflineManager {

    /**
     * Progress of a region download in percent, or the message of its failure.
     */
    public interface PTRMapOfflineUpdateListener {
        void onError(String message);

        void onProgress(double percentage);
    }

    /**
     * Callbacks for an offline region listing: onList receives the regions and onError receives a
     * message.
     */
    public abstract interface PTRMapOfflineRegionListener {
        public abstract void onList(OfflineRegion[] array);
        public abstract void onError(String s);
    }
}

package com.brabevel.core.map.managers;

import com.mapbox.mapboxsdk.offline.OfflineRegion;

/**
 * Callbacks for an offline region listing: onList receives the regions and onError receives a
 * message.
 */
public abstract interface PTRMapOfflineManager$PTRMapOfflineRegionListener {
    public abstract void onList(OfflineRegion[] array);
    public abstract void onError(String s);
}

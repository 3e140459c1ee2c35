package com.brabevel.core.management;

import com.brabevel.core.geofence.Geofence;
import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.management.models.Site;

import java.util.List;

/**
 * Gives the geofences of the content and those the user is inside.
 */
public interface GeofenceManager extends Advertiser<GeofenceManager.Listener> {

    List<Geofence> getGlobalGeofences();

    List<Geofence> getInsideGeofences();

    List<Geofence> getLevelGeofences(Site site);

    interface Listener extends PTRListener {
    }
}

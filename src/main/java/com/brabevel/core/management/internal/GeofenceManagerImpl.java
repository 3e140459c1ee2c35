/*
 * Exposes native geofence queries to Java. Each getter reports SDK use, then passes the inherited
 * nativeRef to a native method that returns the list; the level query also passes the site's own
 * native pointer. Listener add and remove are native overrides of NativeListenerRegistry. The
 * "multiplatform" library loads during class initialization, before any native method can be
 * called.
 */
package com.brabevel.core.management.internal;

import com.brabevel.NativeListenerRegistry;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.geofence.Geofence;
import com.brabevel.core.management.ConfigurationManager;
import com.brabevel.core.management.GeofenceManager;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

public class GeofenceManagerImpl extends NativeListenerRegistry<GeofenceManager.Listener> implements GeofenceManager {

    static {
        System.loadLibrary("multiplatform");
    }

    public GeofenceManagerImpl(CppSharedPtr cppSharedPtr, ConfigurationManager configurationManager) {
        super(cppSharedPtr);
        Plog.v("GeofenceManager: Constructed.");
    }

    @Override
    protected native CppSharedPtr a(CppSharedPtr pointerToUs, GeofenceManager.Listener listener);

    @Override
    protected native void removeListener0(CppSharedPtr pointerToUs, CppSharedPtr cppSharedPtr);

    @Override
    public final List<Geofence> getGlobalGeofences() {

        AnalyticsManagerKt.notifySDKUse();


        return getGlobalGeofences0(nativeRef);
    }

    @Override
    public final List<Geofence> getInsideGeofences() {

        AnalyticsManagerKt.notifySDKUse();


        return getInsideGeofences0(nativeRef);
    }

    @Override
    public final List<Geofence> getLevelGeofences(Site activeSite) {

        AnalyticsManagerKt.notifySDKUse();


        // activeSite must not be null: its cppSharedPtr field is read directly, so a null site
        // throws NullPointerException before the native call.
        return getLevelGeofences0(nativeRef, activeSite.cppSharedPtr);
    }


    native private List<Geofence> getGlobalGeofences0(CppSharedPtr sharedPtr);

    native private List<Geofence> getInsideGeofences0(CppSharedPtr sharedPtr);

    native private List<Geofence> getLevelGeofences0(CppSharedPtr sharedPtr, CppSharedPtr cppSharedPtrSite);
}

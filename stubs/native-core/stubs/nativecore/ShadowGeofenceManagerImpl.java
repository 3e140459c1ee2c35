/* Stand-in for the SDK's native library "multiplatform": the natives of GeofenceManagerImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.geofence.Geofence;
import com.brabevel.core.management.GeofenceManager;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import stubs.nativecore.Content.NFeature;
import stubs.nativecore.Content.NSite;

/** The geofences of the loaded content, and those the last position is inside. */
@Implements(className = "com.brabevel.core.management.internal.GeofenceManagerImpl", isInAndroidSdk = false)
public class ShadowGeofenceManagerImpl {

    private static List<Geofence> geofences(CppSharedPtr ptr, Boolean global, NSite site, boolean insideOnly) {
        List<Geofence> geofences = new ArrayList<>();
        NativeCore core = NativeCore.core(ptr);
        for (NFeature geofence : core.running() ? core.content.geofences : new ArrayList<NFeature>()) {
            if ((global == null || global == geofence.global)
                    && (site == null || geofence.location.site == site)
                    && (!insideOnly || core.inside.contains(geofence))) {
                geofences.add(new Geofence(NativeCore.ptr(geofence.ptr)));
            }
        }
        return geofences;
    }

    @Implementation
    protected CppSharedPtr a(CppSharedPtr ptr, GeofenceManager.Listener listener) {
        return NativeCore.addListener(ptr, listener);
    }

    @Implementation
    protected void removeListener0(CppSharedPtr ptr, CppSharedPtr registration) {
        NativeCore.removeListener(ptr, registration);
    }

    @Implementation
    protected List<Geofence> getGlobalGeofences0(CppSharedPtr ptr) {
        return geofences(ptr, true, null, false);
    }

    @Implementation
    protected List<Geofence> getInsideGeofences0(CppSharedPtr ptr) {
        return geofences(ptr, null, null, true);
    }

    @Implementation
    protected List<Geofence> getLevelGeofences0(CppSharedPtr ptr, CppSharedPtr site) {
        return geofences(ptr, false, NativeCore.get(site), false);
    }
}

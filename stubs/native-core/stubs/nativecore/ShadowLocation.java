/* Stand-in for the SDK's native library "multiplatform": the natives of Location (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NLevel;
import stubs.nativecore.Content.NLocation;

@Implements(className = "com.brabevel.core.positioning.model.Location", isInAndroidSdk = false)
public class ShadowLocation {

    @Implementation
    protected double getLat0(CppSharedPtr ptr) {
        return NativeCore.<NLocation>get(ptr).lat;
    }

    @Implementation
    protected double getLon0(CppSharedPtr ptr) {
        return NativeCore.<NLocation>get(ptr).lon;
    }

    @Implementation
    protected CppSharedPtr getLevel0(CppSharedPtr ptr) {
        NLocation location = NativeCore.get(ptr);
        return location.level == null ? null : NativeCore.ptr(location.level.ptr);
    }

    @Implementation
    protected CppSharedPtr getBuilding0(CppSharedPtr ptr) {
        NLocation location = NativeCore.get(ptr);
        return location.building == null ? null : NativeCore.ptr(location.building.ptr);
    }

    @Implementation
    protected CppSharedPtr getSite0(CppSharedPtr ptr) {
        NLocation location = NativeCore.get(ptr);
        return location.site == null ? null : NativeCore.ptr(location.site.ptr);
    }

    @Implementation
    protected boolean isValid0(CppSharedPtr ptr) {
        return NativeCore.<NLocation>get(ptr).level != null;
    }

    @Implementation
    protected boolean isGeoValid0(CppSharedPtr ptr) {
        NLocation location = NativeCore.get(ptr);
        return Math.abs(location.lat) <= 90 && Math.abs(location.lon) <= 180;
    }

    @Implementation
    protected static CppSharedPtr createLocation0(double lat, double lon, CppSharedPtr site, CppSharedPtr building,
                                                  CppSharedPtr level) {
        NLevel nLevel = NativeCore.get(level);
        return NativeCore.ptr(Content.location(lat, lon, nLevel).ptr);
    }

    @Implementation
    protected static CppSharedPtr createLocationFromLatLon0(double lat, double lon) {
        return NativeCore.ptr(Content.location(lat, lon, null).ptr);
    }
}

/* Stand-in for the SDK's native library "multiplatform": the natives of Geofence (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NFeature;

@Implements(className = "com.brabevel.core.geofence.Geofence", isInAndroidSdk = false)
public class ShadowGeofence extends ShadowFeature {

    @Implementation
    @Override
    protected String getTitle0(CppSharedPtr ptr) {
        return super.getTitle0(ptr);
    }

    @Implementation
    protected boolean isGlobal0(CppSharedPtr ptr) {
        return NativeCore.<NFeature>get(ptr).global;
    }

    /** Inside since the last position. */
    @Implementation
    protected boolean isInside0(CppSharedPtr ptr) {
        return NativeCore.current.inside.contains(NativeCore.<NFeature>get(ptr));
    }
}

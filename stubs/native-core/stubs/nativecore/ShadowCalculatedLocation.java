/* Stand-in for the SDK's native library "multiplatform": the natives of CalculatedLocation (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NLocation;

/** A computed position has no heading: INVALID_FLOAT, accuracy class UNKNOWN. */
@Implements(className = "com.brabevel.core.positioning.model.CalculatedLocation", isInAndroidSdk = false)
public class ShadowCalculatedLocation extends ShadowLocation {

    @Implementation
    protected float getAccuracy0(CppSharedPtr ptr) {
        return NativeCore.<NLocation>get(ptr).accuracy;
    }

    @Implementation
    protected int getType0(CppSharedPtr ptr) {
        return NativeCore.<NLocation>get(ptr).type;
    }

    @Implementation
    protected float getHeading0(CppSharedPtr ptr) {
        return -Float.MAX_VALUE;
    }

    @Implementation
    protected int getHeadingAccuracyClass0(CppSharedPtr ptr) {
        return 0;
    }
}

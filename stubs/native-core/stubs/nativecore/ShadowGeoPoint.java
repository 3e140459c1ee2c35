/* Stand-in for the SDK's native library "multiplatform": the natives of GeoPoint (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NGeometry;

@Implements(className = "com.brabevel.core.geometry.GeoPoint", isInAndroidSdk = false)
public class ShadowGeoPoint extends ShadowGeometry {

    @Implementation
    protected static CppSharedPtr createGeoPoint0(double lat, double lon) {
        return NativeCore.wrap(new NGeometry(new double[][]{{lat, lon}}));
    }
}

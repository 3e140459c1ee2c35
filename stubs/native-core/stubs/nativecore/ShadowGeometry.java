/* Stand-in for the SDK's native library "multiplatform": the natives of Geometry (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NGeometry;

@Implements(className = "com.brabevel.core.geometry.Geometry", isInAndroidSdk = false)
public class ShadowGeometry {

    @Implementation
    protected boolean isInside0(CppSharedPtr ptr, CppSharedPtr point) {
        double[] latLon = NativeCore.<NGeometry>get(point).points[0];
        return NativeCore.<NGeometry>get(ptr).contains(latLon[0], latLon[1]);
    }
}

/*
 * Stand-in for the SDK's native library "multiplatform": the unit conversions of Utils and the distance and
 * bearing between two points (see NativeCore).
 */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;
import com.brabevel.core.util.internal.DistanceAndBearing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NGeometry;
import stubs.nativecore.Content.NLocation;

@Implements(className = "com.brabevel.core.util.Utils", isInAndroidSdk = false)
public class ShadowUtils {

    @Implementation
    protected static double metersToFeet0(double meters) {
        return meters * ShadowPath.FEET_PER_METER;
    }

    @Implementation
    protected static double metersToMiles0(double meters) {
        return meters / ShadowPath.METERS_PER_MILE;
    }

    /** Distance in metres on the local plane and the initial bearing in radians, from one point to another. */
    @Implementation
    protected static DistanceAndBearing computeDistanceAndBearing0(CppSharedPtr from, CppSharedPtr to) {
        NLocation a = point(from);
        NLocation b = point(to);
        return new DistanceAndBearing(Content.distance(a, b), Math.toRadians(Content.bearing(a, b)));
    }

    private static NLocation point(CppSharedPtr ptr) {
        Object object = NativeCore.get(ptr);
        if (object instanceof NGeometry) {
            double[] point = ((NGeometry) object).points[0];
            return new NLocation(point[0], point[1], null);
        }
        return ShadowPathManagerImpl.location(ptr);
    }
}

/* Stand-in for the SDK's native library "multiplatform": the unit conversions of Utils (see NativeCore). */
package stubs.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
}

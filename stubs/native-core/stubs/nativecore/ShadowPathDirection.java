/* Stand-in for the SDK's native library "multiplatform": the natives of PathDirection (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.pathfinding.model.PathDirectionType;
import com.brabevel.core.positioning.model.Location;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NDirection;

/** A direction along a path (Content.directions). */
@Implements(className = "com.brabevel.core.pathfinding.model.PathDirection", isInAndroidSdk = false)
public class ShadowPathDirection {

    @Implementation
    protected Location getLocation0(CppSharedPtr ptr) {
        return new Location(NativeCore.ptr(NativeCore.<NDirection>get(ptr).location.ptr));
    }

    @Implementation
    protected String getNodeType0(CppSharedPtr ptr) {
        return NativeCore.<NDirection>get(ptr).nodeType;
    }

    @Implementation
    protected PathDirectionType getDirectionType0(CppSharedPtr ptr) {
        return PathDirectionType.valueOf(NativeCore.<NDirection>get(ptr).type);
    }

    @Implementation
    protected String getMessage0(CppSharedPtr ptr) {
        return NativeCore.<NDirection>get(ptr).message;
    }

    @Implementation
    protected float getOrientation0(CppSharedPtr ptr) {
        return (float) NativeCore.<NDirection>get(ptr).orientation;
    }

    @Implementation
    protected float getDistance0(CppSharedPtr ptr) {
        return (float) NativeCore.<NDirection>get(ptr).distance;
    }

    @Implementation
    protected float getDuration0(CppSharedPtr ptr) {
        return (float) (NativeCore.<NDirection>get(ptr).distance / Content.WALKING_SPEED);
    }

    @Implementation
    protected double getDistanceInMiles0(double distance) {
        return distance / ShadowPath.METERS_PER_MILE;
    }

    @Implementation
    protected double getDistanceInFeet0(double distance) {
        return distance * ShadowPath.FEET_PER_METER;
    }
}

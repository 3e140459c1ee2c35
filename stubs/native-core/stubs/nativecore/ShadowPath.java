/* Stand-in for the SDK's native library "multiplatform": the natives of Path (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.pathfinding.model.PathDirection;
import com.brabevel.core.pathfinding.model.PathNode;
import com.brabevel.core.positioning.model.LocationAware;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import stubs.nativecore.Content.NDirection;
import stubs.nativecore.Content.NFeature;
import stubs.nativecore.Content.NPath;

@Implements(className = "com.brabevel.core.pathfinding.model.Path", isInAndroidSdk = false)
public class ShadowPath {

    static final double FEET_PER_METER = 3.28084;
    static final double METERS_PER_MILE = 1609.344;

    @Implementation
    protected LocationAware getSource0(CppSharedPtr ptr) {
        return (LocationAware) NativeCore.<NPath>get(ptr).source;
    }

    @Implementation
    protected LocationAware getDestination0(CppSharedPtr ptr) {
        return (LocationAware) NativeCore.<NPath>get(ptr).destination;
    }

    @Implementation
    protected List<PathNode> getNodes0(CppSharedPtr ptr) {
        List<PathNode> nodes = new ArrayList<>();
        for (NFeature node : NativeCore.<NPath>get(ptr).nodes) {
            nodes.add(new PathNode(NativeCore.ptr(node.ptr)));
        }
        return nodes;
    }

    /** The nodes where the user has something to do: both ends and the portals. */
    @Implementation
    protected List<PathNode> getDirectionNodes0(CppSharedPtr ptr) {
        List<NFeature> all = NativeCore.<NPath>get(ptr).nodes;
        List<PathNode> nodes = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (i == 0 || i == all.size() - 1 || all.get(i).portalGroupId != null) {
                nodes.add(new PathNode(NativeCore.ptr(all.get(i).ptr)));
            }
        }
        return nodes;
    }

    /** The directions along the path (Content.directions), worked out once. */
    static synchronized List<NDirection> directions(NPath path) {
        if (path.directions == null) {
            Object destination = NativeCore.get(((LocationAware) path.destination).getCppSharedPtr());
            path.directions = Content.directions(path, destination instanceof NFeature ? ((NFeature) destination).title : "your destination");
        }
        return path.directions;
    }

    @Implementation
    protected List<PathDirection> getDirections0(CppSharedPtr ptr) {
        List<PathDirection> directions = new ArrayList<>();
        for (NDirection direction : directions(NativeCore.get(ptr))) {
            directions.add(new PathDirection(NativeCore.ptr(direction.ptr)));
        }
        return directions;
    }

    @Implementation
    protected double getWalkingDistance0(CppSharedPtr ptr) {
        return NativeCore.<NPath>get(ptr).distance;
    }

    @Implementation
    protected double getTravelTime0(CppSharedPtr ptr) {
        return Content.travelTime(NativeCore.get(ptr));
    }

    @Implementation
    protected double getTravelTimeInMinutes0(CppSharedPtr ptr) {
        return Content.travelTime(NativeCore.get(ptr)) / 60;
    }

    @Implementation
    protected double getDistanceInMiles0(double distance) {
        return distance / METERS_PER_MILE;
    }

    @Implementation
    protected double getDistanceInFeet0(double distance) {
        return distance * FEET_PER_METER;
    }

    @Implementation
    protected boolean isEqual0(CppSharedPtr ptr, CppSharedPtr other) {
        return NativeCore.get(ptr) == NativeCore.get(other);
    }
}

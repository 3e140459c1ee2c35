/* Stand-in for the SDK's native library "multiplatform": the natives of Building (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.management.models.Level;
import com.brabevel.core.positioning.model.BoundingBox;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import stubs.nativecore.Content.NBuilding;
import stubs.nativecore.Content.NGeometry;
import stubs.nativecore.Content.NLevel;

@Implements(className = "com.brabevel.core.management.models.Building", isInAndroidSdk = false)
public class ShadowBuilding {

    @Implementation
    protected int getInternalIdentifier0(CppSharedPtr ptr) {
        return NativeCore.<NBuilding>get(ptr).id;
    }

    @Implementation
    protected String getExternalIdentifier0(CppSharedPtr ptr) {
        return NativeCore.<NBuilding>get(ptr).eid;
    }

    @Implementation
    protected String getTitle0(CppSharedPtr ptr) {
        return NativeCore.<NBuilding>get(ptr).title;
    }

    @Implementation
    protected CppSharedPtr getSite0(CppSharedPtr ptr) {
        return NativeCore.ptr(NativeCore.<NBuilding>get(ptr).site.ptr);
    }

    @Implementation
    protected List<Level> getLevels0(CppSharedPtr ptr) {
        List<Level> levels = new ArrayList<>();
        for (NLevel level : NativeCore.<NBuilding>get(ptr).levels) {
            levels.add(new Level(NativeCore.ptr(level.ptr)));
        }
        return levels;
    }

    @Implementation
    protected BoundingBox getBoundingBox0(CppSharedPtr ptr) {
        return box(NativeCore.<NBuilding>get(ptr).outline);
    }

    @Implementation
    protected CppSharedPtr getGeometry0(CppSharedPtr ptr) {
        return NativeCore.wrap(new NGeometry(NativeCore.<NBuilding>get(ptr).outline));
    }

    static BoundingBox box(double[][] points) {
        double north = -90;
        double south = 90;
        double east = -180;
        double west = 180;
        for (double[] point : points) {
            north = Math.max(north, point[0]);
            south = Math.min(south, point[0]);
            east = Math.max(east, point[1]);
            west = Math.min(west, point[1]);
        }
        return new BoundingBox(north, south, east, west);
    }
}

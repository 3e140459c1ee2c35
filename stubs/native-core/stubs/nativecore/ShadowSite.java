/* Stand-in for the SDK's native library "multiplatform": the natives of Site (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.positioning.model.BoundingBox;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import stubs.nativecore.Content.NBuilding;
import stubs.nativecore.Content.NSite;

@Implements(className = "com.brabevel.core.management.models.Site", isInAndroidSdk = false)
public class ShadowSite {

    @Implementation
    protected int getInternalIdentifier0(CppSharedPtr ptr) {
        return NativeCore.<NSite>get(ptr).id;
    }

    @Implementation
    protected String getTitle0(CppSharedPtr ptr) {
        return NativeCore.<NSite>get(ptr).title;
    }

    @Implementation
    protected CppSharedPtr[] getBuildings0(CppSharedPtr ptr) {
        List<CppSharedPtr> buildings = new ArrayList<>();
        for (NBuilding building : NativeCore.<NSite>get(ptr).buildings) {
            buildings.add(NativeCore.ptr(building.ptr));
        }
        return buildings.toArray(new CppSharedPtr[0]);
    }

    /** The box around the outlines of the site's buildings. */
    @Implementation
    protected BoundingBox getBoundingBox0(CppSharedPtr ptr) {
        List<double[]> points = new ArrayList<>();
        for (NBuilding building : NativeCore.<NSite>get(ptr).buildings) {
            for (double[] point : building.outline) {
                points.add(point);
            }
        }
        return ShadowBuilding.box(points.toArray(new double[0][]));
    }
}

/* Stand-in for the SDK's native library "multiplatform": the natives of Feature (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.geometry.GeoPolygon;
import com.brabevel.core.geometry.Geometry;
import com.brabevel.core.positioning.model.BoundingBox;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

import stubs.nativecore.Content.NFeature;

/** A POI, beacon or geofence of the content, by its attributes in the JSON. */
@Implements(className = "com.brabevel.core.geojson.Feature", isInAndroidSdk = false)
public class ShadowFeature extends ShadowLocationAware {

    @Implementation
    protected String getFid0(CppSharedPtr ptr) {
        return NativeCore.<NFeature>get(ptr).fid;
    }

    @Implementation
    protected String getTitle0(CppSharedPtr ptr) {
        return NativeCore.<NFeature>get(ptr).title;
    }

    @Implementation
    protected String getTypeCode0$airport_guide(CppSharedPtr ptr) {
        return NativeCore.<NFeature>get(ptr).typeCode;
    }

    @Implementation
    protected String getEid0$airport_guide(CppSharedPtr ptr) {
        return NativeCore.<NFeature>get(ptr).eid;
    }

    @Implementation
    protected HashMap<String, Object> getProperties0$airport_guide(CppSharedPtr ptr) {
        return new HashMap<>(NativeCore.<NFeature>get(ptr).properties);
    }

    @Implementation
    protected Map<String, Object> getExtraData0$airport_guide(CppSharedPtr ptr) {
        return new HashMap<>(NativeCore.<NFeature>get(ptr).properties);
    }

    @Implementation
    protected Object getProperty0(CppSharedPtr ptr, String key) {
        return NativeCore.<NFeature>get(ptr).properties.get(key);
    }

    @Implementation
    protected Geometry getGeometry0$airport_guide(CppSharedPtr ptr) {
        NFeature feature = NativeCore.get(ptr);
        CppSharedPtr geometry = NativeCore.wrap(feature.geometry);
        return feature.geometry.points.length > 1 ? new GeoPolygon(geometry) : new Geometry(geometry);
    }

    @Implementation
    protected BoundingBox getBoundingBox0$airport_guide(CppSharedPtr ptr) {
        return ShadowBuilding.box(NativeCore.<NFeature>get(ptr).geometry.points);
    }

    @Implementation
    protected boolean isEqual0(CppSharedPtr ptr, CppSharedPtr other) {
        return NativeCore.get(ptr) == NativeCore.get(other);
    }

    @Implementation
    protected String toString0(CppSharedPtr ptr) {
        NFeature feature = NativeCore.get(ptr);
        return "[" + feature.kind + " fid: " + feature.fid + ", title: " + feature.title + "]";
    }
}

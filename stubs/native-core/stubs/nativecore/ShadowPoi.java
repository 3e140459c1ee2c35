/* Stand-in for the SDK's native library "multiplatform": the natives of Poi (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

import stubs.nativecore.Content.NFeature;

/** A POI of the content: its attributes in the JSON. */
@Implements(className = "com.brabevel.core.poi.models.Poi", isInAndroidSdk = false)
public class ShadowPoi extends ShadowFeature {

    @Implementation
    protected static boolean isPoi0(CppSharedPtr ptr) {
        Object object = NativeCore.get(ptr);
        return object instanceof NFeature && "poi".equals(((NFeature) object).kind);
    }

    // Named apart: a static method may not hide Feature's isEqual0 of the same signature.
    @Implementation(methodName = "isEqual0")
    protected static boolean isEqualPoi(CppSharedPtr ptr0, CppSharedPtr ptr1) {
        return NativeCore.get(ptr0) == NativeCore.get(ptr1);
    }

    @Implementation
    protected String getDescription0(CppSharedPtr ptr) {
        return (String) NativeCore.<NFeature>get(ptr).properties.get("description");
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected List<String> getKeywords0(CppSharedPtr ptr) {
        return (List<String>) NativeCore.<NFeature>get(ptr).properties.get("keywords");
    }

    @Implementation
    @Override
    protected String toString0(CppSharedPtr ptr) {
        return super.toString0(ptr);
    }
}

/* Stand-in for the SDK's native library "multiplatform": the natives of MappedBeacon (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NFeature;

@Implements(className = "com.brabevel.core.management.models.MappedBeacon", isInAndroidSdk = false)
public class ShadowMappedBeacon extends ShadowFeature {

    @Implementation
    protected int getMinor0(CppSharedPtr ptr) {
        return ((Number) NativeCore.<NFeature>get(ptr).properties.get("minor")).intValue();
    }

    @Implementation
    protected int getMajor0(CppSharedPtr ptr) {
        return ((Number) NativeCore.<NFeature>get(ptr).properties.get("major")).intValue();
    }

    @Implementation
    protected String getUuid0(CppSharedPtr ptr) {
        return (String) NativeCore.<NFeature>get(ptr).properties.get("uuid");
    }

    @Implementation
    protected boolean isEnabled0(CppSharedPtr ptr) {
        return !Boolean.FALSE.equals(NativeCore.<NFeature>get(ptr).properties.get("enabled"));
    }

    @Implementation
    protected String getName0(CppSharedPtr ptr) {
        return NativeCore.<NFeature>get(ptr).title;
    }
}

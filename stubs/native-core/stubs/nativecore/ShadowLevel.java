/* Stand-in for the SDK's native library "multiplatform": the natives of Level (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NLevel;

@Implements(className = "com.brabevel.core.management.models.Level", isInAndroidSdk = false)
public class ShadowLevel {

    @Implementation
    protected int getIndex0(CppSharedPtr ptr) {
        return NativeCore.<NLevel>get(ptr).index;
    }

    @Implementation
    protected String getTitle0(CppSharedPtr ptr) {
        return NativeCore.<NLevel>get(ptr).title;
    }

    @Implementation
    protected String getShortTitle0(CppSharedPtr ptr) {
        return NativeCore.<NLevel>get(ptr).shortTitle;
    }

    @Implementation
    protected CppSharedPtr getBuilding0(CppSharedPtr ptr) {
        return NativeCore.ptr(NativeCore.<NLevel>get(ptr).building.ptr);
    }
}

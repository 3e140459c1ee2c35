/* Stand-in for the SDK's native library "multiplatform": the natives of InternalKeyValueStore (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brabevel.core.db.InternalKeyValueStore", isInAndroidSdk = false)
public class ShadowInternalKeyValueStore {

    @Implementation
    protected boolean getBoolean0(CppSharedPtr store, String key) {
        return Boolean.TRUE.equals(NativeCore.core(store).store.get(key));
    }

    @Implementation
    protected void putBoolean0(CppSharedPtr store, String key, boolean value) {
        NativeCore.core(store).store.put(key, value);
    }

    @Implementation
    protected void putLong0(CppSharedPtr store, String key, long value) {
        NativeCore.core(store).store.put(key, value);
    }
}

/* Stand-in for the SDK's native library "multiplatform": the natives of DataManagerImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.management.DataManager;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brabevel.core.management.DataManagerImpl", isInAndroidSdk = false)
public class ShadowDataManagerImpl {

    @Implementation
    protected void loadDataForSite0(CppSharedPtr ptr, int siteId) {
        NativeCore.core(ptr).loadDataForSite(siteId);
    }

    @Implementation
    protected boolean isSiteContentReady0(CppSharedPtr ptr, int siteId) {
        return NativeCore.core(ptr).site(siteId) != null;
    }

    @Implementation
    protected CppSharedPtr a(CppSharedPtr ptr, DataManager.Listener listener) {
        return NativeCore.addListener(ptr, listener);
    }

    @Implementation
    protected void removeListener0(CppSharedPtr ptr, CppSharedPtr registration) {
        NativeCore.removeListener(ptr, registration);
    }
}

/* Stand-in for the SDK's native library "multiplatform": the natives of AppStateManagerImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.management.AppStateManager;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brabevel.core.management.AppStateManagerImpl", isInAndroidSdk = false)
public class ShadowAppStateManagerImpl {

    @Implementation
    protected CppSharedPtr a(CppSharedPtr ptr, AppStateManager.Listener listener) {
        return NativeCore.addListener(ptr, listener);
    }

    @Implementation
    protected void removeListener0(CppSharedPtr ptr, CppSharedPtr registration) {
        NativeCore.removeListener(ptr, registration);
    }

    /** Each change of the app state goes to the listeners with the state before it. */
    @Implementation
    protected void setAppState0(CppSharedPtr ptr, int appState) {
        NativeCore core = NativeCore.core(ptr);
        Object previous = core.store.put("appState", appState);
        for (Object l : core.listeners("appState")) {
            ((AppStateManager.Listener) l).onAppStateChanged(appState, previous == null ? 0 : (Integer) previous);
        }
    }
}

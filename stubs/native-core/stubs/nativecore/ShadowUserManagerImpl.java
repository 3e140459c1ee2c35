/* Stand-in for the SDK's native library "multiplatform": the natives of UserManagerImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.management.UserManager;
import com.brabevel.core.management.UserSession;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The user's session: the preferred language, else the device's from Pointr's params. */
@Implements(className = "com.brabevel.core.management.UserManagerImpl", isInAndroidSdk = false)
public class ShadowUserManagerImpl {

    @Implementation
    protected CppSharedPtr a(CppSharedPtr ptr, UserManager.Listener listener) {
        return NativeCore.addListener(ptr, listener);
    }

    @Implementation
    protected void removeListener0(CppSharedPtr ptr, CppSharedPtr registration) {
        NativeCore.removeListener(ptr, registration);
    }

    @Implementation
    protected UserSession getCurrentUserSession0(CppSharedPtr ptr) {
        NativeCore core = NativeCore.core(ptr);
        Object language = core.store.get("preferredLanguage");
        return new UserSession(language != null ? (String) language
                : core.params != null ? core.params.getLanguage() : null);
    }

    @Implementation
    protected void setPreferredLanguage0(CppSharedPtr ptr, String language) {
        NativeCore.core(ptr).store.put("preferredLanguage", language);
    }
}

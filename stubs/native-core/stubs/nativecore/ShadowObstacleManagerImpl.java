/* Stand-in for the SDK's native library "multiplatform": the natives of ObstacleManagerImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.obstacle.ObstacleManager;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The content has no obstacles: listeners register, and hasContentForSite0 stays false. */
@Implements(className = "com.brabevel.core.obstacle.impl.ObstacleManagerImpl", isInAndroidSdk = false)
public class ShadowObstacleManagerImpl {

    @Implementation
    protected CppSharedPtr a(CppSharedPtr ptr, ObstacleManager.Listener listener) {
        return NativeCore.addListener(ptr, listener);
    }

    @Implementation
    protected void removeListener0(CppSharedPtr ptr, CppSharedPtr registration) {
        NativeCore.removeListener(ptr, registration);
    }
}

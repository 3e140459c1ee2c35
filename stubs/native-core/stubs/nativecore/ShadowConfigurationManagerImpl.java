/* Stand-in for the SDK's native library "multiplatform": the natives of ConfigurationManagerImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.configuration.MutableConfiguration;
import com.brabevel.core.management.ConfigurationManager;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The global configuration: runtime overrides over the content's over the built-in defaults.
 * A runtime update merges the values set in the MutableConfiguration and tells the listeners.
 */
@Implements(className = "com.brabevel.core.management.ConfigurationManagerImpl", isInAndroidSdk = false)
public class ShadowConfigurationManagerImpl {

    @Implementation
    protected CppSharedPtr getGlobalConfiguration0(CppSharedPtr ptr) {
        Object manager = NativeCore.get(ptr);
        return manager instanceof NativeCore.Part
                ? ((NativeCore.Part) manager).core.configurationPtr : NativeCore.defaultConfiguration();
    }

    @Implementation
    protected void updateRuntimeConfiguration0(CppSharedPtr ptr, MutableConfiguration configuration) {
        CppSharedPtr overrides = ReflectionHelpers.getField(configuration, "cppConfiguration");
        NativeCore.core(ptr).updateRuntimeConfiguration(NativeCore.get(overrides));
    }

    @Implementation
    protected CppSharedPtr a(CppSharedPtr ptr, ConfigurationManager.Listener listener) {
        return NativeCore.addListener(ptr, listener);
    }

    @Implementation
    protected void removeListener0(CppSharedPtr ptr, CppSharedPtr registration) {
        NativeCore.removeListener(ptr, registration);
    }
}

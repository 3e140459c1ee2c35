/* Stand-in for the SDK's native library "multiplatform": the natives of ConfigurationWrapper (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.HashMap;

import stubs.nativecore.NativeCore.NConfig;
import stubs.nativecore.NativeCore.NSection;

/** A configuration and its sections. A new default configuration holds no values of its own. */
@Implements(className = "com.brabevel.core.configuration.ConfigurationWrapper", isInAndroidSdk = false)
public class ShadowConfigurationWrapper {

    @Implementation
    protected CppSharedPtr createDefaultConfiguration0() {
        return NativeCore.wrap(new NConfig(Collections.singletonList(new HashMap<>())));
    }

    private static CppSharedPtr section(CppSharedPtr configuration, String name) {
        return NativeCore.wrap(new NSection(NativeCore.get(configuration), name));
    }

    @Implementation
    protected CppSharedPtr getAppStateManagerConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "appStateManager");
    }

    @Implementation
    protected CppSharedPtr getAugmentedRealityConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "augmentedReality");
    }

    @Implementation
    protected CppSharedPtr getBannerConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "banner");
    }

    @Implementation
    protected CppSharedPtr getDataManagerConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "dataManager");
    }

    @Implementation
    protected CppSharedPtr getGeofenceManagerConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "geofenceManager");
    }

    @Implementation
    protected CppSharedPtr getLocationSharingConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "locationSharing");
    }

    @Implementation
    protected CppSharedPtr getPathManagerConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "pathManager");
    }

    @Implementation
    protected CppSharedPtr getPoiManagerConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "poiManager");
    }

    @Implementation
    protected CppSharedPtr getPositionManagerConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "positionManager");
    }

    @Implementation
    protected CppSharedPtr getSdkConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "sdk");
    }

    @Implementation
    protected CppSharedPtr getThemeConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "theme");
    }

    @Implementation
    protected CppSharedPtr getUserInterfaceConfiguration0(CppSharedPtr configuration) {
        return section(configuration, "userInterface");
    }
}

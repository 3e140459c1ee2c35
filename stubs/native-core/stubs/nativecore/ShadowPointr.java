/* Stand-in for the SDK's native library "multiplatform": the natives of Pointr (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.models.PointrParams;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.brabevel.core.management.Pointr", isInAndroidSdk = false)
public class ShadowPointr {

    @RealObject
    private Pointr realPointr;

    @Implementation
    protected CppSharedPtr createCppPointrObject0(String version) {
        NativeCore core = new NativeCore(realPointr);
        NativeCore.current = core;
        return core.part("pointr");
    }

    @Implementation
    protected void setParams0(CppSharedPtr ptr, PointrParams params) {
        NativeCore.core(ptr).params = params;
    }

    @Implementation
    protected void setNetworkProxy0(CppSharedPtr ptr, String networkProxy) {
        NativeCore.core(ptr).store.put("networkProxy", networkProxy);
    }

    @Implementation
    protected void startCppPointr0(CppSharedPtr ptr) {
        NativeCore.core(ptr).start();
    }

    @Implementation
    protected void stopCppPointr0(CppSharedPtr ptr) {
        NativeCore.core(ptr).stop();
    }

    @Implementation
    protected boolean waitUntil0(CppSharedPtr ptr, int[] dataContainerIds, int[] dataTypes, double timeoutSeconds) {
        return NativeCore.core(ptr).running();
    }

    @Implementation
    protected CppSharedPtr getAppStateCppManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("appState");
    }

    @Implementation
    protected CppSharedPtr getCppConfigurationManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("configuration");
    }

    @Implementation
    protected CppSharedPtr getCppUserManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("user");
    }

    @Implementation
    protected CppSharedPtr getCppPathManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("path");
    }

    @Implementation
    protected CppSharedPtr getCppDataManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("data");
    }

    @Implementation
    protected CppSharedPtr getCppPoiManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("poi");
    }

    @Implementation
    protected CppSharedPtr getCppGeofenceManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("geofence");
    }

    @Implementation
    protected CppSharedPtr getCppAnalyticsManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("analytics");
    }

    @Implementation
    protected CppSharedPtr getCppPositionManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("position");
    }

    @Implementation
    protected CppSharedPtr getCppSiteManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("site");
    }

    @Implementation
    protected CppSharedPtr getCppObstacleManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("obstacle");
    }

    @Implementation
    protected CppSharedPtr getCppGraphManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("graph");
    }

    @Implementation
    protected CppSharedPtr getCppARController0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("ar");
    }

    @Implementation
    protected CppSharedPtr getCppInternalDataStorage0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("store");
    }

    @Implementation
    protected CppSharedPtr getCppNetworkCoordinator0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("network");
    }

    @Implementation
    protected CppSharedPtr getCppLocationSharingManager0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("locationSharing");
    }

    @Implementation
    protected CppSharedPtr getCppSensorDataSupplier0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("sensor");
    }

    @Implementation
    protected CppSharedPtr getCppLocationDataSupplier0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("locationData");
    }

    @Implementation
    protected CppSharedPtr getFeatureAvailabilityCoordinator0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("featureAvailability");
    }

    @Implementation
    protected CppSharedPtr getFeatureTypeCoordinator0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).part("featureType");
    }
}

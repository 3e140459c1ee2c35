/* Stand-in for the SDK's native library "multiplatform": the natives of PositionManagerImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.management.PositionManager;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.PositioningTypes;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.nativecore.Content.NLocation;

/** The last position computed from the beacons; none unless Pointr runs. */
@Implements(className = "com.brabevel.core.management.internal.PositionManagerImpl", isInAndroidSdk = false)
public class ShadowPositionManagerImpl {

    private static CalculatedLocation calculated(NativeCore core, NLocation location) {
        return core.running() && location != null ? new CalculatedLocation(NativeCore.ptr(location.ptr)) : null;
    }

    @Implementation
    protected CppSharedPtr a(CppSharedPtr ptr, PositionManager.Listener listener) {
        return NativeCore.addListener(ptr, listener);
    }

    @Implementation
    protected void removeListener0(CppSharedPtr ptr, CppSharedPtr registration) {
        NativeCore.removeListener(ptr, registration);
    }

    @Implementation
    protected CalculatedLocation getCurrentLocation0(CppSharedPtr ptr) {
        NativeCore core = NativeCore.core(ptr);
        return calculated(core, core.location);
    }

    @Implementation
    protected CalculatedLocation getLastValidLocation0(CppSharedPtr ptr) {
        NativeCore core = NativeCore.core(ptr);
        return calculated(core, core.lastValidLocation);
    }

    @Implementation
    protected PositioningTypes.PositioningServiceState getServiceState0(CppSharedPtr ptr) {
        return NativeCore.core(ptr).running()
                ? PositioningTypes.PositioningServiceState.RUNNING : PositioningTypes.PositioningServiceState.NOT_RUNNING;
    }
}

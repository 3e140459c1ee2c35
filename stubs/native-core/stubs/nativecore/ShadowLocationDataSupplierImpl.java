/* Stand-in for the SDK's native library "multiplatform": the natives of LocationDataSupplierImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.bluetooth.models.RawBeaconData;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The beacons of each scan cycle, from which NativeCore computes a position at the cycle's end. */
@Implements(className = "com.brabevel.core.positioning.internal.LocationDataSupplierImpl", isInAndroidSdk = false)
public class ShadowLocationDataSupplierImpl {

    @Implementation
    protected void feedBeaconData0(CppSharedPtr ptr, RawBeaconData beaconData) {
        NativeCore.core(ptr).feedBeacon(beaconData);
    }

    @Implementation
    protected void onScanCycleEnd0(CppSharedPtr ptr) {
        NativeCore.core(ptr).scanCycleEnd();
    }
}

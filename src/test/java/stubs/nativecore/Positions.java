package stubs.nativecore;

import com.brabevel.core.bluetooth.models.RawBeaconData;

import java.util.HashMap;

/**
 * Test support: one scan cycle in which the beacon (major, minor) of the content is heard at the
 * RSSI, handed to the native stand-in as the SDK's BLE scanning hands it (feedBeacon, scanCycleEnd).
 */
public final class Positions {
    private Positions() {
    }

    public static void hear(int major, int minor, int rssi) {
        NativeCore.current.feedBeacon(new RawBeaconData((short) major, (short) minor, "6A1E2B3C-4D5E-4F60-8A7B-1C2D3E4F5A6B",
                rssi, new HashMap<>(), System.currentTimeMillis()));
        NativeCore.current.scanCycleEnd();
    }
}

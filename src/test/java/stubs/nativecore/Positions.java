package stubs.nativecore;

import com.brabevel.core.management.PositionManager;
import com.brabevel.core.positioning.model.CalculatedLocation;

import stubs.nativecore.Content.NBuilding;
import stubs.nativecore.Content.NLevel;
import stubs.nativecore.Content.NLocation;
import stubs.nativecore.Content.NSite;

/**
 * Test support: a position handed to the position listeners as NativeCore.scanCycleEnd hands a
 * beacon fix, at a point and level of the test's choosing (the content's beacons lie elsewhere).
 */
public final class Positions {
    private Positions() {
    }

    public static void deliver(double lat, double lon, int levelIndex) {
        NativeCore core = NativeCore.current;
        NLevel level = null;
        for (NSite site : core.content.sites) {
            for (NBuilding building : site.buildings) {
                for (NLevel l : building.levels) {
                    level = l.index == levelIndex ? l : level;
                }
            }
        }
        NLocation fix = new NLocation(lat, lon, level);
        fix.accuracy = 2;
        fix.type = 1;
        fix.ptr = NativeCore.put(fix);
        core.location = fix;
        core.lastValidLocation = fix;
        for (Object listener : core.listeners("position")) {
            ((PositionManager.Listener) listener).onPositionManagerCalculatedLocation(new CalculatedLocation(NativeCore.ptr(fix.ptr)));
        }
    }
}

package com.brabevel.core.management;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;

import com.brabevel.core.configuration.MutableConfiguration;
import com.brabevel.core.geofence.Geofence;
import com.brabevel.core.management.models.Building;
import com.brabevel.core.management.models.PTRParams;
import com.brabevel.core.management.models.PointrEnvironment;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.pathfinding.model.Path;
import com.brabevel.core.pathfinding.model.PathNode;
import com.brabevel.core.poi.models.Poi;
import com.brabevel.core.positioning.model.CalculatedLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.nativecore.NativeCore;

/**
 * Pointr as the app starts it fails the licence check and hands out nothing; behind the check
 * (NativeCore.afterValidation) the content zip's site, POIs and paths load, and beacons heard
 * through the SDK's BLE scanning give positions.
 */
@RunWith(RobolectricTestRunner.class)
public class PointrLicenceAndPositioningTest {

    private static final String BEACON_UUID = "6A1E2B3C-4D5E-4F60-8A7B-1C2D3E4F5A6B";

    private Application app;
    private Pointr pointr;
    private final List<CalculatedLocation> fixes = new ArrayList<>();

    @Before
    public void startPointrAsTheAppDoes() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        // HIAApplication.onCreate, then HIAHomeActivity.startPointRConfig
        PTRParams params = new PTRParams("POINTR_CLIENT_ID_PLACEHOLDER", "POINTR_LICENSE_KEY_PLACEHOLDER",
                "https://indoor-api.example/");
        params.setEnvironment(PointrEnvironment.DEV);
        params.setLogLevel(Plog.LogLevel.ERROR);
        Pointr.resetPointrInstance();
        pointr = Pointr.with(app, params);
        pointr.start();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theLicenceIsRefusedAndNoDataOrPositionFollows() {
        assertEquals(Pointr.State.FAILED_VALIDATION, pointr.getState());
        listenToPositions();

        hear(2, -60, -70, -80, -90);

        assertTrue(fixes.isEmpty());
        assertNull(pointr.getPositionManager().getCurrentCalculatedLocation());
        assertTrue(pointr.getSiteManager().getSites().isEmpty());
        assertTrue(pointr.getPoiManager().getCategories().isEmpty());
    }

    @Test
    public void behindTheCheckTheZipGivesTheSiteAndAPathBetweenTwoPois() throws Exception {
        NativeCore.afterValidation();
        assertEquals(Pointr.State.RUNNING, pointr.getState());

        Site site = pointr.getSiteManager().getSites().iterator().next();
        Building terminal = site.getBuildings().get(0);
        assertEquals("Airport", site.getTitle());
        assertEquals(5, terminal.getLevels().size());
        assertEquals(18, pointr.getPoiManager().getPois(site).getPoiList().size());
        Poi baggage = pointr.getPoiManager().getPoiByExternalIdentifier(site, "B03-L1000-IDL03");
        Poi gate = pointr.getPoiManager().getPoiByExternalIdentifier(site, "G04-L1001-IDA04");
        assertEquals(0, baggage.getLocation().getLevel().getIndex());
        assertEquals(1, gate.getLocation().getLevel().getIndex());

        // from the arrivals level to the departures level: up the stairs
        Path path = pointr.getPathManager().calculatePath(baggage, Collections.singletonList(gate));
        List<PathNode> nodes = path.getNodes();
        assertEquals(gate, path.getDestination());
        assertEquals(0, nodes.get(0).getLocation().getLevel().getIndex());
        assertEquals(1, nodes.get(nodes.size() - 1).getLocation().getLevel().getIndex());
        assertEquals(2, nodes.stream().filter(PathNode::isPortal).count());
        // the map's corridors to the stairs 77.1 m, stairs 15 m, corridors to the gate 130.9 m
        assertEquals(223.0, path.getWalkingDistance(), 0.1);
    }

    @Test
    public void behindTheCheckPositionsEnterAndLeaveGeofences() throws Exception {
        NativeCore.afterValidation();

        hear(2, -90, -90, -90, -60, -60);   // strongest at Gates A4 and A5
        assertEquals(List.of("Terminal", "Gate Area"), titles(pointr.getGeofenceManager().getInsideGeofences()));

        // strongest at Check-in Row A: out of the gate area, still in the terminal
        hear(2, -55, -90, -90, -90);
        assertEquals(List.of("Terminal"), titles(pointr.getGeofenceManager().getInsideGeofences()));
    }

    @Test
    public void turningCoreLocationOffAsTheAppDoesStopsTheScanning() throws Exception {
        NativeCore.afterValidation();
        listenToPositions();
        hear(2, -60, -60, -60, -60);

        // HIAHomeActivity.enablePointRLocationDetection(false)
        MutableConfiguration configuration = new MutableConfiguration();
        configuration.getPositionManagerConfiguration().setIsCoreLocationEnabled(false);
        pointr.getConfigurationManager().updateRuntimeConfiguration(configuration);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertFalse(pointr.getConfigurationManager().getGlobalConfiguration()
                .getPositionManagerConfiguration().getIsCoreLocationEnabled());
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertEquals(1, fixes.size());
    }

    @Test
    public void coreLocationTurnedOffAndStraightOnAgainKeepsTheScanning() throws Exception {
        NativeCore.afterValidation();
        listenToPositions();

        // HIAHomeActivity.enablePointRLocationDetection(false), then (true) before the BLE scan
        // manager's thread and the main thread have run the stop that the first call queued
        ShadowLooper bleThread = ShadowLooper.getAllLoopers().stream()
                .filter(looper -> looper.getThread().getName().endsWith("BleScanManager"))
                .map(looper -> shadowOf(looper)).findFirst().get();
        bleThread.pause();
        for (boolean enabled : new boolean[] {false, true}) {
            MutableConfiguration configuration = new MutableConfiguration();
            configuration.getPositionManagerConfiguration().setIsCoreLocationEnabled(enabled);
            pointr.getConfigurationManager().updateRuntimeConfiguration(configuration);
        }
        bleThread.unPause();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }

        hear(2, -60, -60, -60, -60);
        assertEquals(1, fixes.size());
    }

    @Test
    public void aLocationPermissionGrantedAfterARestartIsNoticed() throws Exception {
        List<LocationPermissionState> grants = new CopyOnWriteArrayList<>();
        pointr.getPermissionManager().addListener(new PermissionManager.Listener() {
            @Override
            public void onLocationPermissionGranted(LocationPermissionState state) {
                grants.add(state);
            }
        });
        // started while the user has not granted precise location yet, then stopped and started again
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        pointr.stop();
        pointr.start();
        pointr.stop();
        pointr.start();
        Thread.sleep(500);
        grants.clear();

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        for (int i = 0; i < 20 && grants.isEmpty(); i++) {
            Thread.sleep(100);   // the permission registry checks every 300 ms
        }
        assertEquals(List.of(LocationPermissionState.Always), grants);
    }

    @Test
    public void stoppingPointrLetsTheMotionSensorsGoUntilItStartsAgain() {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        assertEquals(1, sensors.getListeners().size());
        pointr.stop();
        assertTrue(sensors.getListeners().isEmpty());
        pointr.start();
        assertEquals(1, sensors.getListeners().size());
    }

    private void listenToPositions() {
        // as HIAHomeActivity listens
        pointr.getPositionManager().addListener(new PositionManager.Listener() {
            @Override
            public void onPositionManagerCalculatedLocation(CalculatedLocation calculatedLocation) {
                fixes.add(calculatedLocation);
            }
        });
    }

    /**
     * One scan cycle of the SDK's BLE scanning: each beacon of the major (minors 1..4) is heard at
     * its RSSI, then the scan period ends.
     */
    private void hear(int major, int... rssiByMinor) {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // wait for the scan period to begin
        for (int i = 0; i < 20 && scanner.getScanCallbacks().isEmpty(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<ScanCallback> callbacks = new ArrayList<>(scanner.getScanCallbacks());
        assertFalse("BLE scanning runs", callbacks.isEmpty());
        for (int minor = 1; minor <= rssiByMinor.length; minor++) {
            UUID uuid = UUID.fromString(BEACON_UUID);
            byte[] advertisement = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15})
                    .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits())
                    .putShort((short) major).putShort((short) minor).put((byte) -59).array();
            ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:0" + minor),
                    ScanRecord.parseFromBytes(advertisement), rssiByMinor[minor - 1], System.nanoTime());
            callbacks.get(0).onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static List<String> titles(List<Geofence> geofences) {
        List<String> titles = new ArrayList<>();
        for (Geofence geofence : geofences) {
            titles.add(geofence.getName());
        }
        return titles;
    }
}

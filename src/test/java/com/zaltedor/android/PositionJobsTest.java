package com.zaltedor.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.location.LocationManager;
import android.os.Looper;

import com.brabevel.core.management.Pointr;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Service.CombinedService;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.nativecore.NativeCore;

/** The SDK's position reaching the app: refused by the licence as the program starts; behind the check, beacons give HIAHomeActivity its position. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: a fresh process, whose SDK singletons no other test's application has touched
@Config(instrumentedPackages = "com.zaltedor.android.Application")
public class PositionJobsTest {
    private Application app;
    private HIAHomeActivity home;

    @Before
    public void startHome() {
        app = RuntimeEnvironment.getApplication();   // HIAApplication: Pointr.with(...)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        home = Robolectric.buildActivity(HIAHomeActivity.class).setup().get();   // startPointRConfig
        shadowOf(getMainLooper()).idle();
    }

    /** Pointr outlives the test's application (a static): stop it while that application lives. */
    @After
    public void stopPointr() {
        Pointr.getPointr().stop();
    }

    @Test
    public void theLicenceIsRefusedAndTheAppCarriesOnWithoutAPosition() {
        assertEquals(Pointr.State.FAILED_VALIDATION, Pointr.getPointr().getState());
        assertFalse(home.isFinishing());
        assertNull(HIABaseActivity.lastDetectedBeacon.getCalculatedLocation());
    }

    @Test
    public void behindTheCheckBeaconsGiveTheHomeScreenItsPosition() throws Exception {
        NativeCore.afterValidation();   // the step after a granted licence
        shadowOf(getMainLooper()).idle();

        hear(2, -90, -90, -90, -60);   // departures level, strongest at Gate A4 (25.273756 N, 51.608868 E)

        CalculatedLocation fix = HIABaseActivity.lastDetectedBeacon.getCalculatedLocation();
        assertEquals(1, fix.getLevel().getIndex());
        assertEquals(25.273732, fix.getLat(), 0.000001);
        assertEquals(51.608817, fix.getLon(), 0.000001);
    }

    @Test
    public void withBluetoothOnTheHomeScreensServiceRunsWithoutItsDevice() {
        android.content.Intent service;
        while (!(service = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(CombinedService.class.getName())) { }
        AppData.run(CombinedService.class, service);   // "DEVICE_ADDRESS" is no Bluetooth address: a failed connection, logged
        assertFalse(home.isFinishing());
    }

    /** One scan cycle of the SDK's BLE scanning: beacons of the major (minors 1..n) at their RSSI. */
    private void hear(int major, int... rssiByMinor) {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        for (int i = 0; i < 20 && shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<ScanCallback> callbacks = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
        UUID uuid = UUID.fromString("6A1E2B3C-4D5E-4F60-8A7B-1C2D3E4F5A6B");
        for (int minor = 1; minor <= rssiByMinor.length; minor++) {
            byte[] advertisement = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15})
                    .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits())
                    .putShort((short) major).putShort((short) minor).put((byte) -59).array();
            callbacks.get(0).onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:0" + minor),
                    ScanRecord.parseFromBytes(advertisement), rssiByMinor[minor - 1], System.nanoTime()));
            for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}

package com.brabevel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.brabevel.core.bluetooth.BluetoothScannerAdapter;
import com.brabevel.core.bluetooth.scanner.CycledLeScanCallback;
import com.brabevel.core.management.ConfigurationManagerImpl;
import com.brabevel.core.util.CppSharedPtr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.Collections;

/**
 * The BLE scan cycle: scan for the scan period, report the cycle's end, stay silent for the
 * between-scan period, scan again, until stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconScannerTest {

    @Test
    public void scansInCyclesOfScanPeriodAndSilence() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowBluetoothLeScanner leScanner = shadowOf(adapter.getBluetoothLeScanner());
        int[] cycleEnds = {0};

        BeaconScanner scanner = new BeaconScanner(context, 1000L, 500L, true,
                new BluetoothScannerAdapter(context), new ConfigurationManagerImpl(new CppSharedPtr(0L)));
        scanner.addListener(new CycledLeScanCallback() {
            @Override
            public void onCycleEnd() {
                cycleEnds[0]++;
            }

            @Override
            public void onLeScan(ScanResult scanResult) {
            }
        });
        scanner.setFilters(Collections.emptyList());

        scanner.start();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, leScanner.getScanCallbacks().size());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, cycleEnds[0]);
        assertTrue(leScanner.getScanCallbacks().isEmpty());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, leScanner.getScanCallbacks().size());

        scanner.stop();
        assertTrue(leScanner.getScanCallbacks().isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, cycleEnds[0]);
    }
}

/*
 * Looks up the LE scanner afresh on each start and stop, so an adapter turned off between calls is
 * noticed. A SecurityException from a missing scan permission is caught and logged, never
 * rethrown.
 */
package com.brabevel.core.bluetooth

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Starts and stops BLE scans on the device's Bluetooth adapter. With Bluetooth off or the scan
 * permission missing it logs and does nothing.
 */
class BluetoothScannerAdapter(private val context: Context) {

    /**
     * Null when the Bluetooth service or adapter is missing, or when the adapter is disabled.
     */
    private fun leScanner() =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
            ?.takeIf { it.isEnabled }?.bluetoothLeScanner

    fun startScan(filters: List<ScanFilter>?, settings: ScanSettings, callback: ScanCallback): Boolean {
        val scanner = leScanner()
        if (scanner == null) {
            Plog.w("Bluetooth is not available. Cannot start scanning")
            return false
        }
        // True only if the platform call returned without a SecurityException.
        return try {
            scanner.startScan(filters, settings, callback)
            true
        } catch (e: SecurityException) {
            Plog.e("Bluetooth scan permission is not granted: $e")
            false
        }
    }

    fun stopScan(callback: ScanCallback) {
        try {
            // With no scanner this silently does nothing. Scans are matched by callback, so pass
            // the one given to startScan.
            leScanner()?.stopScan(callback)
        } catch (e: SecurityException) {
            Plog.e("Bluetooth scan permission is not granted: $e")
        }
    }
}

package com.brabevel

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import com.brabevel.core.bluetooth.BluetoothScannerAdapter
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * The CycledLeScanner of beacons: each cycle scans through the Bluetooth adapter, in low-latency
 * mode in the foreground and low-power mode in the background.
 */
class BeaconScanner(
    context: Context,
    scanPeriod: Long,
    betweenScanPeriod: Long,
    isForeground: Boolean,
    private val scannerAdapter: BluetoothScannerAdapter,
    configurationManager: ConfigurationManager
) : CycledLeScanner(scanPeriod, betweenScanPeriod, !isForeground) {

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            this@BeaconScanner.onScanResult(result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            results.forEach { this@BeaconScanner.onScanResult(it) }
        }

        override fun onScanFailed(errorCode: Int) {
            Plog.w("BLE scan failed with error code $errorCode")
        }
    }

    override fun startLeScan(filters: List<ScanFilter>?): Boolean {
        val mode = if (isBackground) ScanSettings.SCAN_MODE_LOW_POWER else ScanSettings.SCAN_MODE_LOW_LATENCY
        val settings = ScanSettings.Builder().setScanMode(mode).build()
        return scannerAdapter.startScan(filters, settings, scanCallback)
    }

    override fun stopLeScan() {
        scannerAdapter.stopScan(scanCallback)
    }
}

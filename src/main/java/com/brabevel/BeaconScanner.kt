package com.brabevel

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import com.brabevel.core.bluetooth.BluetoothScannerAdapter
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.receiver.BluetoothStateChangeReceiver
import java.nio.ByteBuffer
import java.util.UUID

/**
 * The CycledLeScanner of beacons: each cycle scans through the Bluetooth adapter, in low-latency
 * mode in the foreground and low-power mode in the background. Without filters it scans for the
 * iBeacon UUIDs of the SDK configuration, since Android delivers no unfiltered results while the
 * screen is off.
 */
class BeaconScanner(
    context: Context,
    scanPeriod: Long,
    betweenScanPeriod: Long,
    isForeground: Boolean,
    private val scannerAdapter: BluetoothScannerAdapter,
    private val configurationManager: ConfigurationManager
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
            if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                BluetoothStateChangeReceiver.getInstance().notifyCorrupted()
            }
        }
    }

    override fun startLeScan(filters: List<ScanFilter>?): Boolean {
        val mode = if (isBackground) ScanSettings.SCAN_MODE_LOW_POWER else ScanSettings.SCAN_MODE_LOW_LATENCY
        val settings = ScanSettings.Builder().setScanMode(mode).build()
        return scannerAdapter.startScan(filters ?: beaconFilters(), settings, scanCallback)
    }

    /**
     * One filter per configured UUID, matching iBeacon advertisements: Apple data 0x02 0x15
     * followed by the UUID.
     */
    private fun beaconFilters(): List<ScanFilter> =
        configurationManager.globalConfiguration.sdkConfiguration.uuidList.map { uuid ->
            val id = UUID.fromString(uuid)
            val data = ByteBuffer.allocate(18).put(0x02).put(0x15)
                .putLong(id.mostSignificantBits).putLong(id.leastSignificantBits).array()
            ScanFilter.Builder().setManufacturerData(APPLE_COMPANY_ID, data, ByteArray(18) { 0xFF.toByte() }).build()
        }

    override fun stopLeScan() {
        scannerAdapter.stopScan(scanCallback)
    }

    private companion object {
        const val APPLE_COMPANY_ID = 0x004C
    }
}

package com.brabevel.core.bluetooth.wrapper

import android.bluetooth.le.ScanResult

/**
 * The BLE scanning that BleScanManager shares among its listeners.
 */
interface BleScannerWrapper {

    interface Listener {
        fun onCycleEnd()
        fun onScanResult(scanResult: ScanResult)
    }
}

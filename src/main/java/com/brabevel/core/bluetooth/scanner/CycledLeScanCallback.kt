package com.brabevel.core.bluetooth.scanner

import android.bluetooth.le.ScanResult

/**
 * Receives what a CycledLeScanner finds, and the end of each scan cycle.
 */
interface CycledLeScanCallback {
    fun onCycleEnd()
    fun onLeScan(scanResult: ScanResult)
}

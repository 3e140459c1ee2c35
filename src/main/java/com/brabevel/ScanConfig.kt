package com.brabevel

import android.bluetooth.le.ScanFilter

/**
 * How a listener wants BLE scans run: scan for period ms, then pause for silence ms, with these
 * filters (null for none).
 */
data class ScanConfig(val period: Long, val silence: Long, val filters: List<ScanFilter>?)

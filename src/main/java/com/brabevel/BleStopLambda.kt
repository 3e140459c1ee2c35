/*
 * Logs that no scan configuration is present, then stops the cycled BLE scanner on the UI thread
 * through the scanner's executor.
 */
package com.brabevel

import com.brabevel.core.nativecore.wrappers.Plog

import kotlin.jvm.functions.Function0

internal class BleStopLambda(private val scanner: BleScanManager) : Function0<Unit> {

    override operator fun invoke() {
        Plog.i("Scan configuration is null. Stop Ble scanning")
        scanner.executor.runOnUiThread {
            scanner.cycledLeScanner.stop()
        }
    }
}

/*
 * No-argument action that hands Bluetooth-state handling to the map widget fragment.
 */
package com.brabevel.core.map.views

internal class BluetoothOffToastAction(private val fragment: PTRMapWidgetFragment) : () -> Unit {
    override fun invoke() {
        fragment.handleBluetoothStateAction()
    }
}

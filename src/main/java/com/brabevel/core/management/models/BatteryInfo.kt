/*
 * Holds a charging state code and a battery level, and the nested annotation groups the charging
 * state codes, with 0 meaning unknown.
 */
package com.brabevel.core.management.models

class BatteryInfo(val chargingState: Int, val batteryLevel: Float) {
    /**
     * SOURCE retention means the compiler drops this annotation, so nothing of it remains at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ChargingState {
        companion object {
            const val NOT_CHARGING = 1
            const val AC_CHARGING = 2
            const val USB_CHARGING = 3
            const val WIRELESS_CHARGING = 4
            const val UNKNOWN = 0
        }
    }
    companion object {
        private const val MIN_BATTERY_LEVEL = 0.0f
        private const val MAX_BATTERY_LEVEL = 1.0f
    }
}

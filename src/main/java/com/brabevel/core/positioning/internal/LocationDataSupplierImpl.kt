/*
 * Bridges device sensors into a native location data supplier held as a CppSharedPtr.
 * Configuration changes and app-state changes both rerun applyConfiguration. That method registers
 * or removes this object as a BLE scan listener, and starts, restarts or stops GPS updates. It
 * keeps both choices in scanning and gpsRequest. Scan results go through parseBeacon before being
 * sent natively, while GPS fixes and scan-cycle ends go straight to native calls. feedLocation and
 * feedBeaconData let other code push data into the same native supplier.
 */
package com.brabevel.core.positioning.internal

import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.Location
import com.brabevel.BleScanManager
import com.brabevel.GpsLocationUpdater
import com.brabevel.LocationRequestParams
import com.brabevel.ScanConfig
import com.brabevel.core.bluetooth.models.RawBeaconData
import com.brabevel.core.bluetooth.wrapper.BleScannerWrapper
import com.brabevel.core.management.AppStateManager
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.internal.gps.PTRGpsLocationProviderClient
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import java.nio.ByteBuffer
import java.util.UUID

/**
 * Feeds native positioning with what the device senses: iBeacon advertisements from the shared
 * BLE scanning and platform GPS fixes. It follows the configuration: BLE scanning runs while core
 * location is enabled, GPS while GPS is enabled for the app's current state (foreground or
 * background).
 */
class LocationDataSupplierImpl(
    private val cppLocationDataSupplier: CppSharedPtr,
    context: Context,
    private val configurationManager: ConfigurationManager,
    runtimeConfigurationManager: ConfigurationManager?,
    private val appStateManager: AppStateManager,
    private val gpsLocationUpdater: GpsLocationUpdater,
    private val bleScanManager: BleScanManager
) : BleScannerWrapper.Listener, PTRGpsLocationProviderClient.Listener {

    /**
     * Whether this object is registered with bleScanManager, so that a disable removes it only
     * once.
     */
    private var scanning = false
    /**
     * The GPS request last started, or null when stopped; it is compared with each new request to
     * skip restarts.
     */
    private var gpsRequest: LocationRequestParams? = null

    init {
        (runtimeConfigurationManager ?: configurationManager).addListener(ConfigurationManager.Listener { applyConfiguration() })
        appStateManager.addListener(AppStateManager.Listener { _, _ -> applyConfiguration() })
        gpsLocationUpdater.addListener(this)
    }

    /**
     * Synchronized so that runs triggered by the two listeners do not interleave their updates of
     * scanning and gpsRequest.
     */
    @Synchronized
    private fun applyConfiguration() {
        val configuration = configurationManager.globalConfiguration
        val positionConfiguration = configuration.positionManagerConfiguration
        // Only app state 3 selects the background settings; every other value uses the foreground
        // ones.
        val inBackground = appStateManager.appState == 3

        if (positionConfiguration.isCoreLocationEnabled) {
            val geofenceConfiguration = configuration.geofenceManagerConfiguration
            val scanConfig = if (inBackground) {
                ScanConfig(geofenceConfiguration.scanPeriodBackground, geofenceConfiguration.betweenScanPeriodBackground, null)
            } else {
                ScanConfig(geofenceConfiguration.scanPeriodForeground, geofenceConfiguration.betweenScanPeriodForeground, null)
            }
            // This runs on every pass while core location is enabled, even when already scanning,
            // each time passing the current period pair.
            bleScanManager.addListener(scanConfig, this)
            scanning = true
        } else if (scanning) {
            bleScanManager.removeListener(this)
            scanning = false
        }

        // GPS tracking needs all three flags. E.g. in background, with isGpsEnabled and
        // isGpsTrackingEnabled true but isGpsTrackingEnabledInBackground false, there is no
        // request.
        val gpsTracking = positionConfiguration.isGpsEnabled && positionConfiguration.isGpsTrackingEnabled &&
                if (inBackground) positionConfiguration.isGpsTrackingEnabledInBackground
                else positionConfiguration.isGpsTrackingEnabledInForeground
        val request = when {
            !gpsTracking -> null
            inBackground -> LocationRequestParams(BACKGROUND_GPS_PRIORITY, BACKGROUND_GPS_INTERVAL, BACKGROUND_GPS_INTERVAL)
            else -> LocationRequestParams(FOREGROUND_GPS_PRIORITY, FOREGROUND_GPS_INTERVAL, FOREGROUND_GPS_INTERVAL)
        }
        // Only a change touches the updater. Updates are stopped first, then the new request is
        // started if there is one; a null request just stops them.
        if (request != gpsRequest) {
            gpsLocationUpdater.stopListening()
            request?.let { gpsLocationUpdater.startListening(it) }
            gpsRequest = request
        }
    }

    override fun onScanResult(scanResult: ScanResult) {
        // Results that are not iBeacons parse to null and are dropped.
        parseBeacon(scanResult)?.let { feedBeaconData0(cppLocationDataSupplier, it) }
    }

    override fun onCycleEnd() {
        onScanCycleEnd0(cppLocationDataSupplier)
    }

    override fun onGpsLocationReceived(location: Location) {
        feedGpsLocation0(cppLocationDataSupplier, location.latitude, location.longitude, location.accuracy, location.time)
    }

    /**
     * Hands native positioning a location to take as the user's, as PointrDebug's simulations do.
     */
    fun feedLocation(location: LocationAware) {
        // Passes the LocationAware handle to native code as it is.
        feedLocation0(cppLocationDataSupplier, location)
    }

    fun feedBeaconData(beaconData: RawBeaconData) {
        feedBeaconData0(cppLocationDataSupplier, beaconData)
    }

    private external fun feedBeaconData0(cppLocationDataSupplier: CppSharedPtr, beaconData: RawBeaconData)
    private external fun onScanCycleEnd0(cppLocationDataSupplier: CppSharedPtr)
    private external fun feedGpsLocation0(cppLocationDataSupplier: CppSharedPtr, lat: Double, lon: Double, accuracy: Float, timestamp: Long)
    private external fun feedLocation0(cppLocationDataSupplier: CppSharedPtr, location: LocationAware)

    companion object {
        private const val APPLE_COMPANY_ID = 0x004C
        private const val FOREGROUND_GPS_PRIORITY = 1
        private const val FOREGROUND_GPS_INTERVAL = 1f
        private const val BACKGROUND_GPS_PRIORITY = 3
        private const val BACKGROUND_GPS_INTERVAL = 10f

        // Loads the native library that holds this class's external functions.
        init {
            System.loadLibrary("multiplatform")
        }

        /**
         * Reads an iBeacon advertisement: UUID, major and minor. Anything else gives null.
         */
        private fun parseBeacon(scanResult: ScanResult): RawBeaconData? {
            // Only manufacturer data under the Apple company ID is read; a missing scan record
            // gives null.
            val data = scanResult.scanRecord?.getManufacturerSpecificData(APPLE_COMPANY_ID) ?: return null
            // Needs 22 bytes: two fixed prefix bytes, then 16 for the UUID, 2 for the major and 2
            // for the minor.
            if (data.size < 22 || data[0] != 0x02.toByte() || data[1] != 0x15.toByte()) return null
            // Reads the 20 bytes after the prefix in ByteBuffer's default big-endian order.
            val buffer = ByteBuffer.wrap(data, 2, 20)
            // The two longs are the UUID's high and low halves, and the text is uppercased.
            val uuid = UUID(buffer.long, buffer.long).toString().uppercase()
            val major = buffer.short
            val minor = buffer.short
            // The timestamp is the time of parsing, and no extra fields are passed.
            return RawBeaconData(major, minor, uuid, scanResult.rssi, emptyMap(), System.currentTimeMillis())
        }
    }
}

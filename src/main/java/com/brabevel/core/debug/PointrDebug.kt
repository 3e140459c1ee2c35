/*
 * Debug entry point that lets callers inject positioning input: a calculated location goes
 * straight to the position manager, while beacon, geofence, GPS, location and sensor simulations
 * are queued as tasks on one private executor, each task holding a weak reference back to this
 * object. Simulations that need a clean slate first queue a GPS task at a far-off ocean position
 * and call stop, which cancels the executor's jobs. The two update methods push partial runtime
 * configurations through the configuration manager.
 */
package com.brabevel.core.debug

import android.location.Location
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.geofence.Geofence
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.internal.PositionManagerImpl
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.internal.LocationDataSupplierImpl
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.sensor.SensorDataSupplierImpl
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference
import java.util.Date

/**
 * This is a special class for debugging purposes only. Allows SDK user to provide the following data:
 *  - calculated location
 *  - gps location
 *  - sensor data
 */

class PointrDebug internal constructor(
    val configurationManager: ConfigurationManager,
    val positionManager: PositionManagerImpl,
    val locationDataSupplierImpl: LocationDataSupplierImpl,
    val sensorDataSupplierImpl: SensorDataSupplierImpl) {

    /**
     * Integer altitude constant; the ocean reset location uses the same value, -40, as a Double.
     */
    internal val defaultAltitude = -40
    // A position in the Atlantic Ocean, used to reset the positioning before a simulation
    private val atlanticOceanPosition: Lazy<Location> = lazy {
        // Built lazily on first use, so its time field records when the first reset needed it, not
        // each later reset.
        Location("").apply {
            latitude = 0.0
            longitude = -35.0
            time = Date().time
            altitude = -40.0
            accuracy = 1f
        }
    }
    internal val gyroBias = floatArrayOf(1.8333475E-4f, -1.6405364E-4f, 1.1869073E-3f)
    internal val accelBias = floatArrayOf(-8.5102953E-4f, 0.0024128866f, -0.9999967f)
    internal val magnetBias = floatArrayOf(-0.0020973561f, 1.5873322E-4f, 6.0465327E-4f)
    internal val orientationQuaternion = floatArrayOf(0.9999992f, -0.0012064584f, -4.2547475E-4f, -3.344047E-5f)

    private val simulationExecutor = PointrExecutor("PointrDebug", 19)

    fun simulateLocation(calculatedLocation: CalculatedLocation) {
        positionManager.feedExternalCalculatedLocation(calculatedLocation)
    }

    fun startBeaconSimulation(beacon: MappedBeacon, duration: Long = 5) {
        // The beacon UUID is matched against the configured list ignoring case; if none match,
        // nothing is stopped or queued.
        val uuidInConfiguration = configurationManager.globalConfiguration.sdkConfiguration.uuidList.any {
            it.equals(beacon.uuid, true)
        }
        if (!uuidInConfiguration) {
            Plog.e("SDK configuration does not have UUID: ${beacon.uuid}. Cannot simulate!!!")
            return
        }
        //reset
        stop()
        // Queues a five-second GPS fix at the ocean position; the second stop then runs cancelJobs
        // again before the sensor and beacon tasks are queued.
        startGpsSimulation(atlanticOceanPosition.value)
        stop()

        // Simulate sensors
        simulationExecutor.runOnBackground(SensorSimulationTask(WeakReference(this), this, Date(), sensorDataInterval = 5))

        // Simulate Beacon
        simulationExecutor.runOnBackground(BeaconSimulationTask(beacon, this, WeakReference(this), Date(), duration))


    }

    fun startGeofenceSimulation(geofence: Geofence, last: CalculatedLocation,
                                durationInSeconds: Long = 10,
                                enter: Boolean = true) {
        // The deadline is absolute wall-clock milliseconds: with the default 10 seconds at a
        // current time of 1,000,000 ms, the task receives 1,010,000.
        simulationExecutor.runOnBackground(GeofenceSimulationTask(geofence, WeakReference(this), enter, last,
                durationInSeconds * 1000 + System.currentTimeMillis()))
    }

    fun startGpsSimulation(location: Location, durationInSeconds: Long = 5) {
        // Same absolute deadline scheme as geofences, defaulting to five seconds ahead.
        simulationExecutor.runOnBackground(GpsSimulationTask(
                WeakReference(this),
                location,
                durationInSeconds * 1000 + System.currentTimeMillis()))
    }

    fun startLocationSimulation(location: LocationAware, durationMillis: Long = 5000,
                                locationOnly: Boolean) {
        // Only this branch uses location and durationMillis, whose deadline is now plus a value
        // already in milliseconds; the other branch resets through the ocean GPS fix and then
        // starts sensor simulation alone.
        if (locationOnly) {
            simulationExecutor.runOnBackground(LocationSimulationTask(
                    location,
                    WeakReference(this),
                    Date().time + durationMillis
            ))
        } else {
            startGpsSimulation(atlanticOceanPosition.value)
            stop()
            simulationExecutor.runOnBackground(SensorSimulationTask(WeakReference(this), this, Date(), sensorDataInterval = 5))
        }
    }

    fun stop() {
        // Every start method here schedules through this executor, so this is the single
        // cancellation point for all simulations.
        simulationExecutor.cancelJobs()
    }

    fun updateBleParams(beaconSilenceTimeInSeconds: Float = 2f,
                        isGpsEnabled: Boolean = false,
                        isGpsTrackingEnabledInBackground: Boolean = false) {
        // A fresh MutableConfiguration carries only these fields into updateRuntimeConfiguration;
        // isGpsEnabled drives foreground tracking, GPS enabled and GPS tracking together, while
        // background tracking has its own flag.
        val configuration = MutableConfiguration().apply {
            positionManagerConfiguration.isGpsTrackingEnabledInForeground = isGpsEnabled
            positionManagerConfiguration.isGpsTrackingEnabledInBackground = isGpsTrackingEnabledInBackground
            positionManagerConfiguration.isGpsEnabled = isGpsEnabled
            positionManagerConfiguration.isGpsTrackingEnabled = isGpsEnabled
            positionManagerConfiguration.beaconSilenceTimeInSeconds = beaconSilenceTimeInSeconds
        }
        configurationManager.updateRuntimeConfiguration(configuration)
    }

    fun updateGeofenceParameters(ignorePeriodInSeconds: Float = 1f,
                                 geofenceRecheckingPeriodInSeconds: Float = 2f,
                                 beaconSilenceTimeInSeconds: Float = 2f) {
        // One ignore period is applied to both global and level geofences, and
        // beaconSilenceTimeInSeconds is set here too, with the same 2 second default as
        // updateBleParams.
        val configuration = MutableConfiguration().apply {
            geofenceManagerConfiguration.globalGeofenceIgnorePeriodSinceLastTriggerInSeconds = ignorePeriodInSeconds
            geofenceManagerConfiguration.levelGeofenceIgnorePeriodSinceLastTriggerInSeconds = ignorePeriodInSeconds
            geofenceManagerConfiguration.geofenceRecheckingPeriodInSeconds = geofenceRecheckingPeriodInSeconds
            positionManagerConfiguration.beaconSilenceTimeInSeconds = beaconSilenceTimeInSeconds
        }
        configurationManager.updateRuntimeConfiguration(configuration)
    }

}

package com.brabevel.core.debug

import android.hardware.Sensor
import android.location.Location
import com.brabevel.core.bluetooth.models.RawBeaconData
import com.brabevel.core.geofence.Geofence
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.LocationAware
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The simulations PointrDebug runs, one after another on its executor. Each feeds its data once
 * a second until its end time, or until the executor's thread is interrupted by PointrDebug.stop,
 * or PointrDebug is gone.
 */
private const val FEED_PERIOD_MILLIS = 1000L

private fun runUntil(endMillis: Long, step: () -> Boolean) {
    try {
        while (System.currentTimeMillis() < endMillis && step()) {
            Thread.sleep(FEED_PERIOD_MILLIS)
        }
    } catch (e: InterruptedException) {
        Plog.v("Simulation is stopped")
    }
}

/**
 * Feeds one second of resting sensor samples, one every sensorDataInterval ms, stamped from
 * start: the biases of a device lying still.
 */
internal class SensorSimulationTask(
    private val debugRef: WeakReference<PointrDebug>,
    private val pointrDebug: PointrDebug,
    private val start: Date,
    private val sensorDataInterval: Int
) : Runnable {
    override fun run() {
        val debug = debugRef.get() ?: return
        val supplier = debug.sensorDataSupplierImpl
        val startNanos = TimeUnit.MILLISECONDS.toNanos(start.time)
        for (sample in 0 until 1000 / sensorDataInterval) {
            val timestamp = startNanos + TimeUnit.MILLISECONDS.toNanos(sample.toLong() * sensorDataInterval)
            supplier.feedSensorData(Sensor.TYPE_GYROSCOPE, pointrDebug.gyroBias, timestamp)
            supplier.feedSensorData(Sensor.TYPE_ACCELEROMETER, pointrDebug.accelBias, timestamp)
            supplier.feedSensorData(Sensor.TYPE_MAGNETIC_FIELD, pointrDebug.magnetBias, timestamp)
            supplier.feedSensorData(Sensor.TYPE_ROTATION_VECTOR, pointrDebug.orientationQuaternion, timestamp)
        }
    }
}

/**
 * Feeds the beacon's advertisement, heard close by, for durationInSeconds from start.
 */
internal class BeaconSimulationTask(
    private val beacon: MappedBeacon,
    pointrDebug: PointrDebug,
    private val debugRef: WeakReference<PointrDebug>,
    private val start: Date,
    private val durationInSeconds: Long
) : Runnable {
    override fun run() {
        runUntil(start.time + durationInSeconds * 1000) {
            val debug = debugRef.get() ?: return@runUntil false
            debug.locationDataSupplierImpl.feedBeaconData(
                RawBeaconData(beacon.major.toShort(), beacon.minor.toShort(), beacon.uuid, NEAR_RSSI, emptyMap(), System.currentTimeMillis())
            )
            true
        }
    }

    private companion object {
        const val NEAR_RSSI = -60
    }
}

/**
 * Entering: feeds the last location, inside the geofence, until endMillis. Leaving: feeds
 * nothing, so the user's position fades out of it.
 */
internal class GeofenceSimulationTask(
    private val geofence: Geofence,
    private val debugRef: WeakReference<PointrDebug>,
    private val enter: Boolean,
    private val last: CalculatedLocation,
    private val endMillis: Long
) : Runnable {
    override fun run() {
        Plog.v("Simulating ${if (enter) "entering" else "leaving"} geofence ${geofence.name}")
        if (!enter) return
        runUntil(endMillis) {
            val debug = debugRef.get() ?: return@runUntil false
            debug.positionManager.feedExternalCalculatedLocation(last)
            true
        }
    }
}

internal class GpsSimulationTask(
    private val debugRef: WeakReference<PointrDebug>,
    private val location: Location,
    private val endMillis: Long
) : Runnable {
    override fun run() {
        runUntil(endMillis) {
            val debug = debugRef.get() ?: return@runUntil false
            debug.locationDataSupplierImpl.onGpsLocationReceived(Location(location).apply { time = System.currentTimeMillis() })
            true
        }
    }
}

internal class LocationSimulationTask(
    private val location: LocationAware,
    private val debugRef: WeakReference<PointrDebug>,
    private val endMillis: Long
) : Runnable {
    override fun run() {
        runUntil(endMillis) {
            val debug = debugRef.get() ?: return@runUntil false
            debug.locationDataSupplierImpl.feedLocation(location)
            true
        }
    }
}

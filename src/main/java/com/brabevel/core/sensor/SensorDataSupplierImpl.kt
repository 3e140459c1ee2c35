package com.brabevel.core.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.brabevel.core.util.CppSharedPtr

/**
 * Feeds native positioning with the motion sensors (accelerometer, gyroscope, magnetometer and
 * rotation vector) that tell how the user moves and turns between beacon fixes.
 */
class SensorDataSupplierImpl(private val cppSensorDataSupplier: CppSharedPtr, context: Context) :
    SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    /** Pointr.start registers the sensors and Pointr.stop lets them go. */
    fun start() {
        if (sensorManager != null) {
            for (type in SENSOR_TYPES) {
                sensorManager.getDefaultSensor(type)?.let {
                    sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
                }
            }
        }
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        feedSensorData(event.sensor.type, event.values, event.timestamp)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    /**
     * Takes one sample of a sensor type; PointrDebug feeds simulated samples here too.
     */
    fun feedSensorData(sensorType: Int, values: FloatArray, timestampNanos: Long) {
        feedSensorData0(cppSensorDataSupplier, sensorType, values, timestampNanos)
    }

    private external fun feedSensorData0(cppSensorDataSupplier: CppSharedPtr, sensorType: Int, values: FloatArray, timestampNanos: Long)

    companion object {
        private val SENSOR_TYPES = intArrayOf(
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_ROTATION_VECTOR
        )

        init {
            System.loadLibrary("multiplatform")
        }
    }
}

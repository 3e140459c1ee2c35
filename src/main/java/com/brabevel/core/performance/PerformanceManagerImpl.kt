/*
 * Forwards each PerformanceManager call unchanged to a private native method of the same name with
 * a 0 suffix, once the companion's init has loaded the "multiplatform" library. Listeners are the
 * only state kept on the Kotlin side. addListener0 returns a CppSharedPtr handle, which is stored
 * per listener, and removeListener looks that handle up to unregister natively.
 */
package com.brabevel.core.performance

import com.brabevel.core.util.CppSharedPtr

internal class PerformanceManagerImpl : PerformanceManager {
    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
    /**
     * Maps each registered listener to its native handle. removeListener needs the handle rather
     * than the listener, so a listener that was never added, or was already removed, is ignored.
     * Adding the same listener twice overwrites the first handle in this map.
     */
    private val listenerPointers = mutableMapOf<PerformanceManager.Listener, CppSharedPtr>()

    override fun beginMeasurement(measurementParams: PerformanceMeasurementParams) {
        beginMeasurement0(measurementParams)
    }

    private external fun beginMeasurement0(measurementParams: PerformanceMeasurementParams)

    override fun clear() {
        clear0()
    }

    private external fun clear0()

    override fun endMeasurement(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult {
        return endMeasurement0(measurementParams)
    }

    private external fun endMeasurement0(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult

    override fun getMeasurement(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult {
        return getMeasurement0(measurementParams)
    }

    private external fun getMeasurement0(measurementParams: PerformanceMeasurementParams): PerformanceMeasurementResult

    override fun setLogsEnabled(enabled: Boolean) {
        setLogsEnabled0(enabled)
    }

    private external fun setLogsEnabled0(enabled: Boolean)

    override fun addListener(listenerObject: PerformanceManager.Listener) {
        val listener = (listenerObject as PerformanceManager.Listener)
        val listenerCppSharedPtr = addListener0(listener)
        listenerPointers[listener] = listenerCppSharedPtr
    }

    override fun removeListener(listenerObject: PerformanceManager.Listener) {
        val listener = (listenerObject as PerformanceManager.Listener)
        val listenerCppSharedPtr = listenerPointers[listener]
        if (listenerCppSharedPtr != null) {
            removeListener0(listenerCppSharedPtr)
            listenerPointers.remove(listener)
        }
    }

    external fun addListener0(listener: PerformanceManager.Listener): CppSharedPtr
    external fun removeListener0(cppSharedPtr: CppSharedPtr)
}

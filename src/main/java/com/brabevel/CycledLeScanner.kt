package com.brabevel

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import com.brabevel.core.bluetooth.scanner.CycledLeScanCallback
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Runs BLE scans in cycles: scan for the scan period, tell the listeners the cycle ended, pause
 * for the between-scan period, and again, until stopped. Subclasses start and stop the actual
 * scan. The cycle runs on the main looper.
 */
abstract class CycledLeScanner(
    private val initialScanPeriod: Long,
    private val initialBetweenScanPeriod: Long,
    private val initialBackground: Boolean
) {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArraySet<CycledLeScanCallback>()

    @Volatile protected var scanPeriod = initialScanPeriod
    @Volatile protected var betweenScanPeriod = initialBetweenScanPeriod
    @Volatile protected var isBackground = initialBackground
    @Volatile private var scanFilters: List<ScanFilter>? = null

    private var running = false
    private var scanning = false

    private val endOfCycle: Runnable = Runnable {
        stopScanning()
        listeners.forEach { it.onCycleEnd() }
        if (running) handler.postDelayed(startOfCycle, betweenScanPeriod)
    }

    private val startOfCycle: Runnable = Runnable {
        if (running) {
            scanning = startLeScan(scanFilters)
            handler.postDelayed(endOfCycle, scanPeriod)
        }
    }

    fun addListener(listener: CycledLeScanCallback) {
        listeners.add(listener)
    }

    fun removeListener(listener: CycledLeScanCallback) {
        listeners.remove(listener)
    }

    fun setScanTiming(period: Long, silence: Long, isBackground: Boolean) {
        scanPeriod = period
        betweenScanPeriod = silence
        this.isBackground = isBackground
    }

    fun setFilters(filters: List<ScanFilter>?) {
        scanFilters = filters
    }

    @Synchronized
    fun start() {
        if (running) return
        running = true
        handler.post(startOfCycle)
    }

    @Synchronized
    fun stop() {
        running = false
        handler.removeCallbacks(startOfCycle)
        handler.removeCallbacks(endOfCycle)
        stopScanning()
    }

    /**
     * Stops and goes back to the timing given at construction, without filters.
     */
    fun reset() {
        stop()
        setScanTiming(initialScanPeriod, initialBetweenScanPeriod, initialBackground)
        scanFilters = null
    }

    private fun stopScanning() {
        if (scanning) {
            stopLeScan()
            scanning = false
        }
    }

    protected fun onScanResult(scanResult: ScanResult) {
        listeners.forEach { it.onLeScan(scanResult) }
    }

    /**
     * Returns whether the scan started.
     */
    protected abstract fun startLeScan(filters: List<ScanFilter>?): Boolean

    protected abstract fun stopLeScan()
}

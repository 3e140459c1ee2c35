/*
 * Shares one cycled BLE scanner among many listeners, each registered with its own ScanConfig, and
 * fans scan results and cycle ends back out to all of them. addListener and removeListener call
 * reconfigureScanning, which first checks permissions and services with isScanningPossible, then
 * merges all configs in scanConfigChanged and, if the merge differs from lastScanConfig, pushes it
 * to the scanner through applyScanConfig. The first listener triggers startScanning, which hooks
 * Bluetooth, screen and feature-availability callbacks; these then stop, start or reconfigure the
 * scanner. State shared across threads is the listener map under listenersLock, the servicesReady
 * and scanResultPending flags, lastScanConfig and the screen fields.
 */
package com.brabevel

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Context

import com.brabevel.core.bluetooth.scanner.CycledLeScanCallback
import com.brabevel.core.bluetooth.wrapper.BleScannerWrapper
import com.brabevel.core.feature.FeatureAvailabilityCoordinator
import com.brabevel.core.management.AppStateManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.receiver.BluetoothStateChangeReceiver
import com.brabevel.core.receiver.ScreenOnOffReceiver
import com.brabevel.core.util.DeviceUtils
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.internal.isScreenInteractive
import com.brabevel.core.util.internal.orElse

import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class BleScanManager(
    private val context: Context,
    internal val cycledLeScanner: CycledLeScanner,
    private val appStateManager: AppStateManager,
    private val featureAvailabilityCoordinator: FeatureAvailabilityCoordinator
) :
    CycledLeScanCallback,
    BluetoothStateChangeReceiver.Listener,
    ScreenOnOffReceiver.Listener,
    FeatureAvailabilityCoordinator.Listener {

    /**
     * Merged config last accepted by scanConfigChanged; null means nothing is applied, so the next
     * merged config always compares as changed.
     */
    private var lastScanConfig: ScanConfig? = null
    /**
     * Set at startScanning and by onScreenStateChanged; together with screenOnOffRegistered it
     * selects which filters the merged config gets.
     */
    private var screenInteractive: Boolean = false
    private var screenOnOffRegistered: Boolean = false
    /**
     * Maps each listener to its own config, so adding the same listener again replaces its config;
     * iteration is additionally wrapped in listenersLock so it sees a stable set.
     */
    private val listeners = Collections.synchronizedMap(HashMap<BleScannerWrapper.Listener, ScanConfig>())
    private val listenersLock = Any()
    /**
     * Last result of isScanningPossible; onFeatureAvailabilityCoordinatorFeatureStateChanged
     * reconfigures only when this value flips.
     */
    private val servicesReady = AtomicBoolean(false)
    /**
     * True while a scan-result delivery is queued on the executor.
     */
    private val scanResultPending = AtomicBoolean(false)
    internal val executor = PointrExecutor(BleScanManager::class.java.toString())

    companion object {
        // Returns false whenever any step of the configuration chain is null, so a missing Pointr
        // instance disables restarts.
        private fun isCoreLocationEnabled(): Boolean {
            return Pointr.getPointr()?.configurationManager?.globalConfiguration?.positionManagerConfiguration?.isCoreLocationEnabled ?: false
        }
    }

    /**
     * Runs on the executor's background thread, posted by addListener when the first listener
     * arrives.
     */
    private fun startScanning() {
        Plog.v("Starting " + BleScanManager::class.java)
        BluetoothStateChangeReceiver.getInstance().addListener(context, this)
        cycledLeScanner.addListener(this)

        // The screen receiver is registered only when DeviceUtils.hasO_MR1() holds; otherwise
        // screenOnOffRegistered stays false and screenInteractive keeps its last value.
        if (DeviceUtils.hasO_MR1()) {
            Plog.v("Device API level is at least 27. Registering screen on/off receiver")
            ScreenOnOffReceiver.getInstance().addListener(context, this)
            screenInteractive = context.isScreenInteractive()
            screenOnOffRegistered = true
        } else {
            Plog.v("Device is not samsung and it's API level is less then 27. Won't register screen on/off receiver.")
        }

        featureAvailabilityCoordinator.addListener(this)
        // Seeds servicesReady, so the first feature-state callback reconfigures only if
        // availability has actually changed since this point.
        servicesReady.set(isScanningPossible())
    }

    /**
     * Posted by removeListener after the last listener leaves; unregisters every callback that
     * startScanning added.
     */
    private fun stopScanning() {
        Plog.v("Stopping " + BleScanManager::class.java)

        BluetoothStateChangeReceiver.getInstance().removeListener(context, this)
        if (screenOnOffRegistered) {
            ScreenOnOffReceiver.getInstance().removeListener(context, this)
            screenOnOffRegistered = false
        }
        // Stopping and resetting run on the UI thread while no listener is registered. Clearing
        // lastScanConfig makes the next reconfigure see any config as changed and restart.
        executor.runOnUiThread {
            // The check runs when the block executes, so a listener added after the removal keeps
            // the scanner running.
            if (hasNoListeners()) {
                cycledLeScanner.stop()
                cycledLeScanner.reset()
                lastScanConfig = null
            }
        }
        cycledLeScanner.removeListener(this)
        featureAvailabilityCoordinator.removeListener(this)
    }

    /**
     * Reads lastScanConfig as left by scanConfigChanged; when that is null no listeners remain,
     * and the orElse branch tears everything down.
     */
    private fun applyScanConfig() {
        Plog.d("Updating BLE scan configuration")

        lastScanConfig?.let {
            // The third argument is true only when appStateManager.appState equals 3.
            cycledLeScanner.setScanTiming(it.period, it.silence, appStateManager.appState == 3)
            cycledLeScanner.setFilters(it.filters)

            // Stop followed by start restarts the scanner so the new timing and filters take
            // effect.
            executor.runOnUiThread {
                cycledLeScanner.stop()
                cycledLeScanner.start()
            }
        }.orElse { stopScanning() }
    }

    /**
     * Stops unconditionally, but onBluetoothRestored restarts only while core location is enabled.
     */
    override fun onBluetoothCorrupted() {
        cycledLeScanner.stop()
    }

    override fun onBluetoothRestored() {
        if (Companion.isCoreLocationEnabled())
            cycledLeScanner.start()
    }

    /**
     * Only ON and OFF act; intermediate states fall through the when with no effect.
     */
    override fun onBluetoothStateChanged(state: Int) {
        when (state) {
            BluetoothAdapter.STATE_ON      ->
                if (Companion.isCoreLocationEnabled())
                    cycledLeScanner.start()
            BluetoothAdapter.STATE_OFF     ->
                cycledLeScanner.stop()
        }
    }

    /**
     * Iterates under listenersLock so no listener is added or removed mid-delivery.
     */
    override fun onCycleEnd() {
        synchronized(listenersLock) {
            listeners.keys.forEach { it.onCycleEnd() }
        }
    }

    /**
     * compareAndSet(!possible, possible) succeeds only when the stored value differs: stored false
     * and possible true swaps and reconfigures, while stored true and possible true fails and does
     * nothing.
     */
    override fun onFeatureAvailabilityCoordinatorFeatureStateChanged(featureId: Int, featureState: Int) {
        val possible = isScanningPossible()
        if (servicesReady.compareAndSet(!possible, possible)) {
            Plog.i("System service and permissions state is updated. Reconfigure scanning!")
            reconfigureScanning()
        }
    }

    /**
     * The flag is cleared only after every listener has received the result, so a slow listener
     * causes later results to be skipped.
     */
    override fun onLeScan(scanResult: ScanResult) {
        // only one delivery is queued at a time; results arriving meanwhile are dropped
        if (scanResultPending.compareAndSet(false, true)) {
            executor.runOnBackground {
                synchronized(listenersLock) {
                    listeners.keys.forEach { it.onScanResult(scanResult) }
                }

                scanResultPending.set(false)
            }
        }
    }

    /**
     * Screen state changes the filter choice in scanConfigChanged, so a reconfigure is needed, but
     * only while core location is enabled.
     */
    override fun onScreenStateChanged(on: Boolean) {
        screenInteractive = on

        if (Companion.isCoreLocationEnabled()) reconfigureScanning()
    }

    /**
     * Checks run in order and the first failing one returns false; a permission state other than 5
     * only logs a warning, while state 8 blocks scanning, as does feature 1 or 2 not reporting
     * state 3.
     */
    private fun isScanningPossible(): Boolean {
        val permissionState = featureAvailabilityCoordinator.getFeatureState(3)

        if (permissionState != 5)
            Plog.w("Location permission is not granted as always. Please ensure to obtain Always granter permission for better performance")

        if (permissionState == 8) {
            Plog.w("Location permission is denied. Bluetooth scanning won't work!")
            return false
        }

        if (featureAvailabilityCoordinator.getFeatureState(1) != 3) {
            Plog.w("Location services are not enabled. Bluetooth scanning won't work")
            return false
        }
        if (featureAvailabilityCoordinator.getFeatureState(2) != 3) {
            Plog.w("Bluetooth is not enabled. Bluetooth scanning won't work")
            return false
        }
        if (!Companion.isCoreLocationEnabled()) {
            Plog.w("Core location is disabled. Bluetooth scanning won't work")
            return false
        }

        Plog.v("All system services enabled and permissions granted. Bluetooth scanning is good to work")
        return true
    }

    private fun hasNoListeners(): Boolean {
        synchronized(listenersLock) {
            return listeners.isEmpty()
        }
    }

    /**
     * startScanning is posted only when the map was empty before this put; it runs asynchronously,
     * so reconfigureScanning below may run before the callbacks are registered.
     */
    fun addListener(config: ScanConfig, listener: BleScannerWrapper.Listener) {
        if (hasNoListeners()) executor.runOnBackground { startScanning() }

        synchronized(listenersLock) {
            listeners.put(listener, config)
        }

        reconfigureScanning()
    }

    private fun reconfigureScanning() {
        Plog.d("Reconfiguring ble scanning")
        servicesReady.set(isScanningPossible())

        if (!servicesReady.get()) {
            Plog.w("Missing permissions or system services to start bluetooth scanning. Will be trigger once required permissions granted and services enabled!")
            return
        }

        if (scanConfigChanged()) {
            Plog.v("Scan config updated. Restarting the scanning!")
            applyScanConfig()
        } else {
            Plog.i("not updating as scan config is same")
        }
    }

    /**
     * Map.remove returns null for a listener that was never added, which skips the reconfigure.
     */
    fun removeListener(listener: BleScannerWrapper.Listener) {
        val wasRegistered = synchronized(listenersLock) { listeners.remove(listener) } != null

        if (wasRegistered) reconfigureScanning()
        else Plog.v("Removed listener is not registered previously. Won't update scan configuration")

        // Checked even when the listener was not registered, so removing an unknown listener from
        // an empty map still posts stopScanning.
        if (hasNoListeners()) {
            Plog.v("Last listener is removed.")
            executor.runOnBackground { stopScanning() }
        }
    }

    /**
     * Merges all listener configs into a candidate and stores it in lastScanConfig when it
     * differs, so a true result obliges the caller to apply it.
     */
    private fun scanConfigChanged(): Boolean {
        Plog.d("Checking scan config changes")
        val filters = mutableListOf<ScanFilter>()
        val hasNoListeners = hasNoListeners()
        var newPeriod = 0L
        var newSilence = 0L

        when {
            hasNoListeners                   -> {
                if (lastScanConfig != null) {
                    Plog.v("There are no active listeners and there is a previously valid scan config. Invalidating scan config")
                    lastScanConfig = null
                    return true
                }

                Plog.v("Previous scan config is invalid and listeners is empty. Won't update the scanning")
                return false
            }
            else                             -> {
                // Seeds the fold from one member, so the result is the longest period and the
                // shortest silence; for configs (1000, 5000) and (2000, 3000) it yields period
                // 2000 and silence 3000.
                newPeriod = listeners.values.first().period
                newSilence = listeners.values.first().silence

                synchronized(listenersLock) {
                    listeners.values
                        .forEach {
                            (if (it.period > newPeriod) it.period else newPeriod).also { period -> newPeriod = period }
                            (if (it.silence < newSilence) it.silence else newSilence).also { silence -> newSilence = silence }
                            // Filters are concatenated without removing duplicates; a null filter
                            // list adds nothing.
                            filters.addAll(it.filters ?: emptyList())
                        }
                }

                Plog.v("Beacon scanning period: ${newPeriod} ms")
                Plog.v("Beacon silence period : ${newSilence} ms")

            }
        }

        var newConfig: ScanConfig? = null

        // Screen on with the receiver registered uses the merged filters, screen on otherwise uses
        // a single empty ScanFilter, and screen off passes null filters.
        when {
            screenInteractive && screenOnOffRegistered -> {
                newConfig = ScanConfig(newPeriod, newSilence, filters)
            }
            screenInteractive                          -> {
                newConfig = ScanConfig(newPeriod, newSilence, listOf(ScanFilter.Builder().build()))
            }
            else                                       -> {
                newConfig = ScanConfig(newPeriod, newSilence, null)
            }
        }

        // Uses ScanConfig.equals, so a config equal to the current one returns false and the
        // scanner is not restarted.
        return if (newConfig != lastScanConfig) {
            Plog.v("Scan configuration is updated. Previous Configuration = |${lastScanConfig}|. Update Configuration = |${newConfig}|")
            lastScanConfig = newConfig
            true
        } else {
            Plog.v("Previous configuration is same as the updated configuration. Scan config = |${lastScanConfig}|")
            false
        }
    }
}

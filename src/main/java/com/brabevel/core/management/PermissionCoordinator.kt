/*
 * Answers each permission and service question straight from Android on every call, through
 * ContextCompat permission checks, LocationManager and BluetoothManager, and keeps no cached
 * state. While started, three sources feed its listeners: the permission registry calls
 * onPermissionGranted, BluetoothStateChangeReceiver calls onBluetoothStateChanged, and a broadcast
 * receiver for provider changes reports the location services state. start and stop are
 * synchronized and guarded by the started flag, so repeated calls do nothing.
 */
package com.brabevel.core.management

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.receiver.BluetoothStateChangeReceiver
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PermissionRegistry

/**
 * The PermissionManager that Pointr hands out. It answers from the current permission and system
 * service states, and while started it tells its listeners when a permission is granted (through
 * the registry's polling) or Bluetooth or location services are switched.
 */
class PermissionCoordinator(
    private val context: Context,
    private val permissionRegistry: PermissionRegistry
) : PTRAdvertiserImpl<PermissionManager.Listener>(), PermissionManager, PermissionRegistry.Listener,
    BluetoothStateChangeReceiver.Listener {

    /**
     * Stops start from registering twice and stop from removing listeners and receivers twice.
     */
    private var started = false

    private val locationServiceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The state sent is read from LocationManager when the broadcast arrives.
            val enabled = isLocationServicesEnabled
            advertise { it.onLocationServiceStateUpdate(enabled) }
        }
    }

    @Synchronized
    fun start() {
        if (started) return
        started = true
        // Location permissions are checked with grantPermissionIndividually set, and Bluetooth
        // permissions with the registry's default.
        permissionRegistry.checkPermissionsOrStartChecking(LOCATION_PERMISSIONS, this, grantPermissionIndividually = true)
        // Below Android 12 the Bluetooth list is empty, so there is nothing to check.
        if (bluetoothPermissions.isNotEmpty()) {
            permissionRegistry.checkPermissionsOrStartChecking(bluetoothPermissions, this)
        }
        BluetoothStateChangeReceiver.getInstance().addListener(context, this)
        // Listens for the system broadcast sent when location providers change, registered as not
        // exported.
        ContextCompat.registerReceiver(context, locationServiceReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    @Synchronized
    fun stop() {
        if (!started) return
        started = false
        permissionRegistry.removeListener(LOCATION_PERMISSIONS, this)
        permissionRegistry.removeListener(bluetoothPermissions, this)
        // This stops the registry as a whole, not only the two listeners removed above.
        permissionRegistry.stop()
        BluetoothStateChangeReceiver.getInstance().removeListener(context, this)
        // a receiver of a context that is gone is no longer registered
        runCatching { context.unregisterReceiver(locationServiceReceiver) }
    }

    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    override fun getHasLocationPermissionWhileInUse(): Boolean =
        isGranted(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Only approximate location is allowed.
     */
    override fun getHasLocationPermissionNotPrecise(): Boolean =
        isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && !getHasLocationPermissionWhileInUse()

    /**
     * Below API 29 there is no separate background permission, so fine location alone counts as
     * always. Example: on API 28 with fine location granted this gives true; on API 30 with fine
     * location but no background permission it gives false.
     */
    override fun getHasLocationPermissionAlways(): Boolean =
        getHasLocationPermissionWhileInUse() &&
            (Build.VERSION.SDK_INT < 29 || isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION))

    /**
     * Always implies while in use, so the while-in-use check alone answers both.
     */
    override fun getHasLocationPermissionAlwaysOrWhileInUse(): Boolean =
        getHasLocationPermissionWhileInUse()

    /**
     * On versions with an empty list, all returns true.
     */
    override fun getHasBluetoothPermission(): Boolean = bluetoothPermissions.all { isGranted(it) }

    /**
     * Below API 33 notifications need no runtime permission, so the answer is true.
     */
    fun getHasNotificationPermission(): Boolean =
        Build.VERSION.SDK_INT < 33 || isGranted(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * If the system service is missing, the answer is false.
     */
    override fun isLocationServicesEnabled(): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.isLocationEnabled ?: false

    override fun isBluetoothServicesEnabled(): Boolean =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.isEnabled ?: false

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the request start from a context that is not an activity. A
     * SecurityException, such as one for a missing connect permission, is logged rather than
     * thrown.
     */
    override fun requestBluetoothService() {
        try {
            context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: SecurityException) {
            Plog.w("Bluetooth connect permission is not granted. Cannot ask to enable Bluetooth: $e")
        }
    }

    /**
     * Opens the location settings screen and waits for no result. While started, the broadcast
     * receiver reports any change made there.
     */
    override fun requestLocationService(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * A grant that covers both groups advertises once for each group. The location state reported
     * is the strongest one now held, so a grant of coarse location only is reported as Denied.
     */
    override fun onPermissionGranted(permissions: List<String>) {
        if (permissions.any { it in LOCATION_PERMISSIONS }) {
            val state = when {
                getHasLocationPermissionAlways() -> LocationPermissionState.Always
                getHasLocationPermissionWhileInUse() -> LocationPermissionState.WhileInUse
                else -> LocationPermissionState.Denied
            }
            advertise { it.onLocationPermissionGranted(state) }
        }
        if (permissions.any { it in bluetoothPermissions }) {
            advertise { it.onBluetoothPermissionGranted(BluetoothPermissionState.Granted) }
        }
    }

    /**
     * Only STATE_ON and STATE_OFF are forwarded; transitional states such as turning on are
     * ignored.
     */
    override fun onBluetoothStateChanged(state: Int) {
        when (state) {
            BluetoothAdapter.STATE_ON -> advertise { it.onBluetoothServiceStateUpdate(BluetoothServiceState.On) }
            BluetoothAdapter.STATE_OFF -> advertise { it.onBluetoothServiceStateUpdate(BluetoothServiceState.Off) }
        }
    }

    companion object {
        /**
         * Background location is in the list, so a later grant of it alone also produces a
         * location update.
         */
        private val LOCATION_PERMISSIONS = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )

        // Before Android 12 the install-time Bluetooth permissions are always granted.
        private val bluetoothPermissions: List<String> =
            if (Build.VERSION.SDK_INT >= 31) listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            else emptyList()
    }
}

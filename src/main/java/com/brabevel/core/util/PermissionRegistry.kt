package com.brabevel.core.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.VisibleForTesting
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Registry to be able to register for permission checking. This allows users to set listener for
 * missing Android permissions to be granted. This helps splitting the permission checking part and
 * permission requesting part. It can also handle grants for permissions individually so they do not
 * block each other when requests are made.
 *
 * @param context Application context for checking permissions
 */
open class PermissionRegistry(private val context: Context) {

    /**
     * Listens for permission granted callbacks
     */
    interface Listener {

        /**
         * Callback to get notified for a new Android permission has been granted for the current
         * application
         *
         * @param permissions List of permissions that are granted.
         */
        fun onPermissionGranted(permissions: List<String>)
    }

    // List of all permissions defined in manifest
    private val declaredPermissions = context.packageManager.getPackageInfo(
        context.packageName,
        PackageManager.GET_PERMISSIONS
    ).requestedPermissions.toList()

    // Listeners using weak reference to avoid leaking
    protected val listeners: MutableMap<String, MutableSet<WeakReference<Listener>>> = HashMap()

    // Active executors checking permission granting states
    private val scheduledCheckers = ArrayMap<String, ScheduledExecutorService>()

    /**
     * all returns true for an empty list, so an empty list counts as granted.
     */
    private fun checkHasPermissions(context: Context, permissions: List<String>): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(
                context,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The list is sorted, so its order does not change the key. ["a", "b"] and ["b", "a"] both
     * give "b, a".
     */
    private fun createKey(permissions: List<String>): String =
        permissions.sortedDescending().joinToString()

    /**
     * Entries stay in the map after an executor shuts itself down, so getOngoingCheckerCount
     * counts every checker started.
     */
    private fun createScheduledChecker(permissions: List<String>): ScheduledExecutorService {
        val scheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        synchronized(scheduledCheckers) {
            scheduledCheckers[createKey(permissions)] = scheduledExecutorService
        }
        return scheduledExecutorService
    }

    /**
     * Notifies registered listeners for a single permission
     */
    private fun notifyListenersForPermission(
        permission: String,
        allPermissions: List<String>
    ) {
        // Both notify methods take scheduledCheckers and then listeners, in that order. Callbacks
        // run on the checker thread while both locks are held.
        synchronized(scheduledCheckers) {
            synchronized(listeners) {
                // The key comes from the whole registered list, so listeners of that group receive
                // each permission singly as it is granted.
                listeners[createKey(allPermissions)]?.forEach { listener ->
                    listener.get()?.onPermissionGranted(listOf(permission))
                }
            }
        }
    }

    /**
     * Notifies listeners for granted list of permissions
     */
    private fun notifyListenersForPermissions(permissions: List<String>) {
        synchronized(scheduledCheckers) {
            synchronized(listeners) {
                listeners[createKey(permissions)]?.forEach { listener ->
                    listener.get()?.onPermissionGranted(permissions)
                }
            }
        }
    }

    /**
     * Starts a new "checker" which periodically calls ContextCompat#checkSelfPermission.
     */
    private fun startCheckerForPermissions(
        permissions: List<String>,
        checkPeriodInMillis: Long,
        grantPermissionsIndividually: Boolean
    ) {
        if (grantPermissionsIndividually) {
            val executor = createScheduledChecker(permissions)
            // Copy so the original list still produces the listener key
            val permissionsToBeChecked = permissions.toMutableList()
            // The initial delay is 0, so the first check runs immediately.
            executor.scheduleAtFixedRate({
                val remainingPermissionSet = mutableListOf<String>()

                // remainingPermissionSet collects the permissions granted in this run. They are
                // removed after the loop, because removing inside forEach would throw
                // ConcurrentModificationException.
                permissionsToBeChecked.forEach { permission ->
                    if (checkHasPermissions(context, listOf(permission))) {
                        notifyListenersForPermission(permission, permissions)
                        remainingPermissionSet.add(permission)
                    }
                }
                if (remainingPermissionSet.isNotEmpty()) {
                    permissionsToBeChecked.removeAll(remainingPermissionSet)
                }
                if (permissionsToBeChecked.isEmpty()) {
                    // shutdown lets the current run finish and cancels later runs.
                    executor.shutdown()
                }

            }, 0, checkPeriodInMillis, TimeUnit.MILLISECONDS)
        } else {
            val executor = createScheduledChecker(permissions)

            // Listeners are notified once, with the full list, only when every permission is
            // granted.
            val runnable = {
                if (checkHasPermissions(context, permissions)) {
                    notifyListenersForPermissions(permissions)
                    executor.shutdown()
                }
            }
            executor.scheduleAtFixedRate(runnable, 0, checkPeriodInMillis, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Checks the list of permissions for being granted already. If any of the permissions is not
     * granted then permission is sent in a list of permissions that will be checked by a "checker"
     * with period `checkPeriodinMillis`
     *
     * @param permissions List of permissions mentioned in Android strings.
     * @param listener Listener for callback
     * @param checkPeriodInMillis Period of checks with respect to given millis but not in accurate!
     * For precise repetitions it should be used with caution.
     * @param grantPermissionIndividually Whether to give callback per permission granting.
     * Otherwise it notifies only when all permissions are granted.
     * @return `true` if permissions are granted, `false` otherwise
     */
    fun checkPermissionsOrStartChecking(
        permissions: List<String>,
        listener: Listener,
        checkPeriodInMillis: Long = CHECK_PERIOD_IN_MILLIS,
        grantPermissionIndividually: Boolean = false
    ): Boolean {
        // When everything is already granted, no listener is stored and no checker starts.
        if (checkHasPermissions(context, permissions)) {
            return true
        }

        // Only permissions declared in the manifest are checked
        val grantedPermissionsBefore = mutableListOf<String>()
        // Permissions missing from the manifest are dropped. If none are declared, the all-at-once
        // checker reports an empty list on its first run.
        permissions.forEach { permission ->
            if (declaredPermissions.contains(permission)) {
                grantedPermissionsBefore.add(permission)
            }
        }

        // removeListener builds its key from the list it is given, so it matches only a list with
        // the same declared permissions.
        val key = createKey(grantedPermissionsBefore)

        // An existing entry with a running checker means a checker already runs for this set. The
        // listener joins it and no second checker starts.
        val listenerReference = WeakReference(listener)
        synchronized(scheduledCheckers) {
            synchronized(listeners) {
                val existingListeners = listeners[key]
                if (scheduledCheckers[key]?.isShutdown == false) {
                    existingListeners?.apply {
                        add(listenerReference)
                        return false
                    }
                }
                listeners[key] = mutableSetOf(listenerReference)
                startCheckerForPermissions(
                    grantedPermissionsBefore,
                    checkPeriodInMillis,
                    grantPermissionIndividually
                )
            }
        }
        return false
    }

    /**
     * Removes a registered permission listener for a list of permissions
     *
     * @param permissions permission list that listener is set for
     * @param listener Listener to be notified
     */
    fun removeListener(permissions: List<String>, listener: Listener) {
        val key = createKey(permissions)
        synchronized(listeners) {
            // Plog.v returns Unit, so this logs and returns when the group has no listeners.
            val listeners = listeners[key] ?: return Plog.v("There are no listeners for given permissions[$key]")
            val listenersList = ArrayList(listeners)
            var listenerToRemove: WeakReference<Listener>? = null
            var index = 0
            // Only the first reference whose listener equals the argument is removed. Cleared
            // references never match.
            while (index < listeners.size && listenerToRemove == null) {
                if (listenersList[index].get() == listener) {
                    listenerToRemove = listenersList[index]
                }
                index++
            }
            if (listenerToRemove != null) {
                Plog.v("Removing listener")
                listeners.remove(listenerToRemove)
            }
        }
    }

    /**
     * Stops running checkers.
     */
    fun stop() {
        // Listener entries are kept until a later call for the same permissions starts a new
        // checker.
        synchronized(scheduledCheckers) {
            scheduledCheckers.forEach { (_, executorService) ->
                executorService.shutdownNow()
            }
        }
    }

    @VisibleForTesting
    internal fun getOngoingCheckerCount(): Int {
        return scheduledCheckers.size
    }

    companion object {
        /**
         * Default polling period of 300 ms.
         */
        const val CHECK_PERIOD_IN_MILLIS = 300L
    }
}

/*
 * Builds and owns the one process-wide object that wraps a native core and hands out the managers
 * built on top of it. Construction asks the native object for a handle per subsystem, wraps each
 * handle in a Kotlin implementation, and connects Android-side pieces such as permissions, GPS,
 * BLE scanning, sensors and network to the native suppliers. The companion's with() saves client
 * parameters in shared preferences, copies content and certificate files into app storage, builds
 * native parameters, and then creates or reuses the instance. Native code pushes state changes
 * through setState, and most getters return null while the state is OFF. The start,
 * startAsForegroundService and stop methods drive the subsystems, the native core, a foreground
 * service and an optional wake lock.
 */
package com.brabevel.core.management

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import android.util.ArrayMap
import com.brabevel.BeaconScanner
import com.brabevel.BleScanManager
import com.brabevel.GpsLocationUpdater
import com.brabevel.NativeListenerRegistry
import com.brabevel.NetworkConnectivityAdvertiser
import com.brabevel.ProxySettingsReader
import com.brabevel.core.analytics.AnalyticsManager
import com.brabevel.core.analytics.AnalyticsManagerImpl
import com.brabevel.core.augmentedreality.ARController
import com.brabevel.core.augmentedreality.ARControllerImpl
import com.brabevel.core.bluetooth.BluetoothScannerAdapter
import com.brabevel.core.connectivity.NetworkCoordinator
import com.brabevel.core.db.InternalKeyValueStore
import com.brabevel.core.db.KeyValueStore
import com.brabevel.core.debug.PointrDebug
import com.brabevel.core.feature.FeatureAvailabilityCoordinator
import com.brabevel.core.featuretype.FeatureTypeCoordinator
import com.brabevel.core.graph.GraphManager
import com.brabevel.core.graph.impl.GraphManagerImpl
import com.brabevel.core.management.interfaces.PointrListener
import com.brabevel.core.management.interfaces.PointrProperties
import com.brabevel.core.management.internal.GeofenceManagerImpl
import com.brabevel.core.management.internal.PositionManagerImpl
import com.brabevel.core.management.models.DataType
import com.brabevel.core.management.models.LicenseKeyMap
import com.brabevel.core.management.models.PTRParams
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.management.models.PointrParams
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.obstacle.ObstacleManager
import com.brabevel.core.obstacle.impl.ObstacleManagerImpl
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.pathfinding.PathManagerImpl
import com.brabevel.core.performance.PerformanceManager
import com.brabevel.core.performance.PerformanceManagerImpl
import com.brabevel.core.positioning.internal.LocationDataSupplierImpl
import com.brabevel.core.sensor.SensorDataSupplierImpl
import com.brabevel.core.service.PointrService
import com.brabevel.core.service.PointrServiceParams
import com.brabevel.core.site.SiteManager
import com.brabevel.core.site.SiteManagerImpl
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.DeviceUtils
import com.brabevel.core.util.FileUtils
import com.brabevel.core.util.JniAccess
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PermissionRegistry
import java.util.EnumMap
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Entry point to the native core. It has a private constructor, so instances come only from with()
 * in the companion, which keeps at most one instance in the instance field. The class inherits
 * listener advertising from PTRAdvertiserImpl, which notifyStateListeners uses to reach every
 * PointrListener.
 */
@Suppress("unused")
class Pointr private constructor(context: Context, version: String) :
    PTRAdvertiserImpl<PointrListener>(), PointrProperties {

    /**
     * Holds the application context rather than the caller's context, so the instance does not
     * keep a passed-in activity alive.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Runs state-listener callbacks on one background thread instead of the thread that called
     * setState, which is the native caller.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    // Initialized before the native object, since native code may report states while it is created
    private var state: State = State.OFF
    /**
     * Set only by startAsForegroundService. While it is null, startServiceIfEligible returns
     * before it builds the service intent.
     */
    private var serviceParams: PointrServiceParams? = null
    /**
     * True from the moment startServiceIfEligible sends the start intent until
     * stopForegroundService sends the stop intent. Both sides use compareAndSet, so each start or
     * stop intent is sent at most once per cycle.
     */
    private val foregroundServiceStarted: AtomicBoolean = AtomicBoolean(false)
    /**
     * Created and acquired by startAsForegroundService only when keepCpuAwake is true, and
     * released by stopForegroundService if it is still held.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Every get*0 call below takes this handle, so it must be declared before them. Kotlin runs
     * property initializers and init blocks in declaration order.
     */
    private val cppPointr: CppSharedPtr = createCppPointrObject0(version)
    /**
     * Holds the flags POINTR_STARTED_AS_SERVICE and POINTR_KEEP_CPU_ON and the last state code
     * POINTR_STATE. getKeyValueStore also returns it in any state.
     */
    private val internalStore: InternalKeyValueStore =
        InternalKeyValueStore(getCppInternalDataStorage0(cppPointr))
    internal val configurationManager: ConfigurationManager =
        ConfigurationManagerImpl(getCppConfigurationManager0(cppPointr))
    /**
     * Declared before the init block at 87 because that block registers a listener on it.
     */
    internal val appStateManager: AppStateManager =
        AppStateManagerImpl(getAppStateCppManager0(cppPointr), appContext)

    init {
        // The cast requires the app state manager implementation to also be a
        // NativeListenerRegistry; if it is not, construction throws ClassCastException.
        val listenerRegistry = appStateManager as NativeListenerRegistry<AppStateManager.Listener>
        // Re-check whether the foreground service can be started when the app state changes to 2
        listenerRegistry.addListener(AppStateManager.Listener { appState, _ ->
            if (appState == 2) {
                // Calling this more than once is harmless: the conditions are checked again, and
                // compareAndSet stops a second start intent.
                startServiceIfEligible()
            }
        })
    }

    /**
     * Each manager wraps a sub-handle of the same native object. The getters return these managers
     * only while the state is not OFF.
     */
    private val locationSharingManager: LocationSharingManager =
        LocationSharingManagerImpl(getCppLocationSharingManager0(cppPointr))
    private val poiManager: PoiManagerImpl =
        PoiManagerImpl(getCppPoiManager0(cppPointr))
    /**
     * The geofence manager also gets the configuration manager, unlike the other managers in this
     * group, which take only their native handle.
     */
    private val geofenceManager: GeofenceManagerImpl =
        GeofenceManagerImpl(getCppGeofenceManager0(cppPointr), this.configurationManager)
    private val userManager: UserManager =
        UserManagerImpl(getCppUserManager0(cppPointr))
    private val dataManager: DataManager =
        DataManagerImpl(getCppDataManager0(cppPointr))
    private val pathManager: PathManagerImpl =
        PathManagerImpl(getCppPathManager0(cppPointr))
    private val analyticsManager: AnalyticsManagerImpl =
        AnalyticsManagerImpl(getCppAnalyticsManager0(cppPointr))
    private val positionManager: PositionManagerImpl =
        PositionManagerImpl(getCppPositionManager0(cppPointr))
    private val siteManager: SiteManagerImpl =
        SiteManagerImpl(getCppSiteManager0(cppPointr))
    private val obstacleManager: ObstacleManagerImpl =
        ObstacleManagerImpl(getCppObstacleManager0(cppPointr))
    private val graphManager: GraphManagerImpl =
        GraphManagerImpl(getCppGraphManager0(cppPointr))

    private val arController: ARControllerImpl =
        ARControllerImpl(getCppARController0(cppPointr))

    /**
     * These properties are assigned in the init block below. Kotlin needs each one assigned
     * exactly once before the constructor ends.
     */
    private val permissionCoordinator: PermissionCoordinator
    private val featureAvailabilityCoordinator: FeatureAvailabilityCoordinator
    private val featureTypeCoordinator: FeatureTypeCoordinator

    private val networkCoordinator: NetworkCoordinator
    private val sensorDataSupplier: SensorDataSupplierImpl
    private val pointrDebug: PointrDebug

    init {
        // A single PermissionRegistry object is shared by the permission coordinator and the
        // feature availability coordinator.
        val permissionRegistry = PermissionRegistry(appContext)
        permissionCoordinator = PermissionCoordinator(appContext, permissionRegistry)
        permissionCoordinator.addListener(PermissionStateListener(this))
        featureAvailabilityCoordinator = FeatureAvailabilityCoordinator(
            getFeatureAvailabilityCoordinator0(cppPointr),
            appContext,
            internalStore,
            permissionRegistry,
            permissionCoordinator
        )
        featureTypeCoordinator = FeatureTypeCoordinator(getFeatureTypeCoordinator0(cppPointr))
        val gpsLocationUpdater = GpsLocationUpdater(
            appContext,
            permissionCoordinator
        )
        // createBeaconScanner reads the app state once, here at construction. The foreground or
        // background scan timing chosen now stays in the scanner.
        val bleScanManager = BleScanManager(
            appContext,
            createBeaconScanner(),
            appStateManager,
            featureAvailabilityCoordinator
        )
        // The configuration manager is passed for two separate parameters of the location
        // supplier.
        val locationDataSupplier = LocationDataSupplierImpl(
            getCppLocationDataSupplier0(cppPointr),
            appContext,
            configurationManager,
            configurationManager,
            appStateManager,
            gpsLocationUpdater,
            bleScanManager
        )
        sensorDataSupplier = SensorDataSupplierImpl(getCppSensorDataSupplier0(cppPointr), appContext)
        networkCoordinator = NetworkCoordinator(
            getCppNetworkCoordinator0(cppPointr),
            NetworkConnectivityAdvertiser(appContext)
        )
        // The location supplier is a local. In this class only pointrDebug keeps a reference to it;
        // the sensor supplier is kept to listen to the sensors between start and stop.
        pointrDebug = PointrDebug(configurationManager, positionManager, locationDataSupplier, sensorDataSupplier)
    }

    /**
     * Starts the foreground service only if every check passes, in this order: the stored service
     * flag, location permission (always or while in use), Bluetooth permission, notification
     * permission, serviceParams set, and app state not 3. Each failing check returns quietly,
     * except the background check, which logs. It is called from start() and from the app-state
     * listener when the state becomes 2. For example, start() followed by that callback sends one
     * intent, because the second compareAndSet sees true and returns false.
     */
    internal fun startServiceIfEligible() {
        if (!internalStore.getBoolean("POINTR_STARTED_AS_SERVICE")) {
            return
        }

        val hasLocationPermission =
            permissionCoordinator.getHasLocationPermissionAlwaysOrWhileInUse()

        if (!hasLocationPermission) {
            return
        }

        val hasBluetoothPermissions = permissionCoordinator.getHasBluetoothPermission()

        if (!hasBluetoothPermissions) {
            return
        }

        val hasNotificationPermission = permissionCoordinator.getHasNotificationPermission()
        if (!hasNotificationPermission) {
            return
        }

        // Copies the field into a local, which gives a non-null value that later steps can use.
        val serviceParams = serviceParams ?: return

        val appState = (appStateManager as AppStateManagerImpl).getAppState()

        // App state 3 is treated as background here and in createBeaconScanner.
        if (appState == 3) {
            Plog.v("App is in background. Won't start pointr service")
            return
        }

        val pointrIntent = Intent(appContext, PointrService::class.java)
        pointrIntent.action = "ACTION_POINTR_SERVICE_START"
        pointrIntent.putExtra("POINTR_SERVICE_PARAMS", serviceParams)

        // The flag is set before the intent is sent. Two callers racing here therefore cannot both
        // start the service.
        val started = foregroundServiceStarted.compareAndSet(false, true)

        if (started) {
            Plog.v("Starting pointr as a service")
            appContext.startForegroundService(pointrIntent)
        }
    }

    /**
     * Chooses scan timing from the global geofence configuration. If the app state is 3 at call
     * time, it uses the background scan period, the background between-scan period and false. Any
     * other state uses the foreground values and true.
     */
    private fun createBeaconScanner(): BeaconScanner {
        val geofenceManagerConfiguration =
            (configurationManager as ConfigurationManagerImpl).getGlobalConfiguration().geofenceManagerConfiguration

        val isInBackground = (appStateManager as AppStateManagerImpl).getAppState() == 3
        val scannerAdapter = BluetoothScannerAdapter(appContext)

        if (!isInBackground) {
            return BeaconScanner(
                appContext,
                geofenceManagerConfiguration.scanPeriodForeground,
                geofenceManagerConfiguration.betweenScanPeriodForeground,
                true,
                scannerAdapter,
                configurationManager
            )
        } else {
            return BeaconScanner(
                appContext,
                geofenceManagerConfiguration.scanPeriodBackground,
                geofenceManagerConfiguration.betweenScanPeriodBackground,
                false,
                scannerAdapter,
                configurationManager
            )
        }
    }

    private fun notifyStateListeners() {
        // Each listener gets its own task on the executor, and state is read when the task is
        // queued. Tasks run one at a time in the order they were queued.
        val current = state
        advertise { l -> executor.execute { l.onStateUpdated(current) } }
    }

    /**
     * Native code calls this with an integer state code. A code that State does not list makes
     * valueOf return null, and the !! then throws NullPointerException. A repeated code returns
     * early, so listeners are not notified again and the store is not rewritten.
     */
    @JniAccess(method = ["Java_com_brabevel_core_management_Pointr_createCppPointrObject0"], source = ["PointrBase.cpp"])
    private fun setState(stateCallback: Int) {
        // For example, 4 gives RUNNING and -3 gives NO_INTERNET.
        val newState = State.valueOf(stateCallback)!!

        if (state === newState) {
            return
        }

        state = newState

        // Only the four negative-code states are logged as errors. The log happens before
        // listeners hear of the change.
        when (state) {
            State.FAILED_VALIDATION -> Plog.e(
                ErrorCategory.PointrFailure,
                ErrorCause.ValidationFailed,
                null
            )

            State.FAILED_REGISTRATION -> Plog.e(
                ErrorCategory.PointrFailure,
                ErrorCause.RegistrationFailed,
                null
            )

            State.NO_INTERNET -> Plog.e(
                ErrorCategory.PointrFailure,
                ErrorCause.NoInternet,
                null
            )

            State.FAILED_INVALID_DEEPLINK_URL -> Plog.e(
                ErrorCategory.PointrFailure,
                ErrorCause.InvalidDeeplinkUrl,
                null
            )

            else -> {}
        }

        notifyStateListeners()
        // The store is not set yet while the native object is still being created
        val store: InternalKeyValueStore? = internalStore
        // Saves the numeric code, not the name. For example, FAILED_REGISTRATION is stored as -2.
        store?.putLong("POINTR_STATE", newState.`val`.toLong())

        // This runs after listeners are notified and the code is saved. RUNNING starts feature
        // availability, OFF stops it, and other states leave it unchanged.
        when (state) {
            State.RUNNING -> {
                featureAvailabilityCoordinator.start()
            }

            State.OFF -> {
                featureAvailabilityCoordinator.stop()
            }

            else -> {}
        }
    }

    /**
     * Like most getters below, this returns null and logs only when the state is OFF. Any other
     * state, including the failure states, returns the manager.
     */
    override fun getAnalyticsManager(): AnalyticsManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access AnalyticsManager - Pointr is not started.")
            return null
        }
        return analyticsManager
    }

    @Synchronized
    override fun getArController(): ARController? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access ARController - Pointr is not started.")
            return null
        }
        return arController
    }

    fun getConfigurationManager(): ConfigurationManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access ConfigurationManager - Pointr is not started.")
            return null
        }
        return configurationManager
    }

    override fun getDataManager(): DataManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access Data Manager - Pointr is not started.")
            return null
        }
        return dataManager
    }

    fun getFeatureTypeCoordinator(): FeatureTypeCoordinator? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access FeatureTypeCoordinator - Pointr is not started.")
            return null
        }
        return featureTypeCoordinator
    }

    fun getGeofenceManager(): GeofenceManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access Geofence Manager - Pointr is not started.")
            return null
        }
        return geofenceManager
    }

    /**
     * Unlike most getters, this one only logs a warning when OFF, with no error entry.
     * getObstacleManager behaves the same way.
     */
    fun getGraphManager(): GraphManager? {
        if (state === State.OFF) {
            Plog.w("Cannot access GraphManager - Pointr is not started.")
            return null
        }
        return graphManager
    }

    /**
     * Returned without checking state, so the store can be used before start().
     */
    override fun getKeyValueStore(): KeyValueStore {
        return internalStore
    }

    fun getLocationSharingManager(): LocationSharingManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access Location Sharing Manager - Pointr is not started.")
            return null
        }
        return locationSharingManager
    }

    fun getObstacleManager(): ObstacleManager? {
        if (state === State.OFF) {
            Plog.w("Cannot access ObstacleManager - Pointr is not started.")
            return null
        }
        return obstacleManager
    }

    override fun getPathManager(): PathManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access Path Manager - Pointr is not started.")
            return null
        }
        return pathManager
    }

    /**
     * The permission coordinator itself is exposed as the PermissionManager.
     */
    override fun getPermissionManager(): PermissionManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access PermissionManager - Pointr is not started.")
            return null
        }
        return permissionCoordinator
    }

    override fun getPoiManager(): PoiManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access Poi Manager - Pointr is not started.")
            return null
        }
        return poiManager
    }

    @Synchronized
    fun getPointrDebug(): PointrDebug? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access PointrDebug - Pointr is not started.")
            return null
        }
        return pointrDebug
    }

    @Synchronized
    override fun getPositionManager(): PositionManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access Position Manager - Pointr is not started.")
            return null
        }
        return positionManager
    }

    @Synchronized
    override fun getSiteManager(): SiteManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access Site site Manager - Pointr is not started.")
            return null
        }
        return siteManager
    }

    /**
     * Reads the current state without locking or checking it, so it also returns OFF.
     */
    override fun getState(): State {
        return state
    }

    override fun getUserManager(): UserManager? {
        if (state === State.OFF) {
            Plog.e(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart, null)
            Plog.w("Cannot access User Manager - Pointr is not started.")
            return null
        }
        return userManager
    }

    /**
     * Starts the Kotlin-side coordinators and the sensor supplier before the native core. The
     * network proxy is set only after startCppPointr0. The service check comes last because it
     * depends on the flags and serviceParams set by startAsForegroundService.
     */
    @Synchronized
    fun start() {
        Plog.v("Starting Pointr")

        (appStateManager as AppStateManagerImpl).start()
        permissionCoordinator.start()
        networkCoordinator.start()
        sensorDataSupplier.start()
        startCppPointr0(cppPointr)

        val proxyUrl = ProxySettingsReader.readProxyUrl(appContext)

        // When no proxy URL is found, the native proxy is left unchanged and only a message is
        // logged.
        if (proxyUrl != null) {
            setNetworkProxy0(cppPointr, proxyUrl)
        } else {
            Plog.v("Proxy url is not available. Can't set the proxy")
        }

        startServiceIfEligible()
    }

    /**
     * Saves the service params and flags, runs start(), and then handles the wake lock. The wake
     * lock is acquired with no timeout, so it stays held until stopForegroundService releases it.
     * If it is already held, it is not acquired again, so repeated calls do not stack holds.
     */
    @SuppressLint("WakelockTimeout")
    @Synchronized
    fun startAsForegroundService(
        serviceParams: PointrServiceParams,
        keepCpuAwake: Boolean
    ) {
        this.serviceParams = serviceParams
        // These flags are written before start(), so the check inside start() sees the new value.
        internalStore.putBoolean("POINTR_STARTED_AS_SERVICE", true)
        // This class only writes this flag.
        internalStore.putBoolean("POINTR_KEEP_CPU_ON", keepCpuAwake)

        start()

        if (keepCpuAwake) {
            if (wakeLock?.isHeld == true) {
                Plog.v("Wakelock is previously acquired and not released. Won't acquire again")
            } else {
                Plog.v("Acquiring CPU wakelock to keep CPU on")
                val pm = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pointr::PointrServiceWakelock")
                wakeLock?.acquire()
            }
        } else {
            Plog.v("Not acquiring a CPU wakelock for Pointr services")
        }
    }

    /**
     * Only logs a message; no recorder is started.
     */
    fun startRecorder() {
        Plog.v("Will not start recorder. It is not enabled with this SDK")
    }

    /**
     * Stops the coordinators, the foreground service and the native core, then the network and
     * sensor suppliers. It does not set the state itself; any state change arrives from native
     * code through setState.
     */
    @Synchronized
    fun stop() {
        Plog.v("Stopping Pointr")

        permissionCoordinator.stop()
        (appStateManager as AppStateManagerImpl).stop()
        stopForegroundService()
        stopCppPointr0(cppPointr)
        networkCoordinator.stop()
        sensorDataSupplier.stop()
    }

    /**
     * Sends the stop intent only if the start flag was true. It always clears the stored service
     * flag, so a later start() does not bring the service back until startAsForegroundService sets
     * the flag again. It releases the wake lock only if it is held.
     */
    @Synchronized
    fun stopForegroundService() {
        if (foregroundServiceStarted.compareAndSet(true, false)) {
            val pointrIntent = Intent(appContext, PointrService::class.java)
            pointrIntent.action = "ACTION_POINTR_SERVICE_STOP"
            appContext.startService(pointrIntent)
        }

        internalStore.putBoolean("POINTR_STARTED_AS_SERVICE", false)
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        } else {
            Plog.v("Wakelock is not previously acquired. Won't release wakelock")
        }
    }

    fun stopRecorder() {
        Plog.v("Will not stop recorder. It is not enabled with this SDK")
    }

    /**
     * Converts both sets into int arrays for native code. Data types are passed by their ordinal,
     * so reordering the DataType entries changes the values native code receives. Array order
     * follows the sets' iteration order, and empty sets give empty arrays.
     */
    fun waitUntil(
        dataContainerIds: Set<Int>,
        dataTypes: Set<DataType>,
        timeoutSeconds: Double
    ): Boolean {
        val dataContainerIdsPrimitive = IntArray(dataContainerIds.size)
        val dataTypesPrimitive = IntArray(dataTypes.size)

        var i = 0
        for (dt in dataTypes) {
            dataTypesPrimitive[i] = dt.ordinal
            i++
        }

        i = 0
        for (dc in dataContainerIds) {
            dataContainerIdsPrimitive[i] = dc
            i++
        }
        return waitUntil0(cppPointr, dataContainerIdsPrimitive, dataTypesPrimitive, timeoutSeconds)
    }

    /**
     * These are implemented in the library loaded by the companion's init block. That block runs
     * when the Pointr class is initialized, before any instance exists.
     */
    private external fun createCppPointrObject0(version: String): CppSharedPtr
    private external fun setParams0(ptr: CppSharedPtr, params: PointrParams)
    private external fun setNetworkProxy0(ptr: CppSharedPtr, networkProxy: String)
    private external fun startCppPointr0(ptr: CppSharedPtr)
    private external fun stopCppPointr0(ptr: CppSharedPtr)
    private external fun getAppStateCppManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppConfigurationManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppUserManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppPathManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppDataManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppPoiManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppGeofenceManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppAnalyticsManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppPositionManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppSiteManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppObstacleManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppGraphManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppARController0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppInternalDataStorage0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppNetworkCoordinator0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppLocationSharingManager0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppSensorDataSupplier0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getCppLocationDataSupplier0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getFeatureAvailabilityCoordinator0(ptr: CppSharedPtr): CppSharedPtr
    private external fun getFeatureTypeCoordinator0(ptr: CppSharedPtr): CppSharedPtr
    private external fun waitUntil0(
        ptr: CppSharedPtr,
        dataContainerIds: IntArray,
        dataTypes: IntArray,
        timeoutSeconds: Double
    ): Boolean

    /**
     * Maps native integer codes to states. The four negative codes are the failure states that
     * setState logs as errors.
     */
    enum class State(`val`: Int) {
        OFF(0),
        CONFIGURING(1),
        VALIDATING(2),
        REGISTERING(3),
        RUNNING(4),
        FAILED_VALIDATION(-1),
        FAILED_REGISTRATION(-2),
        NO_INTERNET(-3),
        FAILED_INVALID_DEEPLINK_URL(-4);

        val `val`: Int = `val`

        companion object {
            /**
             * Filled once from all entries. Each code is distinct, so no entry overwrites another.
             */
            private val lookup: ArrayMap<Int, State> = ArrayMap()

            init {
                for (state in State.entries) {
                    lookup.put(state.`val`, state)
                }
            }

            @JvmStatic
            fun valueOf(`val`: Int): State? {
                return lookup[`val`]
            }
        }
    }

    companion object {
        /**
         * Set by with() and cleared only by resetPointrInstance.
         */
        private var instance: Pointr? = null


        @JvmStatic
        fun with(context: Context, params: PTRParams): Pointr {
            Plog.v("Updating log level to = [" + params.getLogLevel() + "]")

            Plog.setLogLevel(params.getLogLevel())
            var areParamsTheSame = false

            val prefs =
                context.getSharedPreferences("PTRParams_prefs", Context.MODE_PRIVATE)

            // The comparison uses ==, so a null parameter matches a value that was never saved.
            if (params.getClientIdentifier() == prefs.getString("clientID", null) &&
                params.getLicenseKey() == prefs.getString("licenseKey", null) &&
                params.getBaseUrl() == prefs.getString("baseUrl", null) &&
                params.getToken() == prefs.getString("token", null)
            ) {
                areParamsTheSame = true
            }


            if (instance == null) {
                // the pointr object is created further below
            } else if (areParamsTheSame) {
                Plog.i("--> A pointr instance with the same PTRParams is already present. Invoking Pointr.with(...) won't have any effect")
                return instance!!
            } else {
                Plog.v("--> instance is NOT null")
                // The stopped instance is kept and reconfigured through setParams0 below.
                instance!!.stop()
            }

            val prefsEditor = prefs.edit()
            prefsEditor.putString("baseUrl", params.getBaseUrl())
            prefsEditor.putString("clientID", params.getClientIdentifier())
            prefsEditor.putString("licenseKey", params.getLicenseKey())
            prefsEditor.putString("token", params.getToken())
            // apply writes asynchronously. The new values are already visible to later reads of
            // these prefs.
            prefsEditor.apply()

            //let's put the zip and cert files to the private app directory
            val cacheDir = context.filesDir.absolutePath

            // A caller-supplied content stream takes priority over the bundled asset. The target
            // file name depends on the environment, and any other environment uses
            // PointrContent.zip.
            if (params.getContentInputStream() != null) {
                when (params.getEnvironment()) {
                    PointrEnvironment.DEV -> FileUtils.copyAssetFile(
                        params.getContentInputStream(), context, "PointrContent-dev.zip"
                    )

                    PointrEnvironment.INTERNAL -> FileUtils.copyAssetFile(
                        params.getContentInputStream(), context, "PointrContent-int.zip"
                    )

                    PointrEnvironment.QA -> FileUtils.copyAssetFile(
                        params.getContentInputStream(), context, "PointrContent-qa.zip"
                    )

                    PointrEnvironment.PREPROD -> FileUtils.copyAssetFile(
                        params.getContentInputStream(), context, "PointrContent-pre.zip"
                    )

                    else -> FileUtils.copyAssetFile(
                        params.getContentInputStream(), context, "PointrContent.zip"
                    )
                }
            } else {
                when (params.getEnvironment()) {
                    PointrEnvironment.DEV -> FileUtils.copyAssetFile(
                        context, "PointrContent-dev.zip"
                    )

                    PointrEnvironment.INTERNAL -> FileUtils.copyAssetFile(
                        context, "PointrContent-int.zip"
                    )

                    PointrEnvironment.QA -> FileUtils.copyAssetFile(
                        context, "PointrContent-qa.zip"
                    )

                    PointrEnvironment.PREPROD -> FileUtils.copyAssetFile(
                        context, "PointrContent-pre.zip"
                    )

                    else -> FileUtils.copyAssetFile(context, "PointrContent.zip")
                }
            }

            // A caller-supplied certificate stream is copied in the same way as the content;
            // otherwise the bundled cacert.pem is copied.
            if (params.getCertificateInputStream() != null) {
                FileUtils.copyAssetFile(
                    params.getCertificateInputStream(), context, "cacert.pem"
                )
            } else {
                FileUtils.copyAssetFile(context, "cacert.pem")
            }

            val version = this.getVersionName()

            val certPath = "$cacheDir/cacert.pem"
            val androidOSVersion = Build.VERSION.SDK_INT.toString()
            val vendor = Build.MANUFACTURER
            val deviceModel = Build.MODEL
            // Holds a single entry: the license key for the current environment.
            val licenseKeyEntries = EnumMap<PointrEnvironment, String>(PointrEnvironment::class.java)

            licenseKeyEntries[params.getEnvironment()] = params.getLicenseKey()

            val licenseKeyMap = LicenseKeyMap(licenseKeyEntries).getLicenseKeyMap()

            val udid = DeviceUtils.getDeviceId(context)

            val countryCode = DeviceUtils.getCountryCode(context)

            val baseUrl = params.getBaseUrl()

            val clientIdentifier = params.getClientIdentifier()

            val language = getSystemLanguageCode(context)

            // Arguments are positional, so their order must match the PointrParams constructor.
            // The last argument is the package of the Application class, which is not necessarily
            // the app's package name.
            val nativeParams = PointrParams(
                certPath,
                params.getEnvironment(),
                cacheDir,
                version,
                deviceModel,
                "Android",
                androidOSVersion,
                vendor,
                udid,
                countryCode,
                licenseKeyMap,
                baseUrl,
                clientIdentifier,
                language,
                params.getToken(),
                context.applicationContext.javaClass.getPackage().name
            )

            // A new instance is created only here, after all native parameters are ready.
            if (instance == null) {
                Plog.i("--> creating new pointr instance")
                instance = Pointr(context, getVersionName())
            }

            // Every path through with(), except the early return for matching params, passes the
            // new params to native code.
            instance!!.setParams0(instance!!.cppPointr, nativeParams)
            return instance!!
        }

        @JvmStatic
        fun getPointr(): Pointr? {
            return instance
        }

        // The same instance for Kotlin callers that write Pointr.pointr
        val pointr: Pointr?
            @JvmName("pointr") get() = instance

        @JvmStatic
        fun getSystemLanguageCode(context: Context): String {
            val language = getSystemLocale(context).toString()
            return language
        }

        @JvmStatic
        fun getSystemLocale(context: Context): Locale {
            // Takes the first entry of the configuration's locale list, which is the user's top
            // preference.
            val locale =
                context.resources.configuration
                    .getLocales()[0]

            return locale
        }

        @JvmStatic
        fun getVersionName(): String {
            return if (TextUtils.isEmpty("8.13.0")) "(Unknown)" else "8.13.0"
        }

        @JvmStatic
        fun resetPointrInstance() {
            instance = null
        }

        init {
            // Loads the native library during class initialization, so the external functions are
            // bound before any instance calls them.
            System.loadLibrary("multiplatform")
        }

        /**
         * Static and shared by the whole process, independent of any instance and its state.
         */
        private val performanceManager: PerformanceManagerImpl = PerformanceManagerImpl()

        @JvmStatic
        fun getPerformanceManager(): PerformanceManager {
            return performanceManager
        }
    }
}

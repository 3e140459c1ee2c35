/*
 * Stand-in for the SDK's native library "multiplatform": the native object behind Pointr and its
 * managers. It holds the handles that CppSharedPtr carries, moves Pointr's state, checks the
 * licence (and always refuses it), keeps the listeners that the managers register and calls them
 * back, merges the configuration, and computes positions from the beacons that the SDK's BLE
 * scanning feeds it. The work that follows a good validation is afterValidation(), which only
 * tests and tries call.
 */
package stubs.nativecore;

import android.util.Log;

import com.brabevel.core.bluetooth.models.RawBeaconData;
import com.brabevel.core.management.ConfigurationManager;
import com.brabevel.core.management.DataManager;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.management.models.Level;
import com.brabevel.core.management.models.PointrEnvironment;
import com.brabevel.core.management.models.PointrParams;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.pathfinding.PathManager;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.site.SiteManager;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import stubs.nativecore.Content.NFeature;
import stubs.nativecore.Content.NLevel;
import stubs.nativecore.Content.NLocation;
import stubs.nativecore.Content.NSite;

public final class NativeCore {

    static final int OFF = 0;
    static final int CONFIGURING = 1;
    static final int VALIDATING = 2;
    static final int REGISTERING = 3;
    static final int RUNNING = 4;
    static final int FAILED_VALIDATION = -1;

    /** CalculatedLocation.LocationType.BEACON */
    private static final int TYPE_BEACON = 1;

    private static final Map<Long, Object> HEAP = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<String, Map<String, Object>> DEFAULTS = defaults();

    /** The one native object of the process, made by Pointr's constructor. */
    static volatile NativeCore current;
    static volatile int logLevel = 1;

    /** A manager's native object: its kind and the listeners registered with it. */
    static final class Part {
        final NativeCore core;
        final List<Object> listeners = new CopyOnWriteArrayList<>();

        Part(NativeCore core) {
            this.core = core;
        }
    }

    /** A configuration: its values by section and key, looked up layer by layer. */
    static final class NConfig {
        final List<Map<String, Map<String, Object>>> layers;

        NConfig(List<Map<String, Map<String, Object>>> layers) {
            this.layers = layers;
        }

        Object get(String section, String key) {
            for (Map<String, Map<String, Object>> layer : layers) {
                Map<String, Object> values = layer.get(section);
                if (values != null && values.containsKey(key)) {
                    return values.get(key);
                }
            }
            return null;
        }

        void set(String section, String key, Object value) {
            layers.get(0).computeIfAbsent(section, s -> new ConcurrentHashMap<>()).put(key, value);
        }
    }

    /** One section of a configuration. */
    static final class NSection {
        final NConfig config;
        final String name;

        NSection(NConfig config, String name) {
            this.config = config;
            this.name = name;
        }
    }

    private final Pointr pointr;
    private final Map<String, CppSharedPtr> parts = new ConcurrentHashMap<>();
    final Map<String, Object> store = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> runtime = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> contentConfiguration = new ConcurrentHashMap<>();
    final NConfig configuration = new NConfig(Arrays.asList(runtime, contentConfiguration, DEFAULTS));
    final CppSharedPtr configurationPtr = wrap(configuration);
    private final Map<NFeature, Integer> cycle = new LinkedHashMap<>();
    volatile PointrParams params;
    volatile int state = OFF;
    volatile Content content;
    volatile NLocation location;
    volatile NLocation lastValidLocation;
    final Set<NFeature> inside = Collections.synchronizedSet(new LinkedHashSet<>());
    final List<ShadowPathSession.NSession> sessions = new CopyOnWriteArrayList<>();

    NativeCore(Pointr pointr) {
        this.pointr = pointr;
    }

    static long put(Object object) {
        long ptr = NEXT.getAndIncrement();
        HEAP.put(ptr, object);
        return ptr;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(CppSharedPtr ptr) {
        return ptr == null ? null : (T) HEAP.get(ptr.get());
    }

    static CppSharedPtr ptr(long ptr) {
        return new CppSharedPtr(ptr);
    }

    static CppSharedPtr wrap(Object object) {
        return ptr(put(object));
    }

    static NativeCore core(CppSharedPtr ptr) {
        Object object = get(ptr);
        return object instanceof Part ? ((Part) object).core : current;
    }

    /** The handle of the manager of that kind, the same on every call. */
    CppSharedPtr part(String kind) {
        return parts.computeIfAbsent(kind, k -> wrap(new Part(this)));
    }

    List<Object> listeners(String kind) {
        return ((Part) get(part(kind))).listeners;
    }

    /** The defaults alone, for a configuration manager that belongs to no native object. */
    static CppSharedPtr defaultConfiguration() {
        return wrap(new NConfig(Collections.singletonList(DEFAULTS)));
    }

    /** A manager's listener registration: the listener is called back until it is removed. */
    static CppSharedPtr addListener(CppSharedPtr part, Object listener) {
        Object manager = get(part);
        if (!(manager instanceof Part)) {
            return null;
        }
        ((Part) manager).listeners.add(listener);
        return wrap(listener);
    }

    static void removeListener(CppSharedPtr part, CppSharedPtr registration) {
        Object manager = get(part);
        if (manager instanceof Part) {
            ((Part) manager).listeners.remove(get(registration));
        }
        HEAP.remove(registration.get());
    }

    boolean running() {
        return state == RUNNING && content != null;
    }

    private void setState(int newState) {
        state = newState;
        ReflectionHelpers.callInstanceMethod(pointr, "setState", ClassParameter.from(int.class, newState));
    }

    static void log(String tag, String message, int level) {
        if (level >= logLevel) {
            Log.println(Math.min(Log.ASSERT, level + Log.VERBOSE), tag, message);
        }
    }

    /** Pointr.start: configure, then validate the licence key. */
    void start() {
        setState(CONFIGURING);
        setState(VALIDATING);
        validateLicence();
    }

    /**
     * The licence check. This stand-in holds no valid key and accepts none: whatever the key,
     * validation fails, and no content or position is handed out afterwards.
     */
    private void validateLicence() {
        String key = params == null ? null : params.getLicenseKeyMap().get(params.getEnvironment());
        log("Pointr", "Licence key " + (key == null || key.isEmpty() ? "missing" : "refused")
                + " for client " + (params == null ? null : params.getClientIdentifier()), 4);
        setState(FAILED_VALIDATION);
    }

    void stop() {
        content = null;
        location = null;
        inside.clear();
        sessions.clear();
        setState(OFF);
    }

    /**
     * The work that follows a good validation, for tests and tries only (nothing in the program
     * calls it, and the licence check above never leads here): registers, loads the content zip
     * that Pointr.with copied, runs, and tells the managers' listeners.
     */
    public static void afterValidation() throws IOException {
        NativeCore core = current;
        core.setState(REGISTERING);
        core.content = Content.read(new File(core.params.getCacheDir(), contentFileName(core.params.getEnvironment())));
        core.contentConfiguration.putAll(core.content.configuration);
        core.setState(RUNNING);
        for (Object l : core.listeners("configuration")) {
            ((ConfigurationManager.Listener) l).onConfigurationUpdate();
        }
        for (Object l : core.listeners("site")) {
            ((SiteManager.Listener) l).onSiteManagerDataChanged();
        }
        for (NSite site : core.content.sites) {
            core.loadDataForSite(site.id);
            for (Object l : core.listeners("path")) {
                ((PathManager.Listener) l).onPathManagerReadyForSite(new Site(ptr(site.ptr)));
            }
        }
    }

    /** The name under which Pointr.with copies the content zip for the environment. */
    private static String contentFileName(PointrEnvironment environment) {
        switch (environment) {
            case DEV: return "PointrContent-dev.zip";
            case INTERNAL: return "PointrContent-int.zip";
            case QA: return "PointrContent-qa.zip";
            case PREPROD: return "PointrContent-pre.zip";
            default: return "PointrContent.zip";
        }
    }

    NSite site(int id) {
        if (running()) {
            for (NSite site : content.sites) {
                if (site.id == id) {
                    return site;
                }
            }
        }
        return null;
    }

    /** The content is in memory already: the data manager reports it as loaded at once. */
    void loadDataForSite(int siteId) {
        if (!running()) {
            return;
        }
        for (NSite site : content.sites) {
            if (siteId == Integer.MIN_VALUE || site.id == siteId) {
                Site s = new Site(ptr(site.ptr));
                for (Object l : listeners("data")) {
                    ((DataManager.Listener) l).onDataManagerStartDataManagementForSite(s, true);
                    ((DataManager.Listener) l).onDataManagerCompleteAllForSite(s, true, false, new ArrayList<>());
                }
            }
        }
    }

    void updateRuntimeConfiguration(NConfig overrides) {
        for (Map.Entry<String, Map<String, Object>> section : overrides.layers.get(0).entrySet()) {
            runtime.computeIfAbsent(section.getKey(), s -> new ConcurrentHashMap<>()).putAll(section.getValue());
        }
        for (Object l : listeners("configuration")) {
            ((ConfigurationManager.Listener) l).onConfigurationUpdate();
        }
    }

    /** A beacon heard in the current scan cycle; only mapped beacons count. */
    void feedBeacon(RawBeaconData data) {
        if (!running()) {
            return;
        }
        for (NFeature beacon : content.beacons) {
            if (String.valueOf(beacon.properties.get("uuid")).equalsIgnoreCase(data.getUuid())
                    && ((Number) beacon.properties.get("major")).intValue() == (data.getMajor() & 0xFFFF)
                    && ((Number) beacon.properties.get("minor")).intValue() == (data.getMinor() & 0xFFFF)) {
                synchronized (cycle) {
                    cycle.merge(beacon, data.getRssi(), Math::max);
                }
            }
        }
    }

    /**
     * At the end of a scan cycle: the position is the centroid of the beacons heard on the level
     * heard best, weighted by signal strength (10^(rssi/20), an inverse of distance).
     */
    void scanCycleEnd() {
        Map<NFeature, Integer> heard;
        synchronized (cycle) {
            heard = new HashMap<>(cycle);
            cycle.clear();
        }
        if (!running() || heard.isEmpty()) {
            return;
        }
        Map<NLevel, Double> levelWeights = new HashMap<>();
        for (Map.Entry<NFeature, Integer> entry : heard.entrySet()) {
            levelWeights.merge(entry.getKey().location.level, weight(entry.getValue()), Double::sum);
        }
        NLevel level = Collections.max(levelWeights.entrySet(), Map.Entry.comparingByValue()).getKey();
        double lat = 0;
        double lon = 0;
        double total = levelWeights.get(level);
        for (Map.Entry<NFeature, Integer> entry : heard.entrySet()) {
            if (entry.getKey().location.level == level) {
                lat += entry.getKey().location.lat * weight(entry.getValue()) / total;
                lon += entry.getKey().location.lon * weight(entry.getValue()) / total;
            }
        }
        NLocation fix = new NLocation(lat, lon, level);
        double spread = 0;
        for (Map.Entry<NFeature, Integer> entry : heard.entrySet()) {
            if (entry.getKey().location.level == level) {
                spread += Math.pow(Content.distance(fix, entry.getKey().location), 2) * weight(entry.getValue()) / total;
            }
        }
        fix.accuracy = (float) Math.max(1, Math.sqrt(spread));
        fix.type = TYPE_BEACON;
        fix.ptr = put(fix);
        NLocation previous = location;
        location = fix;
        lastValidLocation = fix;
        updateGeofences(fix);
        for (Object l : listeners("position")) {
            PositionManager.Listener listener = (PositionManager.Listener) l;
            if (previous != null && previous.level != level) {
                listener.onPositionManagerDetectedPositionLevelChange(new Level(ptr(level.ptr)));
            }
            listener.onPositionManagerCalculatedLocation(new CalculatedLocation(ptr(fix.ptr)));
        }
        for (ShadowPathSession.NSession session : sessions) {
            ShadowPathSession.update(session, fix);
        }
    }

    private static double weight(int rssi) {
        return Math.pow(10, rssi / 20.0);
    }

    /** Enters the geofences that hold the position (level ones on its level) and leaves the rest. */
    private void updateGeofences(NLocation fix) {
        Set<NFeature> now = new LinkedHashSet<>();
        for (NFeature geofence : content.geofences) {
            if ((geofence.global || geofence.location.level == fix.level) && geofence.geometry.contains(fix.lat, fix.lon)) {
                now.add(geofence);
            }
        }
        synchronized (inside) {
            inside.retainAll(now);
            inside.addAll(now);
        }
    }

    private static Map<String, Map<String, Object>> defaults() {
        Map<String, Map<String, Object>> defaults = new HashMap<>();
        Map<String, Object> position = new HashMap<>();
        position.put("isCoreLocationEnabled", true);
        position.put("outdoorFacilityInternalIdentifier", Integer.MIN_VALUE);
        defaults.put("positionManager", position);
        Map<String, Object> geofence = new HashMap<>();
        geofence.put("scanPeriodForeground", 1000L);
        geofence.put("betweenScanPeriodForeground", 500L);
        geofence.put("scanPeriodBackground", 2000L);
        geofence.put("betweenScanPeriodBackground", 10000L);
        geofence.put("beaconSilenceTimeInSeconds", 5f);
        defaults.put("geofenceManager", geofence);
        return defaults;
    }
}

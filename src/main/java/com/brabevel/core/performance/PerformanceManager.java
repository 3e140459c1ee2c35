/*
 * Declares the performance-measurement API and its listener, and fills fourteen measurement-key
 * string constants from native code when the interface initializes. Fields initialize in textual
 * order: Companion is created, libraryLoaded loads "multiplatform", then each key constant calls a
 * static Companion getter that forwards to a native method on the Companion instance. Moving a key
 * above libraryLoaded would call native code before the library loads and fail with
 * UnsatisfiedLinkError. Measurements are described by PerformanceMeasurementParams; endMeasurement
 * and getMeasurement return a PerformanceMeasurementResult, and listeners are called back when a
 * measurement ends.
 */
package com.brabevel.core.performance;

import com.brabevel.core.management.PTRListener;
import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.util.JniAccess;

public interface PerformanceManager extends Advertiser<PerformanceManager.Listener> {

    /**
     * Must stay above the key constants: their getters call native methods on this instance, and
     * reading it earlier would give null and a NullPointerException.
     */
    static final Companion Companion = new Companion();

    /**
     * Exists only to run loadNativeLibrary as part of interface initialization, before the
     * constants below call native getters; loading "multiplatform" again in the same class loader
     * has no further effect.
     */
    static final boolean libraryLoaded = loadNativeLibrary();

    String MEASUREMENT_KEY_DATA_MANAGEMENT = Companion.getMeasurementKeyDataManagement();
    String MEASUREMENT_KEY_DATA_DOWNLOAD = Companion.getMeasurementKeyDataDownload();
    String MEASUREMENT_KEY_DATA_PROCESS = Companion.getMeasurementKeyDataProcess();
    String MEASUREMENT_DATA_MANAGER_READY = Companion.getMeasurementDataManagerReady();
    String MEASUREMENT_KEY_DATA_MANAGEMENT_TYPE = Companion.getMeasurementKeyDataManagementType();
    String MEASUREMENT_KEY_POINTR_CONSTRUCTION = Companion.getMeasurementKeyPointrConstruction();
    String MEASUREMENT_KEY_POINTR_START = Companion.getMeasurementKeyPointrStart();
    String MEASUREMENT_KEY_POINTR_STOP = Companion.getMeasurementKeyPointrStop();
    String MEASUREMENT_KEY_PATHMANAGER_CREATE_PATHFINDER = Companion.getMeasurementKeyPathManagerCreatePathfinder();
    String MEASUREMENT_KEY_PATHMANAGER_UPDATE_CONTENT = Companion.getMeasurementKeyPathManagerUpdateContent();
    String MEASUREMENT_KEY_PATHMANAGER_READY = Companion.getMeasurementKeyPathManagerReady();
    String MEASUREMENT_KEY_POI_LOADING = Companion.getMeasurementKeyPoiLoading();
    String MEASUREMENT_KEY_POI_SEARCH = Companion.getMeasurementKeyPoiSearch();
    String MEASUREMENT_AUTHENTICATE_DEVICE = Companion.getMeasurementAuthenticateDevice();

    void setLogsEnabled(boolean enabled);

    void beginMeasurement(PerformanceMeasurementParams params);

    PerformanceMeasurementResult endMeasurement(PerformanceMeasurementParams params);

    PerformanceMeasurementResult getMeasurement(PerformanceMeasurementParams params);

    void clear();

    /**
     * The JniAccess note ties this callback to a native listener wrapper, so its name and
     * signature must match what native code looks up.
     */
    @JniAccess(
            method = "onPerformanceManagerMeasurementEnd",
            source = "PerformanceManagerListenerWrapper.h"
    )
    public interface Listener extends PTRListener {
        void onPerformanceManagerMeasurementEnd(PerformanceMeasurementParams params, PerformanceMeasurementResult result);
    }

    public final class Companion {

        /**
         * The private constructor leaves the interface's Companion field as the only instance.
         */
        private Companion() {}

        private final native String getMeasurementKeyDataManagement0();
        private final native String getMeasurementKeyDataDownload0();
        private final native String getMeasurementKeyDataProcess0();
        private final native String getMeasurementKeyDataManagerReady0();
        private final native String getMeasurementKeyDataManagementType0();
        private final native String getMeasurementKeyPointrConstruction0();
        private final native String getMeasurementKeyPointrStart0();
        private final native String getMeasurementKeyPointrStop0();
        private final native String getMeasurementKeyPathManagerCreatePathfinder0();
        private final native String getMeasurementKeyPathManagerUpdateContent0();
        private final native String getMeasurementKeyPathManagerReady0();
        private final native String getMeasurementKeyPoiLoading0();
        private final native String getMeasurementKeyPoiSearch0();
        private final native String getMeasurementAuthenticateDevice0();

        /**
         * Each static getter reads the interface's Companion field, so calling one directly still
         * triggers interface initialization and the library load first.
         */
        public static final String getMeasurementKeyDataManagement() {
            return Companion.getMeasurementKeyDataManagement0();
        }

        public static final String getMeasurementKeyDataDownload() {
            return Companion.getMeasurementKeyDataDownload0();
        }

        public static final String getMeasurementKeyDataProcess() {
            return Companion.getMeasurementKeyDataProcess0();
        }

        /**
         * The public name lacks "Key", but it forwards to getMeasurementKeyDataManagerReady0.
         */
        public static final String getMeasurementDataManagerReady() {
            return Companion.getMeasurementKeyDataManagerReady0();
        }

        public static final String getMeasurementKeyDataManagementType() {
            return Companion.getMeasurementKeyDataManagementType0();
        }

        public static final String getMeasurementKeyPointrConstruction() {
            return Companion.getMeasurementKeyPointrConstruction0();
        }

        public static final String getMeasurementKeyPointrStart() {
            return Companion.getMeasurementKeyPointrStart0();
        }

        public static final String getMeasurementKeyPointrStop() {
            return Companion.getMeasurementKeyPointrStop0();
        }

        public static final String getMeasurementKeyPathManagerCreatePathfinder() {
            return Companion.getMeasurementKeyPathManagerCreatePathfinder0();
        }

        public static final String getMeasurementKeyPathManagerUpdateContent() {
            return Companion.getMeasurementKeyPathManagerUpdateContent0();
        }

        public static final String getMeasurementKeyPathManagerReady() {
            return Companion.getMeasurementKeyPathManagerReady0();
        }

        public static final String getMeasurementKeyPoiLoading() {
            return Companion.getMeasurementKeyPoiLoading0();
        }

        public static final String getMeasurementKeyPoiSearch() {
            return Companion.getMeasurementKeyPoiSearch0();
        }

        public static final String getMeasurementAuthenticateDevice() {
            return Companion.getMeasurementAuthenticateDevice0();
        }
    }

    /**
     * The true result only gives libraryLoaded a value; a failed load throws UnsatisfiedLinkError
     * and interface initialization fails.
     */
    static boolean loadNativeLibrary() {
        System.loadLibrary("multiplatform");
        return true;
    }
}

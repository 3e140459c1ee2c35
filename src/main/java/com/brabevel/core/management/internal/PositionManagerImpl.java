/*
 * Bridges position queries to native code through the inherited nativeRef handle. Three getters
 * report SDK use, then read the current location, the last valid location or the positioning
 * service state from native code. feedExternalCalculatedLocation sends data the other way, pushing
 * a caller-supplied CalculatedLocation into native code, and it does not notify analytics. The
 * "multiplatform" library loads when the class initializes.
 */
package com.brabevel.core.management.internal;

import com.brabevel.NativeListenerRegistry;
import com.brabevel.core.analytics.AnalyticsManagerKt;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.PositioningTypes;
import com.brabevel.core.util.CppSharedPtr;

public class PositionManagerImpl extends NativeListenerRegistry<PositionManager.Listener> implements PositionManager {

    static {
        System.loadLibrary("multiplatform");
    }

    public PositionManagerImpl(CppSharedPtr cppSharedPtr) {
        super(cppSharedPtr);
    }

    @Override
    protected native CppSharedPtr a(CppSharedPtr pointerToUs, PositionManager.Listener listener);

    @Override
    protected native void removeListener0(CppSharedPtr pointerToUs, CppSharedPtr cppSharedPtr);

    @Override
    public final CalculatedLocation getCurrentCalculatedLocation() {

        AnalyticsManagerKt.notifySDKUse();

        return getCurrentLocation0(nativeRef);
    }

    @Override
    public final CalculatedLocation getLastValidCalculatedLocation() {

        AnalyticsManagerKt.notifySDKUse();

        return getLastValidLocation0(nativeRef);
    }

    @Override
    public final PositioningTypes.PositioningServiceState getState() {

        AnalyticsManagerKt.notifySDKUse();

        return getServiceState0(nativeRef);
    }

    /**
     * The CalculatedLocation object itself goes to native code, which reads its fields; nothing on
     * the Java side checks it for null first.
     */
    public final void feedExternalCalculatedLocation(CalculatedLocation location) {
        feedExternalCalculatedLocation0(nativeRef, location);
    }

    native private void feedExternalCalculatedLocation0(CppSharedPtr sharedPtr, CalculatedLocation location);

    native private CalculatedLocation getCurrentLocation0(CppSharedPtr sharedPtr);

    native private CalculatedLocation getLastValidLocation0(CppSharedPtr sharedPtr);

    native private PositioningTypes.PositioningServiceState getServiceState0(CppSharedPtr sharedPtr);
}

/*
 * Interface through which callers query location and Bluetooth permissions and the matching system
 * service states, open the system screens to enable those services, and observe changes. Listener
 * callbacks have empty defaults, so a listener implements only the ones it needs.
 */
package com.brabevel.core.management;

import android.app.Activity;

import com.brabevel.core.management.interfaces.Advertiser;

/**
 * Permission and system service states that positioning needs.
 */
public interface PermissionManager extends Advertiser<PermissionManager.Listener> {

    boolean getHasLocationPermissionAlwaysOrWhileInUse();

    boolean getHasLocationPermissionWhileInUse();

    boolean getHasLocationPermissionAlways();

    /**
     * True when only approximate location is granted.
     */
    boolean getHasLocationPermissionNotPrecise();

    boolean getHasBluetoothPermission();

    boolean isLocationServicesEnabled();

    boolean isBluetoothServicesEnabled();

    void requestBluetoothService();

    void requestLocationService(Activity activity);

    interface Listener extends PTRListener {

        default void onLocationPermissionGranted(LocationPermissionState permissionState) {
        }

        default void onLocationServiceStateUpdate(boolean enabled) {
        }

        default void onBluetoothPermissionGranted(BluetoothPermissionState permissionState) {
        }

        default void onBluetoothServiceStateUpdate(BluetoothServiceState state) {
        }
    }
}

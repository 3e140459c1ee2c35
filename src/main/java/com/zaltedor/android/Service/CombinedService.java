/*
 * Runs as a foreground service that, on each start, shows a notification, asks the fused location
 * provider for periodic high-accuracy fixes that a callback logs, and opens an RFCOMM Bluetooth
 * socket on a new worker thread. onCreate must run before onStartCommand because it sets the
 * location client and the adapter that both paths use. The worker thread writes the socket field.
 * onDestroy closes that socket on the main thread and also removes the location updates.
 */
package com.zaltedor.android.Service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.zaltedor.android.R;

import java.io.IOException;
import java.util.UUID;

import timber.log.Timber;

public class CombinedService extends Service {
    /**
     * Set once in onCreate and used both to register and to remove locationCallback.
     */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Null on a device without Bluetooth, which connectToDevice checks before any use.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The latest socket created by connectToDevice; null until the first one is made, and replaced
     * on every later start.
     */
    private BluetoothSocket bluetoothSocket;

    /**
     * removeLocationUpdates must receive the same instance that was registered, so the callback is
     * held in a final field rather than created per request.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // One result can carry a batch of several fixes, so each one is logged in turn.
            for (Location location : locationResult.getLocations()) {
                // Handle the location update
                Timber.tag("CombinedService").d("Location: %s", location.toString());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @SuppressLint("ForegroundServiceType")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Create a notification to make the service a foreground service
        Notification notification = createNotification();
        // Each start reuses id 1, so repeated starts replace the same notification instead of
        // adding another.
        startForeground(1, notification); // Start foreground service

        // Start location updates
        startLocationUpdates();

        // Connect to the device
        new Thread(this::connectToDevice).start();

        // The intent is never read, so a restart that delivers a null intent takes the same path.
        return START_STICKY; // Service will be restarted if killed
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // No binding for this service
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        // Closing the socket also ends a connect() still blocked on the worker thread, which then
        // fails with an IOException that is logged there.
        disconnectDevice();
    }

    private Notification createNotification() {
        // On API 26 and above, the channel id must name a channel already registered with the
        // system for this notification to be shown.
        return new NotificationCompat.Builder(this, "combined_channel_id")
                .setContentTitle("Location and Device Service")
                .setContentText("Tracking location and managing device...")
                .setSmallIcon(R.drawable.exit)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
    }

    private void startLocationUpdates() {
        // Asks for a fix about every 10,000 ms and accepts fixes no faster than every 5,000 ms.
        LocationRequest locationRequest = new LocationRequest.Builder( Priority.PRIORITY_HIGH_ACCURACY, 10000)
                .setMinUpdateIntervalMillis(5000)
                .build();

        // Check for location permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permissions not granted; skip location updates
            return;
        }

        // Start location updates
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    private void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    private void connectToDevice() {
        // A null adapter and a disabled adapter both log the same message, and no connection is
        // attempted.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            try {
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice("DEVICE_ADDRESS");
                // Only IOException and an invalid address are caught below. The permission is
                // therefore checked before the socket is created.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return; // Exit if permission is not granted
                }
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
                // Any socket left from an earlier start is closed before the field is replaced, so
                // only one socket is tracked at a time.
                disconnectDevice();
                bluetoothSocket = socket;
                // connect() blocks until it connects or fails. Here it runs on a worker thread
                // started from onStartCommand.
                socket.connect();
                Timber.tag("CombinedService").d("Connected to device.");
            } catch (IOException | IllegalArgumentException e) {
                Timber.tag("CombinedService").e(e, "Connection failed");
            }
        } else {
            Timber.tag("CombinedService").e("Bluetooth is not enabled.");
        }
    }

    private void disconnectDevice() {
        if (bluetoothSocket != null) {
            try {
                // If closing fails, the error is logged and the field still refers to the same
                // socket.
                bluetoothSocket.close();
            } catch (IOException e) {
                Timber.tag("CombinedService").e(e, "Error closing socket");
            }
        }
    }
}

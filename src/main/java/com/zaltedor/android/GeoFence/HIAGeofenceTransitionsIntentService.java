/*
 * Turns geofence transitions from Play services location events into user notifications.
 * onHandleIntent decodes the event. An enter posts a welcome message only if the session flag
 * shows none was posted since the last exit; an exit clears that flag and always posts a goodbye.
 * Both messages come from the settings database, with bundled strings as fallbacks.
 * sendNotification shows them, and tapping the notification opens HIAHomeActivity. The
 * GoogleApiClient callbacks have empty bodies.
 */
package com.zaltedor.android.GeoFence;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Database.HIASettingsDBA;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.R;

import java.util.Calendar;

public class HIAGeofenceTransitionsIntentService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public HIAGeofenceTransitionsIntentService() {
        // The simple class name is passed to IntentService, which uses it to name the worker
        // thread that runs onHandleIntent for one intent at a time.
        super(HIAGeofenceTransitionsIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // An errored event posts nothing.
        if (event.hasError()) {
            event.getErrorCode();
        } else {
            int transition = event.getGeofenceTransition();
            HIASettingsDBA hiaSettingsDBA= new HIASettingsDBA(this);
            if (Geofence.GEOFENCE_TRANSITION_ENTER == transition) {
                 try{
                     // The flag makes the welcome a once-per-visit message. Enter, enter again,
                     // then exit yields one welcome and one goodbye, because the second enter
                     // finds the flag already set.
                     boolean state=SessionUtils.getGeofenceTransitionEnter(this);
                     if (!state){
                         // The flag is set before the message is fetched, so a failure later in
                         // this block still suppresses the next welcome until an exit.
                         SessionUtils.setGeofenceTransitionEnter(this);
                         String message=hiaSettingsDBA.getDynamictext(getString(R.string.kWelcomeHIAKey));
                         if(message==null||message.trim().length()==0){
                             message=getString(R.string.KWelcomeHIA);
                         }
                         sendNotification(message,123456789);
                     }

                 }catch (Exception e){
                     e.printStackTrace();
                 }

            } else if (Geofence.GEOFENCE_TRANSITION_EXIT == transition) {
                try{
                    String message=hiaSettingsDBA.getDynamictext(getString(R.string.kGoodByeHIAKey));
                    // Blank or whitespace-only text falls back to the bundled goodbye string.
                    if(message==null||message.trim().length()==0){
                        message=getString(R.string.KGoodByeHIA);
                    }
                    // Clearing the flag here lets the next enter post a welcome again. It is
                    // cleared even if posting the goodbye fails afterwards.
                    SessionUtils.resetGeofenceTransitionEnter(this);
                    sendNotification(message,987654321);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    private void sendNotification(String notificationDetails,int id) {
        PendingIntent notificationPendingIntent = null;
        Intent notificationIntent = new Intent(this, HIAHomeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, updated in place. FLAG_IMMUTABLE stops other apps from changing the
        // intent.
        notificationPendingIntent =  PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
        String NOTIFICATION_CHANNEL_NAME = getString(R.string.default_notification_channel_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
        // Configure the notification channel.
        mChannel.setDescription("Channel description");
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        // The pattern starts at once, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms.
        mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        mChannel.enableVibration(true);
        // Creating a channel whose id already exists does not change its importance, lights or
        // vibration, so these settings take effect only the first time.
        notificationManager.createNotificationChannel(mChannel);

        Uri defaultsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon_hia)
                .setContentTitle(getString(R.string.app_name_title))
                .setAutoCancel(true)
                .setSound(defaultsound)
                .setContentText(notificationDetails)
                .setContentIntent(notificationPendingIntent)
                .setPriority(android.app.Notification.PRIORITY_MAX)
                .setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(notificationDetails));
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon_hia));
        // The id is the current time in milliseconds truncated to an int, so each call normally
        // posts a separate notification instead of replacing the previous one.
        notificationManager.notify((int) Calendar.getInstance().getTimeInMillis(),
                notificationBuilder.build());

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

}

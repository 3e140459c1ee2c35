/*
 * Receives push messages and FCM token updates for the app. A message with a data payload is
 * handled in a fixed order. It is turned into a NotificationVO and added to the application's
 * pending-notification count. It is then shown as a system notification that opens
 * HIAHomeActivity, used to start a flight-info download unless it is a crisis push, and stored in
 * the local database. A new token is saved to shared preferences under "gcm_id" and posted with
 * device details to the server on an AsyncTask, which also saves any session token the server
 * returns.
 */
package com.zaltedor.android.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.HIAUtils.AESCrypt;
import com.zaltedor.android.HIAUtils.HIAStringConstants;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Model.NotificationVO;
import com.zaltedor.android.R;
import com.zaltedor.android.Service.FlightInfoDownLoaderService;
import com.zaltedor.android.WebServices.HIARequest;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HIAFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Assigned both in onNewToken and by the registration task, which writes the same field from
     * its background thread.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Form-field names for the registration request built in sendRegistrationToServer.
     */
    private final String PARAM_USERNAME = "username";
    private final String PARAM_PASSWORD = "password";
    private final String PARAM_TYPE = "type";
    private final String PARAM_DEVICE_TOKEN = "device_token";
    private final String PARAM_DEVICE_IDENTIFIER = "device_identifier";
    private final String PARAM_LANGUAGE = "language";


    /**
     * Messages whose data map is empty skip handleNow, so a notification-only message changes no
     * count, starts no download and stores no row.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            handleNow(remoteMessage);
        }

        remoteMessage.getNotification();
    }

    /**
     * Called when the FCM token is updated; stores it and registers it with the server.
     */
    @Override
    public void onNewToken(String token) {
        // The token is stored only when preferences are available, but registration with the
        // server runs either way.
        sharedPreferences =   SessionUtils.getHIASharedPreference(this);
        if(sharedPreferences!=null) {
            sharedPreferences.edit().putString("gcm_id", token).apply();
        }
        sendRegistrationToServer(token, this);
    }

    /**
     * Shows, prefetches and stores an incoming data message.
     */
    private void handleNow(RemoteMessage message) {


        NotificationVO vo = getNotificationVO(message);
        try {
            // The count is raised before the other steps, so it still rises if showing,
            // prefetching or saving later throws.
            int count = HIAApplication.getPendingNotificationsCount();
            count =count+1;
            HIAApplication.setPendingNotificationsCount(count);
            // An exception in any of these steps skips the remaining ones; for example, a failure
            // while building the notification means the message is never downloaded or saved.
            createNotification(vo);
            callService(vo);
            saveNotification(vo);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private NotificationVO getNotificationVO(RemoteMessage message) {

        // Any missing key yields null, except pushtype, which defaults below.
        String pushType = message.getData().get("pushtype");
        String pushUrl = message.getData().get("url");
        String messageBody = message.getData().get("message");
        String uid = message.getData().get("uid");
        String flightUID = message.getData().get("flightUID");

        NotificationVO notificationVO = new NotificationVO();
        notificationVO.setMessageBody(messageBody);
        // Example: data {"message":"...","uid":"7"} with no "pushtype" gives pushType "Flight", so
        // callService treats it as non-crisis.
        if(pushType == null || "".equals(pushType)){
            pushType = "Flight";
        }
        notificationVO.setPushType(pushType);
        notificationVO.setPushUrl(pushUrl);
        notificationVO.setnID(uid);
        notificationVO.setFlightUID(flightUID);
        notificationVO.setNotificationTime(HIAUtility.getCurrentTimestampString());

        return notificationVO;

    }

    /**
     * Builds the registration form and starts HIARegisterDevice, returning before the post
     * completes. Exceptions while building the form are printed and swallowed, so no registration
     * is attempted in that case.
     */
    public void sendRegistrationToServer(String token, Context context) {
        try {
            // The device's ANDROID_ID is sent alongside the token so the server can tell devices
            // apart.
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(PARAM_USERNAME, HIAStringConstants.PUSH_USER);
            // The password is decrypted from a stored constant on each call; a decryption failure
            // lands in the catch below.
            map.put(PARAM_PASSWORD, AESCrypt.decrypt(HIAStringConstants.SERVER_HASH));
            map.put(PARAM_TYPE, "Android3_1");
            map.put(PARAM_DEVICE_TOKEN, token);
            map.put(PARAM_DEVICE_IDENTIFIER, deviceId);
            map.put(PARAM_LANGUAGE, HIAUtility.getLanguage());

            // execute runs doInBackground off the calling thread; the form travels in the
            // constructor, not in the varargs, which stay empty.
            HIARegisterDevice hiaRegisterDevice = new HIARegisterDevice(map, context);
            hiaRegisterDevice.execute();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * A non-static inner class, so it reads and overwrites the enclosing service's
     * sharedPreferences field.
     */
    private class HIARegisterDevice extends AsyncTask<String, Integer, String> {
        HashMap<String, String> parameters;
        Context context;

        public HIARegisterDevice(HashMap<String, String> parameters, Context context) {
            this.parameters = parameters;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... item) {

            // Re-reads preferences from the task's own context, because the service field may not
            // have been set on this path.
            sharedPreferences = SessionUtils.getHIASharedPreference(context);
            String stringResponse = null;
            String sessionToken = null;
            try {
                // A failed post leaves stringResponse null, which skips the JSON step but still
                // reaches the token save below.
                stringResponse = HIARequest.sendPost(13, parameters, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (stringResponse != null) {
                    try {


                        JSONObject json = new JSONObject(stringResponse);
                        // A response without "session_token" leaves any previously stored session
                        // token unchanged.
                        if (json.has("session_token")) {
                            sessionToken = json.getString("session_token");
                            if(sharedPreferences!=null) {
                                sharedPreferences.edit().putString("session_token", sessionToken).apply();
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The token is stored even when registration failed
                sharedPreferences.edit().putString("gcm_id", parameters.get(PARAM_DEVICE_TOKEN)).apply();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null and defines no onPostExecute, so the caller gets no result.
            return null;
        }
    }

    /**
     * The place string is extracted from the message body by HIAUtility, not taken from the VO's
     * flightUID field.
     */
    private void callService(NotificationVO notificationDO) {
        String source_PLace;

        // "Crisis" is matched ignoring case, so "CRISIS" also skips the download; a null push type
        // counts as non-crisis.
        if(notificationDO.getPushType() == null || !notificationDO.getPushType().equalsIgnoreCase("Crisis")){



            source_PLace = HIAUtility.getflightUIDFromMessage(notificationDO.getMessageBody(), this);
            // A null or empty extraction starts no service.
            if (source_PLace != null && source_PLace.length() > 0) {
                try {
                    Intent intent = new Intent(this, FlightInfoDownLoaderService.class);

                    intent.putExtra("SOURCE_PLACE", source_PLace);
                    startService(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /*
      Saving notification to data base
     */
    private void saveNotification(NotificationVO vo) {

        HIAUtilsDBA utilsDBA = new HIAUtilsDBA(HIAFirebaseMessagingService.this);
        utilsDBA.insertPushNotification(vo);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    public void createNotification(NotificationVO vo) {
        // The current time in milliseconds, truncated to int (possibly negative), gives each
        // notification its own PendingIntent. Without a distinct code, FLAG_UPDATE_CURRENT would
        // overwrite the extras of an earlier notification's intent.
        int requestCode = (int) System.currentTimeMillis();
        Intent intent = new Intent(this, HIAHomeActivity.class);
        // Closed and foreground apps both use CLEAR_TOP; only the background case reorders an
        // existing home activity to the front.
        if (HIAUtility.isApplicationClosed(this)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (!HIAUtility.isAppOnForeground(this)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Extra keys differ from the VO fields they carry: "FLIGHT_UID" holds the message body and
        // "SOURCE_PLACE" holds the flightUID value.
        intent.putExtra("FLIGHT_UID", vo.getMessageBody());
        intent.putExtra("PUSH_TYPE", vo.getPushType());
        intent.putExtra("pushurl", vo.getPushUrl());
        intent.putExtra("SOURCE_PLACE", vo.getFlightUID());
        intent.putExtra("HIA_FLIGHT_NOTIFICATION", true);


        // FLAG_IMMUTABLE is needed on recent Android releases, which reject PendingIntents that
        // have no mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
        String CHANNEL_NAME = getString(R.string.default_notification_channel_name);

        // Re-creating an existing channel only updates its name and description, so the lights,
        // vibration and importance set here take effect only on first creation.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Channel description");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
        notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        notificationChannel.enableVibration(true);
        notificationManager.createNotificationChannel(notificationChannel);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);



        // On releases with notification channels, the channel's importance and sound govern;
        // setPriority and setSound only affect older releases.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.app_icon_hia)
                        .setContentTitle(getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentText(vo.getMessageBody())
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(vo.getMessageBody()));


        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.app_icon_hia);
        notificationBuilder.setLargeIcon(icon);


        // A millisecond-based ID gives each message a separate notification instead of replacing
        // the last; two messages in the same millisecond would share an ID.
        notificationManager.notify((int) Calendar.getInstance().getTimeInMillis(), notificationBuilder.build());
    }

}

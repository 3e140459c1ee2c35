/*
 * Registers a notification channel with the system, at high importance when sound is wanted,
 * otherwise at default importance with sound, lights and vibration turned off.
 */
package com.brabevel.core.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

object NotificationHelper {

    const val DEFAULT_POINTR_NOTIFICATION_CHANNEL =  "com.brabevel.core.INFO_CHANNEL"

    fun createNotificationChannel(context: Context, channel: String, hasSound: Boolean = false) {

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val name = "Pointr Notification - $channel"

        // The apply block binds only to the else branch, so a high-importance channel keeps the
        // system's default sound, light and vibration settings.
        val notificationChannel = if (hasSound) NotificationChannel(channel, name, NotificationManager.IMPORTANCE_HIGH)
        else NotificationChannel(channel, name, NotificationManager.IMPORTANCE_DEFAULT).apply {
            setSound(null, null)

            enableLights(false)
            enableVibration(false)
        }

        notificationChannel.description = "Pointr Service Notification"
        notificationManager.createNotificationChannel(notificationChannel)
    }
}

/*
 * Runs as a started service, never bound, whose job is to hold a foreground notification. A start
 * intent reads optional notification texts from a serialized extra and promotes the service to the
 * foreground. A stop intent removes the notification and ends the service. Any other action, or a
 * null intent, does nothing.
 */
package com.brabevel.core.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.brabevel.core.R
import com.brabevel.core.util.NotificationHelper

/**
 * Keeps positioning alive while the app is in the background by running as a foreground service
 * with a notification. Pointr starts it with ACTION_POINTR_SERVICE_START and the params, and
 * stops it with ACTION_POINTR_SERVICE_STOP.
 */
class PointrService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                // API 33 added the typed getSerializableExtra. Older versions use the untyped call
                // with a safe cast, so an extra of the wrong type gives null params and the
                // default texts.
                val params = if (Build.VERSION.SDK_INT >= 33) {
                    intent.getSerializableExtra(EXTRA_PARAMS, PointrServiceParams::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra(EXTRA_PARAMS) as? PointrServiceParams
                }
                startForeground(NOTIFICATION_ID, createNotification(params))
            }

            ACTION_STOP -> {
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
        }
        // If the system kills the service, it does not recreate it, so a new start intent is
        // needed to show the notification again.
        return START_NOT_STICKY
    }

    private fun createNotification(params: PointrServiceParams?): Notification {
        val channel = NotificationHelper.DEFAULT_POINTR_NOTIFICATION_CHANNEL
        NotificationHelper.createNotificationChannel(this, channel)
        return Notification.Builder(this, channel)
            .setContentTitle(params?.notificationTitle ?: getString(R.string.pointr_service_notification_title))
            .setContentText(params?.notificationMessage ?: getString(R.string.pointr_service_notification_message))
            .setSmallIcon(R.drawable.ic_pointr_notification)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val ACTION_START = "ACTION_POINTR_SERVICE_START"
        private const val ACTION_STOP = "ACTION_POINTR_SERVICE_STOP"
        private const val EXTRA_PARAMS = "POINTR_SERVICE_PARAMS"
        private const val NOTIFICATION_ID = 1001
    }
}

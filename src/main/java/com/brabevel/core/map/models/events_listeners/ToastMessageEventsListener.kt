package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.ToastMessageModel

/**
 * Hears the toast messages of the map widget: queued, shown, tapped and dismissed.
 */
interface ToastMessageEventsListener : PTRListener {
    fun onToastMessageQueued(toastMessageModel: ToastMessageModel) {}

    fun onToastMessage(toastMessageModel: ToastMessageModel) {}

    fun onToastMessageShown(toastMessageModel: ToastMessageModel) {}

    fun onToastMessageTapped(toastMessageModel: ToastMessageModel) {}

    fun onToastMessageDismissed(toastMessageModel: ToastMessageModel) {}
}

/*
 * Keeps the queued toasts and at most one shown toast, both guarded by the queue's lock; the
 * widget is called only after the lock is released. Queuing and dismissing both end in showNext,
 * which picks the highest priority.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.ToastMessageEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import java.lang.ref.WeakReference

/**
 * Default toast handler: queued toasts wait in priority order; the one with the highest priority
 * is on the toast card, and a dismissed toast makes room for the next.
 */
open class ToastMessageEventsHandler(private val mapWidgetFragmentRef: WeakReference<PTRMapWidgetFragment>) : ToastMessageEventsListener {
    private val queue = mutableListOf<ToastMessageModel>()
    private var shown: ToastMessageModel? = null

    override fun onToastMessageQueued(toastMessageModel: ToastMessageModel) {
        synchronized(queue) {
            // A new toast drops any older queued toast of its type, except the shown one, which
            // stays until it is dismissed.
            queue.removeAll { it === toastMessageModel || (it.type == toastMessageModel.type && it !== shown) }
            queue.add(toastMessageModel)
        }
        showNext()
    }

    override fun onToastMessageDismissed(toastMessageModel: ToastMessageModel) {
        val wasShown = synchronized(queue) {
            // The dismissed toast leaves the queue whether or not it was shown; only dismissing
            // the shown one hides the card and advances.
            queue.remove(toastMessageModel)
            (shown === toastMessageModel).also { if (it) shown = null }
        }
        if (wasShown) {
            mapWidgetFragmentRef.get()?.hideToastMessage()
            showNext()
        }
    }

    override fun onToastMessageTapped(toastMessageModel: ToastMessageModel) {
        toastMessageModel.action?.invoke()
    }

    private fun showNext() {
        val next = synchronized(queue) {
            val best = queue.maxByOrNull { it.priority } ?: return
            // Example: with priority 3 shown, queuing priority 7 shows the 7; the 3 stays queued
            // and returns once the 7 is dismissed.
            if (shown === best || (shown?.priority ?: Int.MIN_VALUE) > best.priority) return
            shown = best
            best
        }
        mapWidgetFragmentRef.get()?.showToastMessage(next)
    }
}

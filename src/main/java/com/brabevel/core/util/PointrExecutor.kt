package com.brabevel.core.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process

/**
 * Class for running tasks
 *
 * It uses a handler thread to run background tasks
 */
class PointrExecutor(private val handlerThreadName: String, private val priority: Int = Process.THREAD_PRIORITY_BACKGROUND) {

    /**
     * Jobs posted here always run on the main thread, whichever thread posts them.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    private var backgroundHandlerThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null

    companion object {
        /**
         * Checks whether the current thread is the main thread
         * @return is it running on UI thread
         */
        fun isUiThread(): Boolean = Looper.getMainLooper().isCurrentThread
    }

    /**
     * Synchronized so that concurrent first calls create only one thread.
     */
    @Synchronized
    private fun startBackgroundThread() {
        if (backgroundHandlerThread === null) {
            backgroundHandlerThread = HandlerThread(handlerThreadName, priority)
            backgroundHandlerThread!!.start()
            backgroundHandler = Handler(backgroundHandlerThread!!.looper)
        }
    }

    /**
     * Finish the background thread that is running
     */
    @Synchronized
    fun cancelJobs() {
        // quitSafely runs the messages already due and discards delayed ones not yet due.
        backgroundHandlerThread?.run {
            if (isAlive) {
                interrupt()
                quitSafely()
            }
        }
        // Clearing the reference makes the next runOnBackground start a fresh thread.
        backgroundHandlerThread = null
        backgroundHandler?.removeCallbacksAndMessages(null)
        backgroundHandler = null
    }

    /**
     * Run a background task
     * @param job: background task
     */
    @Synchronized
    fun runOnBackground(job: Runnable) {
        startBackgroundThread()
        backgroundHandler?.post(job)
    }

    /**
     * Run a background task after given millis
     */
    @Synchronized
    fun runOnBackgroundDelayed(delay: Long, job: Runnable) {
        startBackgroundThread()
        // delay is in milliseconds.
        backgroundHandler?.postDelayed(job, delay)
    }

    /**
     * Run on UI thread
     * @param job: Ui thread task
     */
    fun runOnUiThread(job: Runnable) {
        uiHandler.post(job)
    }

    /**
     * Run a UI thread task after given millis
     */
    internal fun runOnUiThreadDelayed(delay: Long, job: Runnable) {
        uiHandler.postDelayed(job, delay)
    }
}

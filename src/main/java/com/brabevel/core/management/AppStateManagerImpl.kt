/*
 * Takes its first state from the process importance that ActivityManager reports. Once started, it
 * counts activities between onActivityStarted and onActivityStopped: any started activity sets
 * foreground, and the count falling back to zero sets background. Each real change is sent to
 * native code through setAppState0. start, stop and both counting callbacks are synchronized, and
 * the started flag makes repeated start or stop calls do nothing.
 */
package com.brabevel.core.management

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.brabevel.NativeListenerRegistry
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.CppSharedPtr

/**
 * Tracks whether the app shows an activity (state 2, foreground) or none (state 3, background)
 * by counting started activities, and hands each change to native code, which advertises it to
 * the listeners.
 */
internal class AppStateManagerImpl(cppAppStateManager: CppSharedPtr, private val context: Context) :
    NativeListenerRegistry<AppStateManager.Listener>(cppAppStateManager), AppStateManager,
    Application.ActivityLifecycleCallbacks {

    /**
     * The number of activities started and not yet stopped since start. It is reset in start
     * because activities started earlier were never counted.
     */
    private var startedActivities = 0
    private var started = false

    /**
     * Volatile so that getAppState can read it without taking the lock that start and the
     * callbacks hold.
     */
    @Volatile
    private var appState: Int = if (isProcessInForeground()) FOREGROUND else BACKGROUND

    override fun getAppState(): Int = appState

    @Synchronized
    fun start() {
        if (started) return
        started = true
        startedActivities = 0
        // Read again because the state may have changed while stopped. It is then sent to native
        // code without a comparison, so native code holds a state even when it matches the old
        // one.
        appState = if (isProcessInForeground()) FOREGROUND else BACKGROUND
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
        setAppState0(nativeRef, appState)
    }

    @Synchronized
    fun stop() {
        if (!started) return
        started = false
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(this)
    }

    private fun isProcessInForeground(): Boolean {
        val processInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(processInfo)
        // Lower importance values mean more important. Example: IMPORTANCE_FOREGROUND (100) is at
        // most IMPORTANCE_VISIBLE (200), so it counts as foreground, while a process with a larger
        // value counts as background.
        return processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    private fun updateAppState(newState: Int) {
        // Skips repeats: a second activity starting while the app is already in the foreground
        // sends nothing.
        if (appState == newState) return
        Plog.v("App state changed from $appState to $newState")
        appState = newState
        setAppState0(nativeRef, newState)
    }

    @Synchronized
    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        updateAppState(FOREGROUND)
    }

    @Synchronized
    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going below zero when an activity that started before
        // start() stops. The count then stays 0, and the state becomes background.
        if (startedActivities > 0) startedActivities--
        if (startedActivities == 0) updateAppState(BACKGROUND)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    protected override external fun a(nativeRef: CppSharedPtr, listener: AppStateManager.Listener): CppSharedPtr
    protected override external fun removeListener0(nativeRef: CppSharedPtr, ptr: CppSharedPtr)
    private external fun setAppState0(nativeRef: CppSharedPtr, appState: Int)

    companion object {
        private const val FOREGROUND = 2
        private const val BACKGROUND = 3

        init {
            System.loadLibrary("multiplatform")
        }
    }
}

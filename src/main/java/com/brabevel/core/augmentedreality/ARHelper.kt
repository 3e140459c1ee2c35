package com.brabevel.core.augmentedreality

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import java.lang.reflect.Method

class ARHelper {

    companion object {

        /**
         * Probes the classpath for the AR activity; a missing class yields false instead of an
         * exception.
         */
        fun isArLibraryPresent(): Boolean {
            return try {
                Class.forName("com.brabevel.core.augmentedreality.MainUnityActivity")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }

        /**
         * ARUtils is reached only by reflection, so this class builds without it; callers get
         * ClassNotFoundException or NoSuchMethodException when it is absent.
         */
        private fun getUtilsMethod(name: String, parameterType: Class<*>): Method {
            val cls = Class.forName("com.brabevel.core.augmentedreality.ARUtils")
            return cls.getDeclaredMethod(name, parameterType).apply { isAccessible = true }
        }

        fun startARActivity(
            context: Context,
            callingActivity: String,
            activityLaunchModePreference: ActivityLaunchModePreference = ActivityLaunchModePreference.Standard,
            buildingId: Int? = null,
            scene: String = "",
            showCloseButton: Boolean = true
        ) {

            // The target is named by string, so this launch resolves only when the AR activity is
            // packaged in the app.
            val targetComponent = ComponentName(context, "com.brabevel.core.augmentedreality.MainUnityActivity")
            val intent = Intent().setComponent(targetComponent)

            // Needed when starting the activity from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The action tells the activity which command this intent carries; finish() sends
            // "finish" to the same component.
            intent.action = "startUnity"
            // The numeric value is sent, not the enum, so the receiver must read the same numbers.
            intent.putExtra("activityLaunchModePreference", activityLaunchModePreference.value)
            intent.putExtra("showCloseButton", showCloseButton)

            // The building extra is added only when an id is given; scene is always sent, even
            // when empty.
            buildingId?.let { building ->
                intent.putExtra("BUNDLE_BUILDING_ID", building)
            }

            intent.putExtra("callingActivity", callingActivity)

            intent.putExtra("scene", scene)

            ContextCompat.startActivity(context, intent, null)
        }

        /**
         * Closes the AR activity by delivering it a command intent, so it works from any context,
         * not only from that activity.
         */
        fun finish(context: Context) {
            val targetComponent = ComponentName(context, "com.brabevel.core.augmentedreality.MainUnityActivity")
            val intent = Intent().setComponent(targetComponent)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = "finish"
            ContextCompat.startActivity(context, intent, null)
        }

        fun isArSupported(context: Context): Boolean {
            val method = getUtilsMethod("isArSupported", Context::class.java)
            // A null receiver because the method is static; the cast throws if the result is not a
            // Boolean.
            return method.invoke(null, context) as Boolean
        }

        fun isArStatusStillBeingProcessed(context: Context): Boolean {
            val method = getUtilsMethod("isArStatusStillBeingProcessed", Context::class.java)
            return method.invoke(null, context) as Boolean
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun getArCoreApkAvailabilityOrdinal(context: Context): Int {
            val method = getUtilsMethod("getArCoreApkAvailabilityOrdinal", Context::class.java)
            return method.invoke(null, context) as Int
        }

        fun getArCoreApkAvailabilityName(context: Context): String {
            val method = getUtilsMethod("getArCoreApkAvailabilityName", Context::class.java)
            return method.invoke(null, context) as String
        }
    }

    enum class ARCoreAvailability {
        /**
         * Indicates an unknown error resulting in ARCore being unusable on this device.
         */
        UNKNOWN_ERROR,

        /**
         * Indicates that a check for ARCore availability is in progress.
         */
        UNKNOWN_CHECKING,

        /**
         * Indicates that a check for ARCore availability timed out.
         * ARCore may or may not be available on this device.
         */
        UNKNOWN_TIMED_OUT,

        /**
         * Indicates that ARCore is not supported on this device.
         * ARCore makes a best effort to filter out unsupported devices on the app stores that distribute ARCore, but this
         * may sometimes result in ARCore being installed on unsupported devices.
         */
        UNSUPPORTED_DEVICE_NOT_CAPABLE,

        /**
         * Indicates that ARCore is supported on this device and that it is not installed.
         */
        SUPPORTED_NOT_INSTALLED,

        /**
         * Indicates that this device is supported but the currently installed version of ARCore is out of date.
         */
        SUPPORTED_APK_TOO_OLD,

        /**
         * Indicates that this device is supported and the installed version of ARCore is up to date.
         */
        SUPPORTED_INSTALLED
    }

    /**
     * These values travel as an intent extra, so changing a number breaks what the receiving
     * activity reads.
     */
    enum class ActivityLaunchModePreference(val value: Int){
        Standard(0),
        SingleTask(1)
    }

}

/*
 * Wraps a native measurement-parameter object reached through cppSharedPtr and exposes its six
 * fields as read-only properties. Each property calls its native getter on first access and caches
 * the result, so later native changes are not seen by this wrapper. toString reads all six
 * properties, which triggers every getter still pending.
 */
package com.brabevel.core.performance

import com.brabevel.core.management.models.DataType
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * Names the native sources and entry points, the constructor and getMeasurement0, that reach this
 * class through JNI. The constructor signature has to keep matching what native code looks up.
 */
@JniAccess(
    source = ["PerformanceManagerListenerWrapper.h", "PerformanceManager.cpp"],
    method = ["constructor","getMeasurement0"]
)
open class PerformanceMeasurementParams(val cppSharedPtr: CppSharedPtr) {

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun createPerformanceMeasurementParams0(
            processName: String,
            siteId: Int,
            buildingId: Int,
            dataType: DataType,
            isOnline: Boolean,
            stringData: String
        ): CppSharedPtr
    }

    /**
     * By default these lazy delegates are synchronized, so concurrent first reads call the native
     * getter only once.
     */
    val processName: String by lazy { getProcessName0(cppSharedPtr) }
    val siteId: Int by lazy { getSiteId0(cppSharedPtr) }
    val buildingId: Int by lazy { getBuildingId0(cppSharedPtr) }
    val dataType: DataType by lazy { getDataType0(cppSharedPtr) }
    val isOnline: Boolean by lazy { getIsOnline0(cppSharedPtr) }
    val stringData: String by lazy { getStringData0(cppSharedPtr) }

    private external fun getProcessName0(cppSharedPtr: CppSharedPtr): String
    private external fun getSiteId0(cppSharedPtr: CppSharedPtr): Int
    private external fun getBuildingId0(cppSharedPtr: CppSharedPtr): Int
    private external fun getDataType0(cppSharedPtr: CppSharedPtr): DataType
    private external fun getIsOnline0(cppSharedPtr: CppSharedPtr): Boolean
    private external fun getStringData0(cppSharedPtr: CppSharedPtr): String

    override fun toString(): String {
        return "Process: $processName - " +
                "siteId: $siteId - " +
                "buildingId: $buildingId - " +
                "dataType: $dataType - " +
                "isOnline: $isOnline - " +
                "stringData: $stringData"
    }
}

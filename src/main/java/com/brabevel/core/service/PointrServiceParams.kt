package com.brabevel.core.service

import com.google.gson.Gson
import java.io.Serializable

/**
 * What the foreground service's notification shows. Null texts fall back to the SDK's strings.
 */
data class PointrServiceParams(
    val notificationTitle: String? = null,
    val notificationMessage: String? = null
) : Serializable {

    companion object {
        @JvmStatic
        val gson: Gson = Gson()
    }
}

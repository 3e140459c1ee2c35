/*
 * Deserializes service parameters from JSON using the shared Gson instance.
 */
package com.brabevel

import com.google.gson.JsonParseException
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.service.PointrServiceParams

object PointrServiceParamsParser {

    @JvmStatic
    fun parseServiceParams(serializedParams: String): PointrServiceParams? {
        return try {
            PointrServiceParams.gson.fromJson(
                serializedParams,
                PointrServiceParams::class.java,
            )
        } catch (e: JsonParseException) {
            Plog.e("Failed to deserialize ${PointrServiceParams::class.java}")
            null
        }
    }
}

/*
 * Launches a given exception's resolution through the fragment's intent sender launcher; unlike
 * the permission handler, null does nothing and no pending operations run.
 */
package com.brabevel.core.map.views

import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ResolvableApiException

internal class WayfindingResolutionHandler(
    private val fragment: PTRMapWidgetFragment,
) : (ResolvableApiException?) -> Unit {
    override fun invoke(exception: ResolvableApiException?) {
        exception ?: return
        val request = IntentSenderRequest.Builder(exception.resolution).build()
        fragment.intentSenderLauncher.launch(request)
    }
}

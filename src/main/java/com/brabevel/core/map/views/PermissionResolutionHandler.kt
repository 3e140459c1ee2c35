/*
 * Launches a given exception's resolution through the fragment's intent sender launcher; with a
 * null exception, the fragment's pending ready operations run at once instead.
 */
package com.brabevel.core.map.views

import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ResolvableApiException

internal class PermissionResolutionHandler(
    private val fragment: PTRMapWidgetFragment,
) : (ResolvableApiException?) -> Unit {
    override fun invoke(exception: ResolvableApiException?) {
        // Without a resolution to show, continue with the queued tasks
        exception?.let {
            val request = IntentSenderRequest.Builder(exception.resolution).build()
            fragment.intentSenderLauncher.launch(request)
        } ?: fragment.obReadyTaskHandler.runPendingOperations()
    }
}

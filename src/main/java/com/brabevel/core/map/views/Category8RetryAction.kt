package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

/**
 * Repeats the whole show-site request by numeric id with the same animation and callback.
 */
internal class Category8RetryAction(
    private val fragment: PTRMapWidgetFragment,
    private val siteId: Int,
    private val animationType: PTRMapAnimationType?,
    private val showCallback: (PTRBaseError?) -> Unit
) : Function0<Unit> {

    override operator fun invoke() {
        fragment.showSite(
            siteId,
            animationType,
            showCallback
        )
    }
}

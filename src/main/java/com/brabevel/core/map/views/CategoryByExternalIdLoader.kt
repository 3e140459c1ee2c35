/*
 * Starts the show-category-by-external-id flow. It marks that the user interacted, closes any
 * overlays, and asks the data manager to load the site and category. The caller's callback,
 * animation type and fallback are passed into the load callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal class CategoryByExternalIdLoader(
    private val fragment: PTRMapWidgetFragment,
    private val siteExternalIdentifier: String,
    private val categoryName: String,
    private val showCallback: (PTRBaseError?) -> Unit,
    private val animationType: PTRMapAnimationType?,
    private val fallback: () -> Unit
) : Function0<Unit> {

    override operator fun invoke() {
        fragment.userInteractionOccurred = true
        fragment.closeOverlays()
        // Loads the site and category by id; CategoryByExternalIdLoadCallback handles both outcomes.
        fragment.ptrMapWidgetDataManager.loadPoiCategoryByExternalId(
            siteExternalIdentifier,
            categoryName,
            CategoryByExternalIdLoadCallback(
                fragment,
                showCallback,
                animationType,
                fallback
            )
        )
    }
}

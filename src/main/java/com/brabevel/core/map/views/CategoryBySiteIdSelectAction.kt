/*
 * Deferred step that selects the category in the search fragment; it is skipped when
 * searchFragment is null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.poi.models.PoiCategory

internal class CategoryBySiteIdSelectAction(
    private val fragment: PTRMapWidgetFragment,
    private val category: PoiCategory
) : Function0<Unit> {

    override operator fun invoke() {
        fragment.searchFragment?.onCategoryClicked(category)
    }
}

/*
 * Selects the stored category in the search fragment when invoked; a null searchFragment makes it
 * a no-op.
 */
package com.brabevel.core.map.views

import com.brabevel.core.poi.models.PoiCategory

internal class CategoryBySiteSelectAction(
    private val fragment: PTRMapWidgetFragment,
    private val category: PoiCategory
) : Function0<Unit> {

    override fun invoke() {
        fragment.searchFragment?.onCategoryClicked(category)
    }
}

/*
 * Receives a new search result list, shows it and scrolls back to the top. The first time
 * forceSearchPending is false, it sets the flag and advertises search-ready for the widget's site
 * to listeners.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.SearchBinding

class SearchListUpdateHandler(
    private val binding: SearchBinding,
    private val fragment: SearchFragment
) : (List<SearchItemViewModel>?) -> Unit {

    override fun invoke(list: List<SearchItemViewModel>?) {
        // Later updates skip the advertisement while the flag stays true.
        if (!fragment.forceSearchPending) {
            fragment.forceSearchPending = true

            (fragment.ptrMapWidget?.get() as? PTRMapWidgetFragment)?.site?.apply {
                (fragment.ptrMapWidget?.get() as? PTRMapWidgetFragment)?.advertise(
                    SearchReadyAdvertiser(site = this)
                )
            }
        }
        fragment.showData(list)
        // Zero offset and zero duration jump straight to the first row, so new results start at
        // the top.
        binding.resultsList.smoothScrollToPositionFromTop(0, 0, 0)
    }
}

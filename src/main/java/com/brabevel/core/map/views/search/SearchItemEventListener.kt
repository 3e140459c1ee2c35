/*
 * Handles events from the expandable search list by their code. Code 0 opens details for a clicked
 * POI or POI group. Code 1 expands one group after collapsing the others. Code 2 collapses one
 * group and hides the collapse button. Any other code does nothing.
 */
package com.brabevel.core.map.views.search

import android.view.View
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.search.adapters.ExpandableSearchListAdapter
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.SearchBinding

class SearchItemEventListener (
    private val binding: SearchBinding, private val fragment:
    SearchFragment)
    : ExpandableSearchListAdapter.ItemEventListener {

    override fun onEvent(item: SearchItemViewModel, eventType: Int, groupPos: Int?, view: View?) {
        when (eventType) {
            // Handle item click
            0 -> {
                // A group click acts on its first child POI; a group with no children logs a
                // warning and the click is ignored.
                val poi = if (item is SearchItemViewModel.PoiGroupViewModel) {
                    if (item.childPois.isEmpty()) {
                        Plog.w("No child pois for the Poi Group, we can't perform poi click")
                        return
                    }

                    item.childPois[0] as Poi
                } else if (item is SearchItemViewModel.PoiViewModel) {
                    item.poi ?: run {
                        Plog.w("Poi could not be retrieved from PoiViewModel.")
                        return
                    }
                } else {
                    // Any other item type is ignored.
                    return
                }

                (fragment.ptrMapWidget?.get() as? PTRMapWidgetFragment)?.mapFragment?.mapDataWorker
                    ?.getPoiDetails(poi)
                    ?.also {
                        // Details are delivered only when the map widget, its map fragment and its
                        // data worker all exist and return details; otherwise the click is dropped
                        // without notice.
                        fragment.onPoiClickedFromSearchResults(it)
                    }
            }

            // Collapse all other groups and expand the given one
            1 -> {
                // Every group index except groupPos is collapsed. For example, with 4 items and
                // groupPos 2, groups 0, 1 and 3 collapse. A null groupPos collapses all groups and
                // expands none.
                for (i in 0 until fragment.searchAdapter.items.size) {
                    if (groupPos != null && i == groupPos)
                        continue

                    binding.resultsList.collapseGroup(i)
                }
                groupPos?.apply {
                    binding.resultsList.expandGroup(this)
                }
            }

            // Collapse single group
            2 -> {
                groupPos?.apply {
                    binding.resultsList.collapseGroup(this)
                }
                // The collapse button is hidden even when groupPos is null.
                binding.collapsePoiGroup.setViewVisible(false)
            }
        }
    }
}

package com.brabevel.core.map.views.search

import android.widget.AbsListView
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.poi.models.Poi

class OverlayCollapseScrollListener(
    private val fragment: SearchFragment
) : AbsListView.OnScrollListener {

    override fun onScroll(
        listView: AbsListView?,
        firstVisibleItem: Int,
        visibleItems: Int,
        totalItems: Int
    ) {
        // With an empty list or no visible rows, the overlay's visibility is left as it was.
        if (totalItems == 0 || visibleItems == 0)
            return

        fragment.searchAdapter.items.indexOfFirst {
            it.isExpanded
        }.also { firstExpandedIndex ->
            // Show or hide the collapse view depending on expanded groups and visible items
            fragment.searchBinding?.apply {

                // If we don't have any expanded groups, we don't want to show collapse
                if (firstExpandedIndex == -1) {
                    collapsePoiGroup.setViewVisible(false)
                } else {
                    collapsePoiGroup.setViewVisible(true)
                }

                // Each checked row overwrites the visibility. So the last row checked decides it:
                // a Poi row or an expanded group shows the overlay, and anything else hides it.
                for (i in 0 until visibleItems) {
                    val visibleItem = resultsList.getItemAtPosition(firstVisibleItem + i)
                    when (visibleItem) {
                        is Poi -> {
                            collapsePoiGroup.setViewVisible(true)
                        }
                        else -> {
                            collapsePoiGroup.setViewVisible(false)
                        }
                    }

                    if (visibleItem is SearchItemViewModel.PoiGroupViewModel && visibleItem.isExpanded)
                        collapsePoiGroup.setViewVisible(true)
                }

                // When the end of the list is reached, hide the collapse view,
                // since there are no other items to collapse
                if (!resultsList.canScrollVertically(1))
                    // This runs after the loop, so reaching the end of the list always hides the
                    // overlay.
                    collapsePoiGroup.setViewVisible(false)

            }
        }
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        // User has scrolled through the list, hide keyboard
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Only a touch-driven scroll clears focus and hides the keyboard. Fling and idle state
            // changes are ignored.
            fragment.searchBinding?.searchInput?.clearFocus()
            fragment.hideKeyboard()
        }
    }

}

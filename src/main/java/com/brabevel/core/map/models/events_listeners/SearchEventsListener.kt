package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.poi.models.PoiCategory

/**
 * Every method has an empty default body, so implementers override only the events they need.
 * onSearchEventForPoi and onSearchEventForPoiWithOrigin are independent methods, and neither calls
 * the other here. An implementer interested in POI search events may need to override both to see
 * every call. The origin default of PTRPoiEventOrigin.Unknown is declared here and inherited by
 * overrides, which cannot redeclare it.
 */
interface SearchEventsListener : PTRListener {
    /**
     * Called when the layout state of the Pointr Search Widget changes.
     *
     * @param layoutState The current layout state of the Pointr Search Widget.
     */
    fun onSearchEventLayoutStateChange(layoutState: PTRSearchLayoutState) {}

    /**
     * Called when a category is selected (tapped) in the Pointr Search Widget.
     * If a category has sub-categories, this callback will be triggered.
     *
     * @param selectedCategory The selected category.
     */
    fun onSearchEventPoiCategorySelected(selectedCategory: PoiCategory) {}

    /**
     * Called to retrieve the site that is ready for search in the Pointr Search Widget.
     *
     * @param site The site that is ready for search.
     */
    fun onSearchEventSearchReady(site: Site) {}

    /**
     * Called when the user enters a search query in the search bar of the Pointr Search Widget.
     *
     * @param searchInput The search query entered by the user.
     */
    fun onSearchInput(searchInput: String) {}

    /**
     * Called when a row in the Pointr Search Widget is tapped.
     *
     * @param poiViewModel The POI (Point of Interest) corresponding to the tapped row.
     */
    fun onSearchRowEvent(poiViewModel: SearchItemViewModel.PoiViewModel) {}

    /**
     * Called for various POI (Point of Interest) events within the Pointr Search Widget.
     *
     * @param action The specific PTRSearchAction that occurred.
     * @param poiDetailsModel The POI model associated with the event.
     */
    fun onSearchEventForPoi(action: PTRSearchAction, poiDetailsModel: PoiDetailsModel) {}

    /**
     * Called for various POI (Point of Interest) events within the Pointr Search Widget.
     *
     * @param action The specific PTRSearchAction that occurred.
     * @param poiDetailsModel The POI model associated with the event.
     * @param origin The origin of the event. Default is PTRPoiEventOrigin.Unknown.
     */
    fun onSearchEventForPoiWithOrigin(
        action: PTRSearchAction,
        poiDetailsModel: PoiDetailsModel,
        origin: PTRPoiEventOrigin = PTRPoiEventOrigin.Unknown
    ){}
}

package com.brabevel.core.map.handlers

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapWidgetFragment
import java.lang.ref.WeakReference

/**
 * Default search handler of the map widget: a POI picked in the search results is shown on the
 * map with its details.
 */
open class SearchEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) : SearchEventsListener {
    private val mapWidgetFragmentRef = WeakReference(mapWidgetFragment)

    override fun onSearchEventForPoiWithOrigin(action: PTRSearchAction, poiDetailsModel: PoiDetailsModel, origin: PTRPoiEventOrigin) {
        if (action != PTRSearchAction.Selected) return
        mapWidgetFragmentRef.get()?.onPoiClicked(poiDetailsModel.poi, true, true, PTRMapAnimationType.standard, null, origin)
    }
}

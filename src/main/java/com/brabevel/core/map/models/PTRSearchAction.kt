package com.brabevel.core.map.models

/**
 * An action on a POI in the search widget, reported by SearchEventsListener.onSearchEventForPoi.
 * The search widget reports a POI picked from its results.
 */
enum class PTRSearchAction { Selected }

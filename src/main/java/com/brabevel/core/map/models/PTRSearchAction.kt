package com.brabevel.core.map.models

/**
 * An action on a POI in the search widget, reported by SearchEventsListener.onSearchEventForPoi.
 * The search widget reports none yet.
 */
enum class PTRSearchAction

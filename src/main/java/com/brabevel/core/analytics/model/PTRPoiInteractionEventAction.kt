package com.brabevel.core.analytics.model

/**
 * What the user did with a POI.
 */
enum class PTRPoiInteractionEventAction { Selected, Details }

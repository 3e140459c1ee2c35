package com.brabevel.core.analytics.model

/**
 * Where the user picked a POI.
 */
enum class PTRPoiEventOrigin { Unknown, MapClick }

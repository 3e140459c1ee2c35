package com.brabevel.core.map.models

/**
 * Whether a POI is open now, by its opening hours.
 */
enum class PTRPoiOpenState { open247, open, closed, opensSoon, closesSoon, unknown }

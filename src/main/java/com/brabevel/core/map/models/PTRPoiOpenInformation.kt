package com.brabevel.core.map.models

/**
 * A POI's open state and the text that tells it, such as "Closes 18:00".
 */
data class PTRPoiOpenInformation(val statusText: String, val state: PTRPoiOpenState)

package com.brabevel.core.poi.models

/**
 * A category of POIs, as native code hands it out.
 */
class PoiCategory(val title: String, val iconUrl: String?)

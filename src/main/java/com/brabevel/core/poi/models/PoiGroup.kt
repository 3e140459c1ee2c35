package com.brabevel.core.poi.models

/**
 * POIs that belong together, such as the gates of one pier.
 */
class PoiGroup(val poiList: List<Poi>)

package com.brabevel.core.poi.models

/**
 * The result of a POI query: the POIs and the groups they form.
 */
class PoiContainer(private val poiList: List<Poi>, val poiGroupList: List<PoiGroup>) {

    fun getPoiList(): List<Poi> = poiList
}

/*
 * One opening-times row: a day label and its display text.
 */
package com.brabevel.core.map.views.poi.adapter

data class PoiOpeningTimesItem(val day: String, val openingTimesInformation: String)

package com.brabevel.core.map.models

/**
 * A time of day in a POI's opening hours, with the UTC offset in minutes of the POI's time zone
 * (INVALID_INTEGER when unknown).
 */
data class PTRPoiScheduleTime(val hours: Int, val minutes: Int, val offsetMinutes: Int)

package com.brabevel.core.map.models

/**
 * A POI's opening hours: the time slots of each day of the week.
 */
data class PTRPoiDaySchedule(val mapOfTimeSlots: Map<Int, List<PTRPoiTimeSlot>>)

/*
 * Same pair as PTRPoiTimeSlot, except the start time may be null.
 */
package com.brabevel.core.map.models

data class PTRPoiTimeSlotInternal(val startTime: PTRPoiScheduleTime?, val endTime: PTRPoiScheduleTime)

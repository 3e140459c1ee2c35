/*
 * Immutable start and end schedule-time pair, annotated for JNI access by getOpenHours.
 */
package com.brabevel.core.map.models

import com.brabevel.core.util.JniAccess

@JniAccess(method = ["getOpenHours"], source = ["Poi.cpp"])
data class PTRPoiTimeSlot(val startTime: PTRPoiScheduleTime, val endTime: PTRPoiScheduleTime)

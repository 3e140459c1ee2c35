package com.brabevel.core.geofence

import com.brabevel.core.geometry.GeoCircle
import com.brabevel.core.util.JniAccess

/**
 * Represents a geofence event notification.
 *
 * Contains the geofence ID, its circle, the event type and a timestamp.
 */
@JniAccess(method = ["constructor"], source = ["LocationDataSupplierWrapper.h"])
class GeofenceServiceEvent(
    val id: String?,
    val geoCircle: GeoCircle,
    var eventType: Int,
    val timestamp: Long?
)

/*
 * Two kinds of geofence: GLOBAL and LEVEL.
 */
package com.brabevel.core.geofence

enum class GeofenceType { GLOBAL, LEVEL }

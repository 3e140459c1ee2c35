package com.brabevel.core.geofence

import com.brabevel.core.geojson.Feature
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * Represents a geofence area, either global or level-specific.
 */
@JniAccess(method = [""], source = ["GeofenceManager.cpp"])
class Geofence internal constructor(cppSharedPtr: CppSharedPtr): Feature(cppSharedPtr) {

  /**
   * The descriptive name associated with this geofence.
   */
  val name by lazy { getTitle0(cppSharedPtr) }

  /**
   * Indicates whether the current user location is inside this geofence.
   * The value is read once, on first access.
   */
  val isInside: Boolean by lazy { isInside0(cppSharedPtr) }

  /** The type of this geofence (GLOBAL or LEVEL). */
  val type: GeofenceType by lazy { if (isGlobal0(cppSharedPtr)) GeofenceType.GLOBAL else GeofenceType.LEVEL }

  /**
   * Returns the smallest circle enclosing this geofence, or null if the geofence has no geometry.
   */
  val enclosingCircle by lazy { geometry?.getEnclosingCircle() }

  /** Checks if the given point lies within this geofence. */
  fun contains(point: GeoPoint): Boolean = geometry?.isInside(point) ?: false

  /**
   * This is separate from the private title getter in Feature. name and title are read through
   * different native calls.
   */
  private external fun getTitle0(ptr: CppSharedPtr): String
  /**
   * Any geofence not reported as global is treated as LEVEL. There is no third case.
   */
  private external fun isGlobal0(ptr: CppSharedPtr): Boolean
  /**
   * Backs the lazy isInside, so its result is frozen at first access. contains() checks the
   * geometry again on every call.
   */
  private external fun isInside0(ptr: CppSharedPtr): Boolean

  companion object {
    /**
     * Loads the native library before any of the geofence's external functions are called.
     */
    init { System.loadLibrary("multiplatform") }
  }
}

package com.brabevel.core.geojson

import com.google.gson.Gson
import com.mapbox.geojson.Feature as MapboxFeature
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.geometry.Geometry
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID

/**
 * Encapsulates a geographic feature with a geometry, location, and attributes.
 *
 * **KEY CONCEPTS**:
 * - `A Feature` combines geometry (WHERE), location (floor/level), and attributes (WHAT/metadata).
 * - `Feature ID` identifies the feature.
 * - `TypeCode` categorizes the feature.
 * - `External Identifier (EID)` maps to an external system.
 * - `Attributes` store custom metadata as key-value pairs.
 * - `BoundingBox` gives the feature's spatial extent.
 *
 * **USAGE**:
 * ```kotlin
 * val feature = Feature(
 *     typeCode = "poi",
 *     externalIdentifier = "store_123",
 *     geometry = pointGeometry,
 *     location = location,
 *     map = mapOf("name" to "Coffee Shop", "category" to "restaurant")
 * )
 * val title = feature.getAttribute("name")  // Access custom attributes
 * val bbox = feature.boundingBox  // Get spatial bounds
 * ```
 */
open class Feature internal constructor(cppSharedPtr: CppSharedPtr): LocationAware(cppSharedPtr) {

  /** The title of the feature. */
  val title by lazy { getTitle0(cppSharedPtr) }

  /** Attributes of the feature. */
  val attributes: Map<String, Any?> by lazy { getProperties0(cppSharedPtr) }

  /** This feature's geometry. */
  val geometry by lazy { getGeometry0(cppSharedPtr) }

  /** Additional key-value data assigned to this feature. */
  val extraData by lazy { getExtraData0(cppSharedPtr) }

  /** The external identifier (EID) of the feature. */
  val eid by lazy { getEid0(cppSharedPtr) }

  /** The type code of the feature. */
  val typeCode by lazy { getTypeCode0(cppSharedPtr) }

  /**
   * The smallest rectangular area where the entire feature can fit.
   */
  val boundingBox by lazy { getBoundingBox0(cppSharedPtr) }

  /** The unique identifier of this feature. Set during initialization. */
  var id = getFid0(cppSharedPtr)
    /**
     * Read eagerly at construction, unlike the lazy properties. Only code in this module can
     * reassign it.
     */
    internal set

  /**
   * Stays null until layerInternalIdentifier is assigned and the geometry yields a map feature.
   */
  private var _mapboxFeature: MapboxFeature? = null

  /** Constructs a Feature from a JSON string representation. */
  constructor(json: String): this(createFeatureFromJson0(json).cppSharedPtr)

  /**
   * Constructs a Feature with a specified geometry and location.
   *
   * @param typeCode a string identifying the feature's type (default: "custom")
   * @param externalIdentifier an optional unique external identifier for this feature
   * @param geometry the geometry of the feature
   * @param location the location of the feature
   * @param map an optional map of custom key-value pairs associated with this feature
   */
  constructor(
    typeCode: String = "custom",
    externalIdentifier: String = "",
    geometry: com.brabevel.core.geometry.Geometry,
    location: Location,
    map: Map<String, Any?>? = null
  ): this(
    createFeature0(
      UUID.randomUUID().toString(),
      typeCode,
      geometry.cppSharedPtr,
      location.cppSharedPtr,
      externalIdentifier,
      map)
  )

  /**
   * Retrieves a specific attribute value by key.
   */
  fun getAttribute(key: String) = getProperty0(cppSharedPtr, key)

  /** Returns a JSON representation of this feature. */
  fun toJson(): String = toJson0(cppSharedPtr)

  /**
   * Compares the native features, not the wrapper references. Any non-Feature is unequal.
   */
  override fun equals(other: Any?): Boolean =
    if (other is Feature) isEqual0(cppSharedPtr, other.cppSharedPtr)
    else false

  /**
   * Derived from the native string form rather than the wrapper's identity, in line with equals
   * comparing native features.
   */
  override fun hashCode(): Int = toString().hashCode()

  override fun toString(): String = toString0(cppSharedPtr)

  // Layer Id

  /**
   * The customLayerId assigned to this feature.
   * Setting it rebuilds the map feature from the geometry and copies this feature's properties onto it.
   */
  internal var layerInternalIdentifier: String?
    get() = _mapboxFeature?.getStringProperty("customLayerId")
    set(identifier) {
      // A null identifier is ignored, and any existing map feature keeps its current layer id.
      identifier ?: return
      // If the geometry yields no map feature below, only this existing one, if any, gets the new
      // id.
      _mapboxFeature?.addStringProperty("customLayerId", identifier)

      // Each assignment replaces the stored map feature with the geometry's and adds all
      // properties again.
      geometry?.mapboxFeature?.also { mapboxFeature ->
        _mapboxFeature = mapboxFeature
        mapboxFeature.addStringProperty("fid", id)
        mapboxFeature.addStringProperty("eid", eid)
        mapboxFeature.addStringProperty("typeCode", typeCode)
        mapboxFeature.addStringProperty("name", title)
        // A missing level, building or site is written as INVALID_INTEGER, so lvl, bid and sid are
        // always present.
        mapboxFeature.addNumberProperty("lvl", location.level?.index ?: PositioningTypes.INVALID_INTEGER)
        mapboxFeature.addNumberProperty("bid", location.level?.building?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER)
        mapboxFeature.addNumberProperty("sid", location.level?.building?.site?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER)
        // Set before the attributes loop. An attribute with the same key as any fixed property,
        // such as "name" or "customLayerId", overwrites it.
        mapboxFeature.addStringProperty("customLayerId", identifier)

        val gson = Gson()
        attributes.forEach {
          // Only String, Long and Double keep their native property types. Int, Boolean,
          // collections and null values go through Gson as JSON trees.
          when (it.value) {
            is String -> mapboxFeature.addStringProperty(it.key, it.value as String)
            is Long -> mapboxFeature.addNumberProperty(it.key, it.value as Long)
            is Double -> mapboxFeature.addNumberProperty(it.key, it.value as Double)
            else -> mapboxFeature.addProperty(it.key, gson.toJsonTree(it.value))
          }
        }
      }
    }

  internal val mapboxFeature: MapboxFeature?
    get() = _mapboxFeature

  /**
   * Builds a copy at the given level. It keeps id, type code, eid and attributes, and reuses the
   * current coordinates.
   */
  internal fun newFeaturePtrWithLevel(level: Level): CppSharedPtr {
    val point = GeoPoint(location.lat, location.lon)
    val locationPtr = Location.createLocation(point, level)
    // Without a geometry, the point built from the location stands in as the geometry.
    return createFeature0(
      id,
      typeCode,
      geometry?.cppSharedPtr ?: point.cppSharedPtr,
      locationPtr,
      eid,
      attributes
    )
  }

  // external funs
  internal external fun getBoundingBox0(ptr: CppSharedPtr): BoundingBox
  internal external fun getEid0(ptr: CppSharedPtr): String
  internal external fun getExtraData0(ptr: CppSharedPtr): Map<String, Any?>
  private external fun getFid0(ptr: CppSharedPtr): String
  internal external fun getGeometry0(ptr: CppSharedPtr): Geometry?
  internal external fun getProperties0(ptr: CppSharedPtr): HashMap<String, Any?>
  private external fun getProperty0(ptr: CppSharedPtr, key: String): Any?
  private external fun getTitle0(ptr: CppSharedPtr): String
  internal external fun getTypeCode0(ptr: CppSharedPtr): String
  private external fun isEqual0(ptr: CppSharedPtr, other: CppSharedPtr): Boolean
  private external fun toJson0(ptr: CppSharedPtr): String
  private external fun toString0(ptr: CppSharedPtr): String

  companion object {
    @JvmStatic
    external fun createFeature0(id: String, typeCode: String, geometryPtr: CppSharedPtr, locationPtr: CppSharedPtr, eid: String, attributes: Map<String, Any?>?): CppSharedPtr

    /**
     * Returns a whole Feature. The JSON constructor keeps only its native pointer.
     */
    @JvmStatic
    external fun createFeatureFromJson0(json: String): Feature

    /**
     * Loads the native library before any external function on Feature or its subclasses runs.
     */
    init { System.loadLibrary("multiplatform") }
  }
}

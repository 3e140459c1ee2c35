/*
 * Manages Mapbox offline regions for sites, tagging each region with JSON metadata that holds its
 * name. downloadSiteRegion turns a site's bounding box and the map's zoom range and style into a
 * tile-pyramid definition, then starts a region listing filtered by the site's internal id, with
 * RegionDownloadHandler receiving the outcome. Metadata encoding and decoding are static helpers
 * that turn failures into null or an empty string instead of throwing.
 */
package com.brabevel

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.managers.PTRMapOfflineManager.PTRMapOfflineUpdateListener
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.BoundingBox

import java.nio.charset.Charset

class OfflineRegionManager(val context: Context) {

    private val offlineManager: OfflineManager = OfflineManager.getInstance(context)

    companion object {
        private const val FIELD_REGION_NAME = "FIELD_REGION_NAME"
        private val UTF8_CHARSET: Charset = Charset.forName("UTF-8")

        @JvmStatic
        fun decodeRegionName(metadata: ByteArray): String {
            try {
                val json = String(metadata, UTF8_CHARSET)
                val decoded: JsonObject = Gson().fromJson(json, JsonObject::class.java)

                return decoded.get(FIELD_REGION_NAME).asString ?: ""
            } catch (e: Exception) {
            }

            return ""
        }

        // Returns null after logging if encoding throws, so callers must handle a missing metadata
        // array.
        internal fun encodeRegionMetadata(name: String): ByteArray? = try {
            val json = JsonObject()
            json.addProperty(FIELD_REGION_NAME, name)
            json.toString().toByteArray(UTF8_CHARSET)
        } catch (exception: Exception) {
            Plog.e("Failed to encode metadata: " + exception)
            null
        }
    }

    fun downloadSiteRegion(
        mapBoxMap: MapboxMap,
        site: Site,
        listener: PTRMapOfflineUpdateListener?
    ) {
        // Without a bounding box the listener gets "invalid site" and no listing is started.
        val boundingBox: BoundingBox = site.boundingBox ?: let {
            listener?.onError("invalid site")
            return
        }
        // The screen density becomes the tile pixel ratio, so downloaded tiles match this device's
        // display.
        val pixelRatio = context.resources.displayMetrics.density
        val minZoom = mapBoxMap.minZoomLevel
        val maxZoom = mapBoxMap.maxZoomLevel
        // Argument order is north, east, south, west, taken from the matching BoundingBox edges.
        val bounds = LatLngBounds.from(
            boundingBox.northLatitude, boundingBox.eastLongitude,
            boundingBox.southLatitude, boundingBox.westLongitude
        )
        // The style URI is null when the map has no style loaded.
        val definition = OfflineTilePyramidRegionDefinition(
            mapBoxMap.style?.uri,
            bounds,
            minZoom,
            maxZoom,
            pixelRatio,
            true
        )

        listRegionsByInternalId(site.internalIdentifier, RegionDownloadHandler(definition, site, listener, this))
    }

    /**
     * The caller's callback is wrapped twice, first with the manager and id in
     * RegionCheckListener, then in OfflineRegionListAdapter for OfflineManager.
     */
    fun listRegionsByInternalId(internalId: Int, listener: (regionExists: Boolean) -> Unit) {
        val internalListener = RegionCheckListener(listener, this, internalId)

        offlineManager.listOfflineRegions(OfflineRegionListAdapter(internalListener))
    }

    internal fun resetOfflineDatabase(callback: (Boolean) -> Unit) {
        offlineManager.resetDatabase(OfflineSourceCallbackAdapter(callback))
    }
}

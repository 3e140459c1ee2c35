/*
 * Removes every feature with a given fid from a style's GeoJSON source and its cached list, then
 * republishes the source, or drops the source's layers and cache entry once the list is empty.
 */
package com.brabevel

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import kotlin.jvm.internal.Ref

internal class GeoJsonFeatureRemover(
    private val style: Style,
    private val cache: MarkerManager,
    private val featureId: String,
) : (String, ArrayList<Feature>) -> Unit {
    override fun invoke(sourceId: String, featureList: ArrayList<Feature>) {
        val source = style.getSourceAs<GeoJsonSource>(sourceId) ?: return
        val matched = Ref.BooleanRef()
        featureList.removeAll(FeatureFidMatcher(featureId, matched))
        // Without a match the source is left untouched and nothing is republished.
        if (!matched.element) return

        source.setGeoJson(FeatureCollection.fromFeatures(featureList))
        if (featureList.isNotEmpty()) {
            cache.layerFeatures[sourceId] = featureList
        } else {
            cache.removeSourceLayers(style, sourceId)
            cache.layerFeatures.remove(sourceId)
        }
    }
}

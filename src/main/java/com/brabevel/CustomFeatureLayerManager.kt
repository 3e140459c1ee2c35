package com.brabevel

import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PTRMapLayer
import com.brabevel.core.map.models.PTRMapSymbolLayer
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.internal.orElse
import java.util.UUID

/**
 * Tracks the custom features of all custom layers. They share one GeoJSON source,
 * "source_custom_features_ptr", and that source is rebuilt from this set after every change.
 */
class CustomFeatureLayerManager {

    /**
     * Membership follows Feature equality. Each feature carries the internal identifier of the
     * layer it belongs to.
     */
    private val features = mutableSetOf<Feature>()

    /**
     * Removes layer that matches the provided layer identifier.
     *
     * @param mapboxMap          MapboxMap instance currently available.
     * @param layerIdentifier  The user identifier of the layer to be removed.
     * @param callback         Optional callback to be notified of operation completion.
     */
    fun removeLayer(
        mapboxMap: MapboxMap,
        layerIdentifier: String,
        callback: ((Boolean, String) -> Unit)? = null
    ) {
        // Any exception is only logged, and the callback is not invoked in that case.
        try {
            mapboxMap.style?.also { style ->
                val internalLayerIdentifier = PTRMapLayer.getInternalIdentifier(layerIdentifier)
                // If the shared source is missing, the method returns early without invoking the
                // callback.
                val source = style.getSource("source_custom_features_ptr") as GeoJsonSource?
                if (source == null) return
                // An explicit iterator lets matching features be removed while the set is being
                // walked.
                features.iterator().apply {
                    while (hasNext()) {
                        val feature = next()
                        if (feature.layerInternalIdentifier == internalLayerIdentifier) {
                            remove()
                        }
                    }
                }
                // Features are dropped and the source rebuilt before the layer removal is tried. A
                // false result from removeLayer still leaves them out of the source.
                refreshSource(source)
                if (!style.removeLayer(internalLayerIdentifier)) {
                    "Unable to remove layer: $layerIdentifier".also {
                        Plog.w(it)
                        callback?.invoke(false, it)
                    }
                    return
                }
                callback?.invoke(true, "Layer $layerIdentifier removed successfully")
            } ?: ErrorCause.NoMaplibreStyle.also {
                Plog.e(ErrorCategory.MaplibreFailure, it)
                callback?.invoke(false, it.description)
            }
        } catch (e: Exception) {
            Plog.e("Error while removing layer: ${e.localizedMessage}")
        }
    }

    /**
     * Adds the list of features to the map
     */
    fun addFeatures(
        mapboxMap: MapboxMap,
        features: List<Feature>,
        layerIdentifier: String,
        callback: ((Boolean, String) -> Unit)? = null
    ) {
        mapboxMap.style?.also { style ->
            val internalLayerIdentifier = PTRMapLayer.getInternalIdentifier(layerIdentifier)
            // Features can only be attached to a layer that is already in the style.
            if (style.getLayer(internalLayerIdentifier) == null) {
                "Layer with id $layerIdentifier does not exist".also { errorMsg ->
                    Plog.e(errorMsg)
                    callback?.invoke(false, errorMsg)
                }
                return
            }
            val source = style.getSource("source_custom_features_ptr") as GeoJsonSource?
            if (source == null) {
                ErrorCause.NoSourceCustomFeatures.also {
                    Plog.e(ErrorCategory.MaplibreFailure, it)
                    callback?.invoke(false, it.description)
                }
                return
            }
            var needUpdate = false
            // A feature equal to a tracked one is not added again. The tracked instance is moved
            // to this layer instead, and the caller's instance is left unchanged.
            features.forEach { feature ->
                val index = this.features.indexOf(feature)
                if (index >= 0) {
                    this.features.elementAt(index).apply {
                        if (layerInternalIdentifier != internalLayerIdentifier) {
                            needUpdate = true
                            layerInternalIdentifier = internalLayerIdentifier
                        }
                    }
                } else {
                    needUpdate = true
                    feature.layerInternalIdentifier = internalLayerIdentifier
                    this.features.add(feature)
                }
            }
            // This also covers an empty list, or features already on this layer: it reports false
            // and skips the rebuild.
            if (!needUpdate) {
                callback?.invoke(false, "No new features added")
                return
            }
            refreshSource(source)
            callback?.invoke(true, "Features added")
        } ?: ErrorCause.NoMaplibreStyle.also {
            Plog.e(ErrorCategory.MaplibreFailure, it)
            callback?.invoke(false, it.description)
        }
    }

    /**
     * Removes the list of features from the map
     */
    fun removeFeatures(
        mapboxMap: MapboxMap,
        features: List<Feature>,
        callback: ((Boolean, String) -> Unit)? = null
    ) {
        mapboxMap.style?.also { style ->
            val source = style.getSource("source_custom_features_ptr") as GeoJsonSource?
            if (source == null) {
                // Returns without invoking the callback.
                Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoSourceCustomFeatures)
                return
            }
            // The source is rebuilt only when at least one tracked feature was removed. The
            // callback reports true either way.
            if (this.features.removeAll(features.toSet())) {
                refreshSource(source)
            }
            callback?.invoke(true, "Features removed")
        } ?: ErrorCause.NoMaplibreStyle.also {
            Plog.e(ErrorCategory.MaplibreFailure, it)
            callback?.invoke(false, it.description)
        }
    }

    /**
     * Removes all custom features
     */
    fun clearFeatures(mapboxMap: MapboxMap, callback: ((Boolean, String) -> Unit)? = null) {
        mapboxMap.style?.also { style ->
            val source = style.getSource("source_custom_features_ptr") as GeoJsonSource?
            if (source == null) {
                callback?.invoke(false, ErrorCause.NoSourceCustomFeatures.description)
                Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoSourceCustomFeatures)
                return
            }
            features.clear()
            refreshSource(source)
            callback?.invoke(true, "All features removed")
        } ?: run {
            callback?.invoke(false, ErrorCause.NoMaplibreStyle.description)
            Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoMaplibreStyle)
        }
    }

    /**
     * Replaces the whole source content. Features whose mapboxFeature is null are left out.
     */
    private fun refreshSource(source: GeoJsonSource) = source.setGeoJson(FeatureCollection.fromFeatures(
        features.mapNotNull { it.mapboxFeature }
    ))

    /**
     * Returns the first match, or null when no tracked feature has that id.
     */
    fun findFeature(id: String): Feature? = features.find { it.id == id }

    companion object {
        /**
         * Adds a layer to provided style.
         *
         * If the layer is a symbol layer, and it doesn't have a [PTRMapSymbolLayer.iconImageIdentifier], a random one will be generated
         *
         * @param mapboxMap          MapboxMap instance currently available.
         * @param level            The [Level] to add the layer to.
         * @param layer            The custom layer to be added.
         * @param belowLayerIdentifier The optional layer identifier, below which the custom layer is to be added. If null is provided,
         *                         the layer will be added above the default selection layer, or on top.
         * @param callback         Optional callback to be notified of operation completion.
         */
        @JvmStatic
        fun addLayer(
            mapboxMap: MapboxMap,
            level: Level?,
            layer: PTRMapLayer,
            belowLayerIdentifier: String? = null,
            callback: ((Boolean, String) -> Unit)? = null
        ) {
            // Works on the style alone, so no manager instance or tracked features are involved.
            mapboxMap.style?.also { style ->
                if (style.getLayer(layer.getInternalIdentifier()) != null) {
                    ErrorCause.LayerAlreadyExists.also {
                        Plog.e(ErrorCategory.MaplibreFailure, it)
                        callback?.invoke(false, it.description)
                    }
                    return
                }
                // A missing source only logs a warning and returns without the callback.
                val source = style.getSource("source_custom_features_ptr")
                if (source == null) {
                    Plog.w(ErrorCategory.MaplibreFailure, ErrorCause.NoSourceCustomFeatures)
                    return
                }
                // Prioritize safety: add random generated identifier in case of symbol layer, in case it doesn't have one.
                (layer as? PTRMapSymbolLayer)?.also { symbolLayer ->
                    val customLayerIcon = symbolLayer.iconImage
                    // Clear custom layer id if it is the same as the default one, to prevent collisions.
                    // If the icon image identifier is blank, assign a new one
                    customLayerIcon?.let { icon ->
                        if (symbolLayer.iconImageIdentifier == PTRMapFragment.getDefaultLayerForSelection()?.iconImage?.value || symbolLayer.iconImageIdentifier.isBlank()) {
                            // A blank identifier, or one equal to the default selection layer's
                            // icon, is replaced so the custom image does not take over that
                            // identifier in the style.
                            symbolLayer.iconImageIdentifier = UUID.randomUUID().toString()
                        }
                        style.addImage(symbolLayer.iconImageIdentifier, icon)
                    }.orElse(SelectionIconUpdater(layer))
                }
                // The new layer is bound to the shared custom-features source.
                val newMapLayer: Layer = layer.getMapboxLayer(source)
                when {
                    // The "_ptr" suffix is appended to the given identifier before the style
                    // lookup.
                    belowLayerIdentifier != null -> {
                        style.addLayerBelow(
                            newMapLayer,
                            belowLayerIdentifier + "_ptr"
                        )
                    }
                    else -> {
                        // With no below-layer given, the layer goes above the default selection
                        // layer if there is one, otherwise on top of all layers.
                        if (PTRMapFragment.getDefaultLayerForSelection() != null) {
                            style.addLayerAbove(newMapLayer, PTRMapFragment.getDefaultLayerForSelection()!!.id)
                        } else {
                            style.addLayer(newMapLayer)
                        }
                    }
                }
                // The level is applied only after the layer is in the style.
                layer.updateLevel(level)
                callback?.invoke(true, "Layer ${layer.identifier} added successfully")
            } ?: ErrorCause.NoMaplibreStyle.also {
                Plog.e(ErrorCategory.MaplibreFailure, it)
                callback?.invoke(false, it.description)
            }
        }
	}

}

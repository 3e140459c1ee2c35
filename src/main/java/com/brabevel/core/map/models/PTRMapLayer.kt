package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.management.models.Level

/**
 * A custom drawing layer over the shared custom-features source. Its map layer id is the
 * identifier with the "_ptr" suffix; its features carry the layer id under customLayerId.
 */
abstract class PTRMapLayer(val identifier: String) {
    private var mapboxLayer: Layer? = null

    fun getInternalIdentifier(): String = getInternalIdentifier(identifier)

    /** The map layer drawn from the source; made once. */
    fun getMapboxLayer(source: Source): Layer =
        mapboxLayer ?: createMapboxLayer(getInternalIdentifier(), source.id).also { mapboxLayer = it }

    protected abstract fun createMapboxLayer(id: String, sourceId: String): Layer

    /** Shows the layer's features on the given level only. */
    fun updateLevel(level: Level?) {
        if (level != null) mapboxLayer?.updateLevel(level)
    }

    companion object {
        fun getInternalIdentifier(identifier: String): String = identifier + MapConstants.PTR_SUFFIX

        fun getLayerSourceId(layer: Layer): String? = layer.sourceId.takeIf { it.isNotEmpty() }

        fun isCustomDrawingLayer(layer: Layer): Boolean =
            getLayerSourceId(layer) == MapConstants.SOURCE_CUSTOM_FEATURES_IDENTIFIER
    }
}

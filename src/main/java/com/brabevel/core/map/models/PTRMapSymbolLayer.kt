package com.brabevel.core.map.models

import android.graphics.Bitmap
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer

/**
 * A custom symbol layer; its icon is added to the style under iconImageIdentifier.
 */
class PTRMapSymbolLayer(identifier: String, var iconImage: Bitmap? = null, var iconImageIdentifier: String = "") : PTRMapLayer(identifier) {

    override fun createMapboxLayer(id: String, sourceId: String): Layer =
        SymbolLayer(id, sourceId).withProperties(PropertyFactory.iconImage(iconImageIdentifier))
}

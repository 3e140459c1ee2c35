/*
 * Sets a symbol layer's icon image to the icon of the default selection layer, or to an empty
 * string when that layer or its icon is absent.
 */
package com.brabevel

import com.brabevel.core.map.models.PTRMapLayer
import com.brabevel.core.map.models.PTRMapSymbolLayer
import com.brabevel.core.map.views.PTRMapFragment

internal class SelectionIconUpdater(private val layer: PTRMapLayer) : () -> Unit {

    override fun invoke() {
        // An unchecked cast, so a layer that is not a PTRMapSymbolLayer throws ClassCastException.
        val mapLayer = layer as PTRMapSymbolLayer

        mapLayer.iconImageIdentifier = PTRMapFragment.getDefaultLayerForSelection()?.iconImage?.value ?: ""
    }
}

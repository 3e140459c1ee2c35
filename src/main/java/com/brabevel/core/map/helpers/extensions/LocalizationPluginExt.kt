/*
 * Walks every layer of a loaded style and rewrites the text field of those that pass the PTR,
 * non-custom and id filters, leaving all other layers unchanged.
 */
package com.brabevel.core.map.helpers.extensions

import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.brabevel.core.map.models.isCustomLayer
import com.brabevel.core.map.models.isPTRLayer
import com.brabevel.core.nativecore.wrappers.Plog
import java.util.Locale

/**
 * Sets the text field of PTR symbol layers to the localized name (name_<locale>).
 * If name_ is empty, it defaults to name.
 */
internal fun LocalizationPlugin.setPTRMapLanguage(style: Style) {
    if (!style.isFullyLoaded) {
        Plog.w("Style is not fully loaded. Cannot set locale.")
        return
    }
    // The key uses the default Locale's string form, so for en_US features are read from
    // name_en_US; coalesce falls back to name when that property is absent.
    val expression = Expression.coalesce(
        Expression.get("name_${Locale.getDefault()}"), Expression.get("name")
    )
    val layers = style.layers
    for (layer in layers) {
        if (layer.id == "symbol_transitions_ptr") continue
        if (layer.isPTRLayer().not()) continue
        if (layer.isCustomLayer()) continue
        // Only symbol layers whose text is already an expression are rewritten; layers with
        // literal text keep it.
        if (layer is SymbolLayer && layer.textField.isExpression) {
            layer.setProperties(
                PropertyFactory.textField(expression)
            )
        }
    }
}

package com.brabevel.core.map.models

/**
 * A map widget component that can be shown, hidden and turned on or off.
 */
interface MapComponentViewInterface {
    fun toggleVisibility()

    fun setComponentEnabled(enabled: Boolean)
}

/*
 * Callback that ignores its message. It stands in when a POI show has no caller callback.
 */
package com.brabevel.core.map.views

internal object PoiShowNoopCallback : (String?) -> Unit {
    override fun invoke(message: String?) = Unit
}

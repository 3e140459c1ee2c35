package com.brabevel.core.map.helpers

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Holds one of the map widget's event handlers. Handlers hear events only through the widget's
 * listeners, so setting one removes the handler it replaces and adds the new one.
 */
class PTRHandler<T : PTRListener?>(private var handler: T) : ReadWriteProperty<PTRMapWidgetFragment, T> {
    private var registered = false

    override fun getValue(thisRef: PTRMapWidgetFragment, property: KProperty<*>): T {
        register(thisRef)
        return handler
    }

    override fun setValue(thisRef: PTRMapWidgetFragment, property: KProperty<*>, value: T) {
        if (registered) handler?.let { thisRef.removeListener(it) }
        handler = value
        registered = false
        register(thisRef)
    }

    private fun register(fragment: PTRMapWidgetFragment) {
        if (registered) return
        handler?.let { fragment.addListener(it) }
        registered = true
    }
}

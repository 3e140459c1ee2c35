/*
 * Abstract frame layout that inflates a given layout into itself when constructed. It also exposes
 * a listener registry and an optional interaction handler. Subclasses notify listeners through
 * advertise.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

abstract class PTRFrameLayout<T: Any> : FrameLayout, Advertiser<T> {

    protected val advertiserImpl = PTRAdvertiserImpl<T>()

    protected val root: View

    @JvmOverloads
    constructor(context: Context, layoutId: Int, attributeSet: AttributeSet? = null, defStyleRef: Int = 0) : super(context, attributeSet, defStyleRef) {
        // With attachToRoot true, inflate returns this layout, so root is the layout itself with
        // the inflated children added.
        root = LayoutInflater.from(context).inflate(layoutId, this, true)
    }

    override fun addListener(listener: T) {
        advertiserImpl.addListener(listener)
    }

    override fun removeListener(listener: T) {
        advertiserImpl.removeListener(listener)
    }

    lateinit var interactionHandler: T
    /**
     * Check this before reading interactionHandler, which throws until it is assigned.
     */
    fun interactionHandlerIsInitialized() = ::interactionHandler.isInitialized

    fun advertise(op: T.() -> Unit) = advertiserImpl.advertise(op)
}

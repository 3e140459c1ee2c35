/*
 * Image button for map components that keeps a listener registry and an animation-state flag.
 * Listeners go to a PTRAdvertiserImpl, and subclasses notify them through advertise. show, hide,
 * toggleVisibility and setComponentEnabled only change viewAnimationState, and isComponentEnabled
 * gates showing.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.map.models.MapComponentViewInterface
import com.brabevel.core.map.models.PointrViewAnimationState
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

open class PTRFloatingActionButton<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr), MapComponentViewInterface, Advertiser<T> {

    /**
     * Holds the registered listeners; addListener, removeListener and advertise all delegate to
     * it.
     */
    private val advertiserImpl: PTRAdvertiserImpl<T> = PTRAdvertiserImpl()
    private var isComponentEnabled = true
    private var viewAnimationState: PointrViewAnimationState = PointrViewAnimationState.UNDEFINED

    /**
     * Wraps op so advertiserImpl can run it with a listener as receiver.
     */
    protected fun advertise(op: T.() -> Unit) {
        advertiserImpl.advertise { op(it) }
    }

    override fun addListener(listener: T) {
        advertiserImpl.addListener(listener)
    }

    override fun removeListener(listener: T) {
        advertiserImpl.removeListener(listener)
    }

    fun show() {
        if (isComponentEnabled) viewAnimationState = PointrViewAnimationState.ANIM_STATE_SHOWING
    }

    fun hide() {
        viewAnimationState = PointrViewAnimationState.ANIM_STATE_HIDING
    }

    override fun toggleVisibility() {
        // Visibility 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE. A hidden button that is not
        // already showing is shown if enabled, and left alone if disabled. A visible or showing
        // one is hidden.
        if (this.visibility != 0 && this.viewAnimationState != PointrViewAnimationState.ANIM_STATE_SHOWING) {
            if (this.isComponentEnabled) {
                if (this.visibility == 4 || this.visibility == 8) {
                    show()
                }
            }
        } else {
            hide()
        }
    }

    override fun setComponentEnabled(enabled: Boolean) {
        if (isComponentEnabled != enabled) {
            // The flag is set before show() because show() does nothing while disabled.
            isComponentEnabled = enabled
            if (enabled) show() else hide()
        }
    }
}

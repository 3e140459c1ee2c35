/*
 * Shows the current map tracking mode as a floating action button, with one tinted icon per
 * MapTrackingMode built at construction and the public state field choosing which icon is drawn.
 * Assigning state does not redraw anything by itself: updateUi must follow, and it posts refreshUi
 * to the view's queue. refreshUi applies the icon and tag, and bounces the button with hide and
 * show if it is visible. Taps reach listeners through advertise with onClick.
 */
package com.brabevel.core.map.views.tracking_mode

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import com.brabevel.core.R
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRFloatingActionButton
import com.brabevel.core.util.extensions.getDrawableWithTintColor

class PTRMapTrackingModeButton @JvmOverloads constructor(val theContext: Context, set: AttributeSet? = null, defStyle: Int = 0) :
        PTRFloatingActionButton<PTRMapTrackingModeButton.Listener>(theContext, set, defStyle) {

    /**
     * Filled once by initDrawables. A mode with no entry here would make refreshUi set a null
     * drawable, which clears the icon.
     */
    private val buttonDrawables: ArrayMap<MapTrackingMode, Drawable> = ArrayMap()

    /**
     * Starts as NOT_AVAILABLE, so the first posted refresh shows the greyed icon.
     */
    var state: MapTrackingMode = MapTrackingMode.NOT_AVAILABLE

    init {
        // Fills the map before any refresh reads it. The refresh is posted anyway, so it runs
        // after init has finished.
        initDrawables()
        backgroundTintList = ColorStateList.valueOf(PTRMapWidgetFragment.theme.backgroundColor.v1000)

        updateUi()
        setOnClickListener { this.onButtonClick(it) }
    }

    private fun initDrawables() {
        val theme = PTRMapWidgetFragment.theme

        // Only the unavailable mode is tinted with the background shade v600; every other mode
        // uses the theme's base color.
        buttonDrawables.put(MapTrackingMode.NOT_AVAILABLE, getDrawableWithTintColor(theContext, R.drawable.ic_tracking_mode_not_available, theme.backgroundColor.v600))
        buttonDrawables.put(MapTrackingMode.NO_TRACKING, getDrawableWithTintColor(theContext, R.drawable.ic_tracking_mode_no_tracking_new, theme.themeColor.baseColor))
        buttonDrawables.put(MapTrackingMode.LOCATION_TRACKING, getDrawableWithTintColor(theContext, R.drawable.ic_tracking_mode_location_tracking, theme.themeColor.baseColor))
        buttonDrawables.put(MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION, getDrawableWithTintColor(theContext, R.drawable.ic_tracking_mode_rotational_tracking, theme.themeColor.baseColor))
        buttonDrawables.put(MapTrackingMode.PATH_TRACKING, getDrawableWithTintColor(theContext, R.drawable.ic_tracking_mode_path_tracking, theme.themeColor.baseColor))
        // Reuses the path tracking icon, so outdoor and plain path tracking look alike.
        buttonDrawables.put(MapTrackingMode.OUTDOOR_PATH_TRACKING, getDrawableWithTintColor(theContext, R.drawable.ic_tracking_mode_path_tracking, theme.themeColor.baseColor))
    }

    internal fun updateUi(delay: Boolean = false) {
        // the update is posted to the view's message queue
        this.post({ this.refreshUi(delay) })
    }

    private fun onButtonClick(view: View) {
        advertise { onClick() }
    }

    private fun refreshUi(delay: Boolean) {
        tag = this.state.visibleNameResourceId
        setImageDrawable(buttonDrawables[this.state])

        // When delay is set and state is NO_TRACKING, the path tracking icon replaces the one just
        // set. The icon then lags the state; every other state ignores delay.
        if (delay && this.state == MapTrackingMode.NO_TRACKING) {
            setImageDrawable(buttonDrawables[MapTrackingMode.PATH_TRACKING])

        }

        // A hidden button only gets its icon and tag updated and stays hidden.
        if (visibility == View.VISIBLE) {
            // hides and shows itself again
            hide(); show()
        }
    }

    /**
     * Both callbacks have empty default bodies, so an implementer overrides only those it needs.
     */
    interface Listener {
        /**
         * Listens for interaction with the [PTRMapTrackingModeButton]
         */
        fun onClick() {}

        /**
         * Reports when a [PTRMapTrackingModeButton]'s state has changed
         *
         * @param button        - the interacted [PTRMapTrackingModeButton]
         * @param previousState - the previous [MapTrackingMode]
         * @param newState      - the new [MapTrackingMode]
         */
        fun onMapTrackingModeButtonStateChanged(button: PTRMapTrackingModeButton, previousState: MapTrackingMode, newState: MapTrackingMode) {}
    }
}

package com.brabevel.core.map.models.events_listeners

import android.widget.ImageButton

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.views.PTRMapFragment

/**
 * The method has an empty default body, so implementers need not override it to satisfy the
 * interface.
 */
interface ArEventsListener : PTRListener {
    /**
     * Callback method for handling AR button clicks.
     *
     * This method is invoked when the AR button is clicked. Implementations should override this
     * method to define custom behavior that should occur when the AR button is clicked.
     */
    fun onArButtonClicked(mapFragment: PTRMapFragment, arButton: ImageButton, isSelected: Boolean){}
}

/*
 * Once the fragment is ready, makes its map view focusable and clickable, then advertises pending
 * operations through the widget fragment.
 */
package com.brabevel.core.map.views

// region INLINE FUNCTION WRAPPER
internal class FragmentReadyPendingAction(
    private val fragment: PTRMapFragment,
    private val widgetFragment: PTRMapWidgetFragment
):  () -> Unit {

    override fun invoke() {
        // If the map view is null, both flags are skipped.
        fragment.mapView?.isFocusable = true
        fragment.mapView?.isClickable = true
        widgetFragment.advertise(PendingOperationsCallback(fragment))
    }
}
// endregion

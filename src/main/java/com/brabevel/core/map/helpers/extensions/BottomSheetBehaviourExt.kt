/*
 * Hides a bottom sheet and calls onHidden once its slide offset drops to the given threshold, or
 * right away when the sheet is already hidden.
 */
package com.brabevel.core.map.helpers.extensions

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.core.nativecore.wrappers.Plog

internal fun <T : View> BottomSheetBehavior<T>.hide(offset: Float, onHidden: (() -> Unit)? = null) {
    // Setting STATE_HIDDEN needs a hideable sheet, so the flag is forced on first.
    if (this.isHideable.not()) {
        Plog.v("Making bottom sheet hideable before proceeding with hiding")
        this.isHideable = true
    }

    if (this.state == BottomSheetBehavior.STATE_HIDDEN) {
        Plog.v("BottomSheet is already hidden. Invoking hidden function")
        onHidden?.invoke()
    } else {
        // Registered before the state change so this hide's slide events reach it; it removes
        // itself either at the threshold or on reaching the hidden state.
        this.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    Plog.v("BottomSheet is hidden. Removing the callback")
                    this@hide.removeBottomSheetCallback(this)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset goes below 0 as the sheet moves from collapsed toward -1 at hidden,
                // so an offset of -0.5 fires about halfway between collapsed and hidden.
                if (slideOffset <= offset) {
                    Plog.v("BottomSheet slide offset reached the requested percentage. Invoke given function")
                    onHidden?.invoke()

                    this@hide.removeBottomSheetCallback(this)
                }
            }
        })

        this.state = BottomSheetBehavior.STATE_HIDDEN
    }
}

package com.brabevel.core.map.models

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Data class used for managing Bottom Sheet state and behaviour
 */
data class BottomSheet @JvmOverloads constructor(
    val behavior: BottomSheetBehavior<View>,
    internal var view: View?,
    var hideable: Boolean
) {
    /**
     * Not a constructor parameter, so equals, hashCode and copy ignore it.
     */
    var isExpanded: Boolean = false
}

package com.brabevel.core.map.helpers.extensions

import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * True when a screen reader (touch exploration) is on.
 */
fun Context.isScreenReaderOn(): Boolean {
    val manager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager? ?: return false
    return manager.isEnabled && manager.isTouchExplorationEnabled
}

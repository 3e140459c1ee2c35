/*
 * On each AR controller state change, reads whether AR is supported and runs an ArButtonUpdate for
 * the widget fragment, passing itself along. A missing Pointr instance or AR controller counts as
 * unsupported. The fragment is held weakly, so once it is collected the callback does nothing.
 */
package com.brabevel

import com.brabevel.core.augmentedreality.ARController
import com.brabevel.core.augmentedreality.ARControllerState
import com.brabevel.core.augmentedreality.model.ARTrackingStateReason
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.views.PTRMapWidgetFragment
import java.lang.ref.WeakReference

/**
 * Keeps the widget's AR button in step with the AR controller.
 */
class ArWorker(fragment: PTRMapWidgetFragment) : ARController.Listener {
    private val fragmentRef = WeakReference(fragment)

    fun fragmentRef(): WeakReference<PTRMapWidgetFragment> = fragmentRef

    override fun onARControllerChangedState(state: ARControllerState, reason: ARTrackingStateReason) {
        val fragment = fragmentRef.get() ?: return
        val supported = Pointr.getPointr()?.arController?.isARSupported == true
        ArButtonUpdate(fragment, supported, this)()
    }
}

/*
 * Refreshes the map widget's AR button as a no-argument callback. Invoking it passes the work to
 * the fragment executor's runOnUiThread. There the button is enabled only when arEnabled is true
 * and the widget configuration of the fragment that holder references also has augmented reality
 * enabled.
 */
package com.brabevel

import com.brabevel.core.R
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog

internal class ArButtonUpdate(val fragment: PTRMapWidgetFragment, val arEnabled: Boolean, val holder: ArWorker):() -> Unit {
    override fun invoke() {
        fragment.executor.runOnUiThread { updateArButton(fragment, arEnabled, holder) }
    }

    private fun updateArButton(mapWidgetFragment: PTRMapWidgetFragment, arEnabled: Boolean, holder: ArWorker) {
        with(mapWidgetFragment) {
            val binding = mapWidgetBinding
            // With no view binding there is no button to change, so the error is logged and
            // nothing is updated.
            if (binding == null) {
                Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
                return
            }

            // A cleared fragment reference or a null widgetConfig makes the safe-call chain yield
            // null, which is not equal to true, so the button ends up disabled.
            fun isArAvailableOnDevice(): Boolean =
                arEnabled && (holder.fragmentRef().get()?.widgetConfig?.isAugmentingRealityEnabled() == true)

            val isButtonEnabled = isArAvailableOnDevice()
            binding.arButton.isEnabled = isButtonEnabled
            // The icon follows the enabled state: an enabled button shows ic_ar_button_activated
            // and a disabled one shows ic_ar_button.
            val drawableResId = when {
                isButtonEnabled -> R.drawable.ic_ar_button_activated
                else -> R.drawable.ic_ar_button
            }
            binding.arButton.setImageResource(drawableResId)
        }
    }
}

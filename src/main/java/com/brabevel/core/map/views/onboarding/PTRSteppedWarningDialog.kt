/*
 * Shows a themed dialog for one error: its title, message and image, and a numbered list of steps
 * with thin dividers between them. While the dialog is attached to a window, it listens to the
 * permission manager. It dismisses itself once the permission or service state named by the
 * error's cause is resolved. The close button only dismisses the dialog. The primary button first
 * runs the error's optional action and then dismisses.
 */
package com.brabevel.core.map.views.onboarding

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.brabevel.SteppedWarningDialogBinding
import com.brabevel.core.R
import com.brabevel.core.management.BluetoothPermissionState
import com.brabevel.core.management.BluetoothServiceState
import com.brabevel.core.management.LocationPermissionState
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRUIDialogType
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.Utils
import com.brabevel.core.util.extensions.toHtmlSpanned

class PTRSteppedWarningDialog(
    context: Context,
    private val ptrUiError: PTRUIError
) : Dialog(context) {

    /**
     * Set in onCreate and cleared to null in onDetachedFromWindow, so it is only non-null between
     * those two calls.
     */
    private var binding: SteppedWarningDialogBinding? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Matched by removeListener in onDetachedFromWindow. If Pointr.pointr or its permission
        // manager is null, nothing is registered and the dialog never dismisses itself.
        Pointr.pointr?.permissionManager?.addListener(permissionListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme = PTRMapWidgetFragment.theme

        val binding = SteppedWarningDialogBinding.inflate(LayoutInflater.from(context))
            .also { this.binding = it }
        setContentView(binding.root)

        // set the background of dialog to transparent
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Initiate theme
        binding.root.backgroundTintList =
            ColorStateList.valueOf(theme.backgroundColor.v1000)
        binding.primaryButton.backgroundTintList =
            ColorStateList.valueOf(theme.themeColor.baseColor)
        binding.primaryButton.setTextColor(theme.backgroundColor.v1000)
        binding.closeButton.imageTintList =
            ColorStateList.valueOf(theme.foregroundColor.v600)
        binding.titleText.setTextColor(theme.foregroundColor.v1000)
        binding.messageText.setTextColor(theme.foregroundColor.v700)
        binding.subtitleText.setTextColor(theme.foregroundColor.v600)
        binding.card.setCardBackgroundColor(theme.backgroundColor.v1000)

        // Leaves 32dp of the screen width unused. For example, if dpToPx(32) gives 96 on a
        // 1080-pixel-wide screen, the dialog is 984 pixels wide.
        window?.setLayout(
            context.resources.displayMetrics.widthPixels - Utils.dpToPx(32),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Precondition: dialogType must be PTRUIDialogType.Step, otherwise this cast throws
        // ClassCastException. Each step is a string resource id.
        val steps = (ptrUiError.dialogType as PTRUIDialogType.Step).steps

        steps.forEachIndexed { i, step ->
            val child = LayoutInflater.from(context)
                .inflate(R.layout.ptr_dialog_step_view, binding.stepsContainer, false)

            child.findViewById<TextView>(R.id.step_number)?.apply {
                // Numbers shown are 1-based, so the step at index 0 shows "1".
                text = (steps.indexOf(step) + 1).toString()
                setTextColor(PTRMapWidgetFragment.theme.themeColor.v300)
            }

            child.findViewById<TextView>(R.id.step_text)?.apply {
                // The step string is parsed as HTML, so markup in the resource appears as styled
                // text.
                text = this.context.getString(step).toHtmlSpanned()
                setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v1000)
            }

            binding.stepsContainer.addView(child)
            // Adds a 1dp divider after every step except the last, so three steps get two
            // dividers.
            if (steps.lastIndex != i) {
                val subChild: View = View(context)
                subChild.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(1)
                )
                subChild.setBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v900)
                binding.stepsContainer.addView(subChild)
            }
        }

        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.primaryButton.setOnClickListener { onPrimaryClick(it) }

        binding.titleText.text = context.getString(ptrUiError.titleStringId)
        binding.messageText.text = context.getString(ptrUiError.messageStringId)
        Glide.with(context)
            .load(ptrUiError.drawableResId)
            .into(binding.imageView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding = null
        Pointr.pointr?.permissionManager?.removeListener(permissionListener)
    }

    /**
     * Initialised when the object is constructed, before any window attach, so onAttachedToWindow
     * always registers a non-null listener.
     */
    private val permissionListener = object : PermissionManager.Listener {

        override fun onLocationPermissionGranted(permissionState: LocationPermissionState) {
            super.onLocationPermissionGranted(permissionState)

            val manager = Pointr.pointr?.permissionManager
            // A grant callback alone is not enough: this also returns when the manager is null, or
            // when it does not report "always" or "while in use" permission.
            if (manager?.hasLocationPermissionAlwaysOrWhileInUse != true) {
                return
            }

            // Both the missing-permission cause and the missing-accuracy cause are resolved by
            // this single check.
            if (ptrUiError.cause == ErrorCause.LocationPermissionsNotGranted ||
                ptrUiError.cause == ErrorCause.AccuracyAuthorizationNotGranted
            ) {
                dismiss()
            }
        }

        override fun onLocationServiceStateUpdate(enabled: Boolean) {
            super.onLocationServiceStateUpdate(enabled)
            if (enabled && ptrUiError.cause == ErrorCause.LocationServicesNotEnabled) {
                dismiss()
            }
        }

        override fun onBluetoothPermissionGranted(permissionState: BluetoothPermissionState) {
            super.onBluetoothPermissionGranted(permissionState)
            // Only the Granted state counts. Any other BluetoothPermissionState leaves the dialog
            // open.
            if (permissionState == BluetoothPermissionState.Granted &&
                ptrUiError.cause == ErrorCause.BluetoothPermissionsNotGranted
            ) {
                dismiss()
            }
        }

        override fun onBluetoothServiceStateUpdate(state: BluetoothServiceState) {
            super.onBluetoothServiceStateUpdate(state)
            if (state == BluetoothServiceState.On && ptrUiError.cause == ErrorCause.BluetoothNotEnabled) {
                dismiss()
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onPrimaryClick(view: View) {
        // The action may be absent, and the dialog is dismissed either way.
        ptrUiError.primaryButtonModel?.action?.invoke()
        dismiss()
    }
}

/*
 * Shows a dialog explaining why location and Bluetooth permissions are needed, with a
 * privacy-policy link, a collapsible block of additional information and a primary button. The
 * binding is inflated at construction and set as content in init. onCreate, which runs before the
 * dialog is first shown, applies theme colours, sizes the window, loads icons through Glide, fills
 * in text using appTitle and wires the click handlers. The read-more button flips additionalInfo's
 * visibility and then updateReadMoreButton syncs its label and caret. The primary button runs the
 * supplied callback and then dismisses the dialog.
 */
package com.brabevel.core.map.views.onboarding

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.brabevel.PTROnBoardingBinding
import com.brabevel.PTROnBoardingItemBinding
import com.brabevel.core.R
import com.brabevel.core.map.viewmodels.PTRMapOnBoardingConfiguration
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.Utils
import com.brabevel.core.util.extensions.ptrSetClickableText

/**
 * Provides information about why user needs to give permission for accessing location and Bluetooth
 * in the form of a dialog that contains an image and a primary button
 * @param context: Context
 * @param onBoardingConfig: [PTRMapOnBoardingConfiguration]
 * @param primaryButtonAction a callback that will be invoked once primary button is clicked
 */
class PTROnBoardingDialog(
    context: Context,
    private val onBoardingConfig: PTRMapOnBoardingConfiguration,
    val primaryButtonAction: () -> Unit
) : Dialog(context) {

    /**
     * Inflated eagerly so init can set it as content before onCreate fills in its views.
     */
    private val binding = PTROnBoardingBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        // The transparent window background leaves only the root view's background, tinted in
        // onCreate, visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Derives the label and caret from additionalInfo's current visibility, so it must run after
     * every visibility change. The collapsed caret is tinted black, and the expanded caret keeps
     * its drawable's own colours.
     */
    private fun updateReadMoreButton() {
        if (binding.additionalInfo.visibility == View.VISIBLE) {
            binding.readMoreButton.text = context.getString(R.string.ob_hide_additional_information)
            binding.readMoreButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.caret_up_small), null)
        } else {
            val drawable1 = ContextCompat.getDrawable(context, R.drawable.caret_down_small)!!
            DrawableCompat.setTint(drawable1, Color.BLACK)
            binding.readMoreButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null)
            binding.readMoreButton.text = context.getString(R.string.ob_read_more)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val theme = PTRMapWidgetFragment.theme
        binding.root.setBackgroundTintList(ColorStateList.valueOf(theme.backgroundColor.v1000))
        binding.title.setTextColor(theme.foregroundColor.v1000)
        binding.description.setTextColor(theme.foregroundColor.v1000)

        // Location Item
        binding.locationItem.itemTitle.setTextColor(theme.foregroundColor.v1000)
        binding.locationItem.explanationDescription.setTextColor(theme.foregroundColor.v600)
        // Bluetooth Item
        binding.bluetoothItem.itemTitle.setTextColor(theme.foregroundColor.v1000)
        binding.bluetoothItem.explanationDescription.setTextColor(theme.foregroundColor.v600)
        // Privacy Policy Item
        binding.privacyItem.itemTitle.setTextColor(theme.foregroundColor.v1000)
        binding.privacyItem.explanationDescription.setTextColor(theme.foregroundColor.v600)
        binding.readMoreButton.setTextColor(theme.foregroundColor.v600)

        binding.primaryButton.setTextColor(theme.backgroundColor.v1000)
        binding.primaryButton.setBackgroundTintList(ColorStateList.valueOf(theme.themeColor.baseColor))

        // On a 1080px-wide screen where 32dp is 84px, the window is 996px wide, and its height
        // follows the content.
        window?.setLayout(
            context.resources.displayMetrics.widthPixels - Utils.dpToPx(32),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        Glide.with(context).load(onBoardingConfig.topImageResId).into(binding.topImage)
        // appTitle is substituted into both the title and description format strings.
        binding.title.text = context.getString(R.string.ob_grant_location_permission_title, onBoardingConfig.appTitle)
        binding.description.text = context.getString(R.string.ob_grant_location_permission_description, onBoardingConfig.appTitle)

        // location
        binding.locationItem.apply{
            // The tint belongs to the ImageView, so it also applies to the drawable that Glide
            // loads afterwards.
            icon.setImageTintList(ColorStateList.valueOf(PTRMapWidgetFragment.theme.themeColor.v600))
            Glide.with(context).load(R.drawable.ic_ob_location).into(icon)
            itemTitle.text = context.getString(R.string.ob_location_services_title)
            explanationDescription.text = context.getString(R.string.ob_location_services_description)
        }
        // bluetooth
        binding.bluetoothItem.apply{
            icon.setImageTintList(ColorStateList.valueOf(PTRMapWidgetFragment.theme.themeColor.v600))
            Glide.with(context).load(R.drawable.ic_ob_bluetooth).into(icon)
            itemTitle.text = context.getString(R.string.ob_bluetooth_connectivity_title)
            explanationDescription.text = context.getString(R.string.ob_bluetooth_connectivity_description)
        }
        // Privacy Policy
        binding.privacyItem.apply{
            icon.setImageTintList(ColorStateList.valueOf(PTRMapWidgetFragment.theme.themeColor.v600))
            Glide.with(context).load(R.drawable.ic_ob_privacy_disclosure).into(icon)
            itemTitle.text = context.getString(R.string.ob_privacy_disclosure_title)


            // The click listener builds an ACTION_VIEW intent from the configured privacy-policy
            // URL string.
            explanationDescription.ptrSetClickableText(
                text = SpannedString.valueOf(context.getString(R.string.ob_privacy_disclosure_description)),
                clickableText = context.getString(R.string.ob_privacy_policy_pointr_module),
                color = PTRMapWidgetFragment.theme.foregroundColor.v600,
                clickListener = {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(onBoardingConfig.privacyPolicyUrlString),
                    )
                    try {
                        // Launch failures are logged rather than rethrown, so the dialog stays
                        // open. ActivityNotFoundException is caught before the general Exception
                        // so it gets its own message.
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Plog.e("No activity found to handle the intent")
                    } catch (e: Exception) {
                        Plog.e("Error occurred while opening the intent")
                    }
                }
            )
        }
        // Sets the initial label and caret to match additionalInfo's inflated visibility.
        updateReadMoreButton();
        binding.readMoreButton.setOnClickListener(::toggleAdditionalInfo)
        binding.primaryButton.setOnClickListener(::onPrimaryButtonClicked)
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE or GONE both switch to VISIBLE.
     */
    private fun toggleAdditionalInfo(view: View) {
        if (binding.additionalInfo.visibility == View.VISIBLE) {
            binding.additionalInfo.visibility = View.GONE
        } else {
            binding.additionalInfo.visibility = View.VISIBLE
        }
        updateReadMoreButton()
    }

    /**
     * The callback runs before dismiss, so it executes while the dialog is still showing; if it
     * throws, dismiss is skipped.
     */
    private fun onPrimaryButtonClicked(view: View) {
        primaryButtonAction()
        dismiss()
    }
}

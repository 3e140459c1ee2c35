/*
 * Shows a coloured tag saying whether a POI is open, chosen by a PTRPoiOpenState value. Colours
 * are read from the theme once in init and kept in vals; open and open247 use the success palette,
 * closed uses the danger palette, and opensSoon and closesSoon both use the same alert shades.
 * setType sets the card background, the text colour and a localized label together for each state.
 * Any state not listed logs a warning and leaves the previous appearance.
 */
package com.brabevel.core.map.views.helper_views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brabevel.PoiOpeningTagBinding
import com.brabevel.core.R
import com.brabevel.core.map.models.PTRPoiOpenState
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Used to show if Poi is open or not
 */
class PoiOpeningTagView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Set in init right after construction, so the non-null getter below does not fail after that.
     */
    private var _binding: PoiOpeningTagBinding? = null

    private val binding get() = _binding!!

    private val openBgColor : Int
    private val openTextColor : Int
    private val opensSoonBgColor : Int
    private val opensSoonTextColor : Int
    private val closedBgColor : Int
    private val closedTextColor : Int
    private val closesSoonBgColor : Int
    private val closesSoonTextColor : Int

    init {
        _binding = PoiOpeningTagBinding.inflate(LayoutInflater.from(context), this)

        val theme = PTRMapWidgetFragment.theme

        // The backgrounds use light shades (v100) and the text uses darker ones (v600 or v700).
        openBgColor = theme.successColor.v100
        openTextColor = theme.successColor.v700
        opensSoonBgColor = theme.alertColor.v100
        opensSoonTextColor = theme.alertColor.v600
        closedBgColor = theme.dangerColor.v100
        closedTextColor = theme.dangerColor.v700
        closesSoonBgColor = theme.alertColor.v100
        closesSoonTextColor = theme.alertColor.v600

    }

    /**
     * Call this to change the visual representation of the tag depending
     * on the Poi
     *
     * @param state - see [PTRPoiOpenState]
     */
    @SuppressLint("SetTextI18n")
    fun setType(state: PTRPoiOpenState) {

        when (state) {
            // If opens on 24/7 basis, add that next to the text
            PTRPoiOpenState.open247 -> {
                binding.tagCard.setCardBackgroundColor(openBgColor)
                binding.openingTagText.setTextColor(openTextColor)
                // Only the base word comes from resources; " 24/7" is appended as is.
                binding.openingTagText.text = context.getString(R.string.poi_open_tag_text) + " 24/7"
            }
            PTRPoiOpenState.open -> {
                binding.tagCard.setCardBackgroundColor(openBgColor)
                binding.openingTagText.setTextColor(openTextColor)
                binding.openingTagText.text = context.getString(R.string.poi_open_tag_text)
            }
            PTRPoiOpenState.closed -> {
                binding.tagCard.setCardBackgroundColor(closedBgColor)
                binding.openingTagText.setTextColor(closedTextColor)
                binding.openingTagText.text = context.getString(R.string.poi_closed_tag_text)
            }
            PTRPoiOpenState.opensSoon -> {
                binding.tagCard.setCardBackgroundColor(opensSoonBgColor)
                binding.openingTagText.setTextColor(opensSoonTextColor)
                binding.openingTagText.text = context.getString(R.string.poi_opens_soon_tag_text)
            }
            PTRPoiOpenState.closesSoon -> {
                binding.tagCard.setCardBackgroundColor(closesSoonBgColor)
                binding.openingTagText.setTextColor(closesSoonTextColor)
                binding.openingTagText.text = context.getString(R.string.poi_closes_soon_tag_text)
            }
            else -> {
                // Nothing is changed here, so the tag keeps whatever state it showed before.
                Plog.w("Could not infer type of Poi Tag")
            }
        }
    }
}

/*
 * Shows a point of interest's rating as a colored star score, a maximum and a review count, all
 * formatted with the system locale. The lazy formatter is built on first use, inside the posted
 * block. setModel defers its work by posting to the container, so the theme is read and the views
 * are updated on a later pass of the UI thread, not during the call.
 */
package com.brabevel.core.map.views.helper_views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brabevel.PoiReviewBinding
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.extensions.formatReviewNumber
import java.text.NumberFormat

class PoiReviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding: PoiReviewBinding = PoiReviewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Built once, with the locale that Pointr.getSystemLocale returns for this context, and reused
     * by every later setModel call.
     */
    private val nf by lazy {
        NumberFormat.getInstance(Pointr.getSystemLocale(context))
    }

    @SuppressLint("SetTextI18n")
    fun setModel(poiReviewModel: PoiReviewModel) {
        // Each call posts its own block, so after several quick calls the last block to run
        // decides what the view shows.
        binding.container.post {
            val theme = PTRMapWidgetFragment.theme
            binding.iconView.imageTintList = ColorStateList.valueOf(theme.alertColor.v600)
            binding.maxStarsText.setTextColor(theme.foregroundColor.v500)
            binding.reviewCountText.setTextColor(theme.foregroundColor.v400)
            // The count is wrapped in parentheses, for example "(1,234)", though the exact digits
            // depend on formatReviewNumber.
            binding.reviewCountText.text = "(${nf.formatReviewNumber(poiReviewModel.reviewCount)})"
            binding.starCountText.text = "${nf.format(poiReviewModel.starCount)}"
            // The maximum is cut to a whole number before formatting, so 5.0 is shown as "/5".
            binding.maxStarsText.text = "/${nf.format(poiReviewModel.maxStarCount.toInt())}"

            // The ratio of stars to the maximum picks the star text color in the bands below. For
            // example, 0.6 falls in the middle band.
            val success = (poiReviewModel.starCount / poiReviewModel.maxStarCount).toDouble()
            val color = when {
                success < 0.3 -> {
                    // Danger
                    PTRMapWidgetFragment.theme.dangerColor.v700
                }
                success >= 0.3 && success < 0.66 -> {
                    PTRMapWidgetFragment.theme.foregroundColor.v800
                }
                success >= 0.66 -> {
                    // Success
                    PTRMapWidgetFragment.theme.successColor.v600
                }
                else -> {
                    // Reached only when the ratio passes none of the three range checks above.
                    PTRMapWidgetFragment.theme.themeColor.v1000
                }
            }

            binding.starCountText.setTextColor(color)
        }
    }
}

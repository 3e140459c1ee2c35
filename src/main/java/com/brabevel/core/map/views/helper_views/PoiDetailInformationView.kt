/*
 * A FrameLayout that inflates a layout with an inner container and a separator, colours the
 * separator from the theme, and holds one swappable inner view. The inner view is pinned to the
 * parent's start edge and to the start of the separator. Both setters post their work to the
 * view's queue, so changes take effect on a later UI-thread pass, in call order.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.brabevel.PoiDetailInformationBinding
import com.brabevel.core.map.views.PTRMapWidgetFragment

internal class PoiDetailInformationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val binding get() = _binding

    private val _binding: PoiDetailInformationBinding = PoiDetailInformationBinding.inflate(
        LayoutInflater.from(context), this)

    var innerView: View? = null

    // Unique id given to the view that is set as the main inner Poi information view
    val innerViewId = System.currentTimeMillis().toInt()

    init {
        binding.separator.setBackgroundColor(PTRMapWidgetFragment.theme.foregroundColor.v200)
    }

    fun setSeparatorVisible(visible: Boolean) {
        binding.separator.post {
            binding.separator.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Each call replaces the previous inner view; existing RelativeLayout params are reused,
     * otherwise wrap width and match height are used.
     */
    fun setView(innerView: View) {
        binding.innerContainer.post {
            val prevView = this.innerView
            if (prevView != null) {
                binding.innerContainer.removeView(prevView)
            }

            var params = innerView.layoutParams as RelativeLayout.LayoutParams?
            if (params == null) {
                params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            innerView.id = innerViewId
            params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
            params.addRule(RelativeLayout.START_OF, binding.separator.id)

            innerView.layoutParams = params

            // Recorded so the next call can remove this view.
            this@PoiDetailInformationView.innerView = innerView
            binding.innerContainer.addView(innerView)
        }
    }

}

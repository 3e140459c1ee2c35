/*
 * Supplies a fixed number of dot indicators for a RecyclerView, and one of them is drawn as
 * selected. Callers move the selection with setSelectedPosition, which rebinds every dot so that
 * both the old and the new selected dot redraw.
 */
package com.brabevel.core.map.views.poi

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.DotItemBinding
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.extensions.getDrawableWithTintColor

class DotsAdapter(val context: Context, val count: Int): RecyclerView.Adapter<DotsAdapter.DotsViewHolder>() {
    var selectedPos: Int = 0
    val width = context.resources.displayMetrics.widthPixels

    override fun getItemCount(): Int {
        return count
    }

    fun setSelectedPosition(position: Int) {
        selectedPos = position
        notifyDataSetChanged()
    }

    /**
     * Both drawables are tinted with the theme's foregroundColor.v900, read again on every bind;
     * only the alpha differs: 128 of 255 (about half opacity) for the selected dot and 13 of 255
     * (about 5%) for the rest.
     */
    override fun onBindViewHolder(holder: DotsViewHolder, position: Int) {
        val binding = DotItemBinding.bind(holder.itemView)
        if (position == selectedPos) {
            val selectedDotColor = PTRMapWidgetFragment.theme.foregroundColor.v900
            val selectedDot = context.getDrawableWithTintColor(R.drawable.selected_dot, ColorUtils.setAlphaComponent(selectedDotColor, 128))
            binding.dotImage.setImageDrawable(selectedDot)
        }else {
            val unselectedDotColor = PTRMapWidgetFragment.theme.foregroundColor.v900
            val unselectedDot = context.getDrawableWithTintColor(R.drawable.unselected_dot, ColorUtils.setAlphaComponent(unselectedDotColor, 13))
            binding.dotImage.setImageDrawable(unselectedDot)
        }
    }

    /**
     * Each holder is bound again in onBindViewHolder, so the binding made here serves only to
     * reach the root view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DotsViewHolder {
        val binding = DotItemBinding.bind(LayoutInflater.from(parent.context)
            .inflate(R.layout.dots_image_view, null, false))
        val layout = binding.root
        return DotsViewHolder(layout)
    }

    class DotsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

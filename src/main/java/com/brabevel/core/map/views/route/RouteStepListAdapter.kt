/*
 * Supplies the rows of the route-step list: createNewViewHolder inflates each row into a
 * RouteStepViewHolder and colours it from the shared map theme, and binding goes through the base
 * adapter's onBindViewHolder.
 */
package com.brabevel.core.map.views.route

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brabevel.RouteStepItemBinding
import com.brabevel.core.map.viewmodels.route.RouteStepItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.BaseRecyclerViewAdapter
import com.brabevel.core.map.views.helper_views.BaseRecyclerViewHolder

internal class RouteStepListAdapter : BaseRecyclerViewAdapter<RouteStepItemViewModel>() {

    /**
     * Theme colours are applied once when a holder is created, so a recycled holder keeps them and
     * binding does not have to re-tint the icon or the two text views.
     */
    override fun createNewViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<RouteStepItemViewModel> {
        return RouteStepViewHolder(
                RouteStepItemBinding.inflate(LayoutInflater.from(parent.context))
        ).apply {
            PTRMapWidgetFragment.theme.run {
                itemBinding.iconImageView.imageTintList = ColorStateList.valueOf(themeColor.baseColor)
                itemBinding.messageTextView.setTextColor(foregroundColor.v1000)
                itemBinding.distanceTextView.setTextColor(foregroundColor.v1000)
            }
        }

    }

    /**
     * Binding is left to the base adapter; the holder cast that follows has no further effect
     * here.
     */
    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder<RouteStepItemViewModel>, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        viewHolder.run { this as RouteStepViewHolder }.itemBinding
    }
}

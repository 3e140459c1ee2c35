/*
 * Fills one route-step row from a RouteStepItemViewModel: it sets the icon and the message, shows
 * the first value of distancePair as the distance text, and lets the Boolean second value decide
 * whether the selection indicator shows.
 */
package com.brabevel.core.map.views.route

import android.view.View
import com.brabevel.RouteStepItemBinding
import com.brabevel.core.map.viewmodels.route.RouteStepItemViewModel
import com.brabevel.core.map.views.helper_views.BaseRecyclerViewHolder

internal class RouteStepViewHolder(
        val itemBinding: RouteStepItemBinding
) : BaseRecyclerViewHolder<RouteStepItemViewModel>(itemBinding.root) {


    override fun bindItem(item: RouteStepItemViewModel) {
        super.bindItem(item)
        itemBinding.run {
            iconImageView.setImageResource(item.iconRes)
            messageTextView.text = item.message
            distanceTextView.text = item.distancePair.first
            // INVISIBLE rather than GONE keeps the indicator's space, so a row's layout does not
            // shift when its selection state changes.
            if (item.distancePair.second) {
                selectedIndicatorView.visibility = View.VISIBLE
            } else {
                selectedIndicatorView.visibility = View.INVISIBLE
            }
        }
    }
}

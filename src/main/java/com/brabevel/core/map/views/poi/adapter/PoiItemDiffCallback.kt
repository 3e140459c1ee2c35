package com.brabevel.core.map.views.poi.adapter

import androidx.recyclerview.widget.DiffUtil
import com.brabevel.core.map.models.PoiDetailButton

/** POI action buttons are the same item when they do the same action on the same target. */
internal class PoiItemDiffCallback : DiffUtil.ItemCallback<PoiDetailButton>() {
    override fun areItemsTheSame(oldItem: PoiDetailButton, newItem: PoiDetailButton) =
        oldItem.action == newItem.action && oldItem.intentInformation == newItem.intentInformation

    override fun areContentsTheSame(oldItem: PoiDetailButton, newItem: PoiDetailButton) = oldItem == newItem
}

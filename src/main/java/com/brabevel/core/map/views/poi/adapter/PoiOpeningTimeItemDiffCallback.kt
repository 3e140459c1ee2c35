package com.brabevel.core.map.views.poi.adapter

import androidx.recyclerview.widget.DiffUtil

/** An opening-times row is the same item for the same day; its hours are its contents. */
internal class PoiOpeningTimeItemDiffCallback : DiffUtil.ItemCallback<PoiOpeningTimesItem>() {
    override fun areItemsTheSame(oldItem: PoiOpeningTimesItem, newItem: PoiOpeningTimesItem) = oldItem.day == newItem.day

    override fun areContentsTheSame(oldItem: PoiOpeningTimesItem, newItem: PoiOpeningTimesItem) = oldItem == newItem
}

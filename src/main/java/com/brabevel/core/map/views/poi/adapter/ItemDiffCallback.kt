package com.brabevel.core.map.views.poi.adapter

import androidx.recyclerview.widget.DiffUtil

/** Tags are plain strings: equal text is the same item. */
internal class ItemDiffCallback : DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

    override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
}

/*
 * Shows tag strings as themed cards, diffed through ListAdapter with ItemDiffCallback.
 * onCreateViewHolder inflates poi_detail_tag_layout and colours the text and card from the theme
 * once per holder. onBindViewHolder passes each tag to bind, which posts the text change so it is
 * applied later on the UI thread.
 */
package com.brabevel.core.map.views.poi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment

internal class PoiDetailTagsAdapter :
    ListAdapter<String, PoiDetailTagsAdapter.PoiDetailViewHolder>(
        ItemDiffCallback()
    ) {

    class PoiDetailViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each bind queues its own update, so when a holder is rebound quickly the text ends as
         * the tag from the last posted bind.
         */
        fun bind(tag: String) {
            view.post {
                setTagText(this, tag)
            }
        }

        /**
         * The TextView is looked up on every update rather than being kept in the holder.
         */
        private fun setTagText(holder: PoiDetailViewHolder, tag: String) {
            val itemView = holder.view
            val tagTextView = itemView.findViewById<TextView>(R.id.poiDetailTagTextView)
            tagTextView.text = tag
        }

        fun getView(): View {
            return view
        }
    }

    override fun onBindViewHolder(
        holder: PoiDetailViewHolder,
        position: Int
    ) {
        holder.bind(
            getItem(
                position
            )
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PoiDetailViewHolder {
        val view = LayoutInflater
            .from(
                parent.context
            )
            .inflate(
                R.layout.poi_detail_tag_layout,
                parent,
                false
            )

        val holder = PoiDetailViewHolder(view)

        // Text and card colours are set once here because they do not change between binds.
        PTRMapWidgetFragment.theme.let { theme ->
            val tagTextView = holder.getView().findViewById<TextView>(R.id.poiDetailTagTextView)
            tagTextView.setTextColor(theme.foregroundColor.v700)
            val tagKeyValue = holder.getView().findViewById<CardView>(R.id.poiDetailTagLayout)
            tagKeyValue.setCardBackgroundColor(theme.backgroundColor.v900)
        }
        return holder
    }
}

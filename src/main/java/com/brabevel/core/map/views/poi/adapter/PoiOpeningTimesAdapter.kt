/*
 * A ListAdapter that shows opening-time rows, each a day label and its hours text. Submitted lists
 * are diffed with PoiOpeningTimeItemDiffCallback. onCreateViewHolder inflates a row and colours
 * both texts from the theme once. bind looks up the two text views and posts applyItemToViews,
 * which sets alignment, minimum width and text.
 */
package com.brabevel.core.map.views.poi.adapter

import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.R
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.Utils

class PoiOpeningTimesAdapter : ListAdapter<PoiOpeningTimesItem, PoiOpeningTimesAdapter.PoiOpeningTimesViewHolder>(PoiOpeningTimeItemDiffCallback()) {

    inner class PoiOpeningTimesViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The text views are looked up on every bind, and the views are only filled in when the
         * posted block runs on the row's queue.
         */
        fun bind(poiOpeningTimesItem: PoiOpeningTimesItem) {
            val dayText = view.findViewById<TextView>(R.id.poiOpeningTimeDayText)
            val valueText = view.findViewById<TextView>(R.id.poiOpeningTimesValueText)

            view.post {
                applyItemToViews(poiOpeningTimesItem,this,valueText,dayText)
            }
        }

        private fun applyItemToViews(
            poiOpeningTimesItem: PoiOpeningTimesItem,
            viewHolder: PoiOpeningTimesViewHolder,
            valueText: TextView,
            dayText: TextView
        ) {
            // A row whose text equals the localized closed string is centred, and any other row is
            // aligned to the end, so closed days stand apart from time ranges.
            if (poiOpeningTimesItem.openingTimesInformation == viewHolder.view.context.getString(R.string.poi_closed_text)) {
                valueText.gravity = Gravity.CENTER
            } else {
                valueText.gravity = Gravity.END
            }
            // The value column width depends on the device's clock setting: 120dp minimum for a
            // 12-hour clock, 90dp for a 24-hour one.
            if (!DateFormat.is24HourFormat(viewHolder.view.context)) {
                valueText.minWidth = Utils.dpToPx(120)
            } else {
                valueText.minWidth = Utils.dpToPx(90)
            }
            dayText.text = poiOpeningTimesItem.day
            valueText.text = poiOpeningTimesItem.openingTimesInformation
        }


    }

    override fun onBindViewHolder(holder: PoiOpeningTimesViewHolder, position: Int) {
            getItem(position).let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiOpeningTimesViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.poi_opening_times_item,parent,false)
        val viewHolder = PoiOpeningTimesViewHolder(view)
        // Colours come from the theme at creation only, so bind does not recolour a recycled row.
        viewHolder.view.findViewById<TextView>(R.id.poiOpeningTimesValueText)?.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v800)
        viewHolder.view.findViewById<TextView>(R.id.poiOpeningTimeDayText)?.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v800)

        return viewHolder

    }
}

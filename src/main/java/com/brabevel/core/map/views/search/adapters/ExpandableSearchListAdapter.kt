/*
 * Supplies the rows of an expandable search result list in which each entry of items is one group
 * row: either a single POI row or a POI group whose further POIs appear as child rows. Every view
 * call inflates a fresh binding, paints it with colors read from PTRMapWidgetFragment.theme and
 * wires clicks to itemEventListener as POI_CLICK, EXPAND_GROUP or COLLAPSE_GROUP events instead of
 * changing the list itself. Child rows skip the first entry of a group's childPois. Expansion
 * callbacks write isExpanded back onto the item and record the ids of the expanded group's POIs.
 */
package com.brabevel.core.map.views.search.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.annotation.IntDef
import com.brabevel.ItemSearchBinding
import com.brabevel.ItemSearchPoiChildBinding
import com.brabevel.ItemSearchPoiGroupBinding
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.extensions.setTextRes
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.Utils
import java.text.NumberFormat
import java.util.Collections

class ExpandableSearchListAdapter(
    private val itemEventListener: ItemEventListener
) : BaseExpandableListAdapter() {

    /**
     * Each of these three bindings holds only the most recently inflated row of its kind; every
     * view call replaces it, so they never refer to a row other than the last one built.
     */
    private var singleItemBinding: ItemSearchBinding? = null
    private var poiGroupBinding: ItemSearchPoiGroupBinding? = null
    private var poiChildBinding: ItemSearchPoiChildBinding? = null
    /**
     * Both the group count and every position lookup read this list. Positions at or past its size
     * produce placeholders instead of exceptions.
     */
    val items = Collections.synchronizedList(ArrayList<SearchItemViewModel>())
    /**
     * Set while binding the last child row of a group to the id of the POI shown there, so it
     * follows whichever group's last child was rendered most recently.
     */
    var expandedChildId = ""
    /**
     * Filled when a group expands and emptied whenever any group collapses, so after a collapse it
     * holds no ids from any group.
     */
    private val expandedChildIds: MutableList<String> = Collections.synchronizedList(ArrayList())

    override fun isChildSelectable(p0: Int, p1: Int): Boolean = true

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        // A new row is inflated on every call and convertView is ignored, so a row never keeps
        // content from an earlier position.
        poiChildBinding = ItemSearchPoiChildBinding.inflate(LayoutInflater.from(parent?.context))

        // Example: with childPois of size 4, the list asks for child positions 0 to 2, and they
        // show childPois[1], childPois[2] and childPois[3].
        val childPosition = childPosition + 1 //because we want to start from index 1, the poiGroupPoi was already used in the group view.

        // For a position out of range, or a group that is not a POI group, the freshly inflated
        // row is returned without text, colors or listeners.
        return if (groupPosition < items.size) {
            val item = items[groupPosition]

            if (item is SearchItemViewModel.PoiGroupViewModel) {
                if (childPosition < item.childPois.size) {
                    val feature = item.childPois[childPosition]
                    // The raw POI feature is converted to a search item so the click event carries
                    // the same type the single rows send.
                    val clickedItem = Utils.mapPoiToItem(feature)
                    // Change background based on theme
                    singleItemBinding?.apply {
                        root.setBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)
                    }
                    poiChildBinding?.apply {
                        cardView.setCardBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)
                    }

                    poiChildBinding!!.content.apply {

                        nameView.apply {
                            text = clickedItem.name
                            setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v900)
                        }
                        locationView.apply {
                            text = clickedItem.locationText ?: ""
                            setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v300)
                        }
                        expandIndicator.setBackgroundColor(
                            PTRMapWidgetFragment.theme.backgroundColor.v900
                        )
                        trailingIcon.imageTintList = ColorStateList.valueOf(
                            PTRMapWidgetFragment.theme.foregroundColor.v600
                        )
                        leadingIcon.imageTintList = ColorStateList.valueOf(
                            PTRMapWidgetFragment.theme.foregroundColor.v500
                        )
                        secondaryText.setTextColor(
                            PTRMapWidgetFragment.theme.foregroundColor.v600
                        )

                        // Only the last child row shows the expand indicator, and there it acts as
                        // the collapse control for the whole group. Example: with childPois of
                        // size 4, shifted position 3 equals 4 - 1.
                        if (item.childPois.size - 1 == childPosition) {
                            setViewVisible(expandIndicator, true)
                            expandedChildId = clickedItem.id
                            expandIndicator.setOnClickListener {
                                itemEventListener.onEvent(item, EventType.COLLAPSE_GROUP, groupPosition)
                            }
                        } else {
                            setViewVisible(expandIndicator, visibile = false)
                        }

                        root.setOnClickListener {
                            // No position argument is passed here, so the listener receives the
                            // default of -1.
                            itemEventListener.onEvent(clickedItem, EventType.POI_CLICK)
                        }
                    }

                }
            }
            poiChildBinding!!.root
        } else {
            poiChildBinding!!.root
        }
    }

    /**
     * Looks the child up in childPois at the given index without the shift used by getChildView,
     * and returns an empty string when the group or index does not match.
     */
    override fun getChild(p0: Int, p1: Int): Any? {
        return if (p0 < items.size) {
            val item = items[p0]
            if (item is SearchItemViewModel.PoiGroupViewModel) {
                if (p1 < item.childPois.size) {
                    return item.childPois[p1]
                }
            }
            ""
        } else {
            ""
        }
    }

    /**
     * Ids come from the hash of the POI id string, or -1 when no child matches; hasStableIds
     * relies on these ids.
     */
    override fun getChildId(p0: Int, p1: Int): Long {
        return if (p0 < items.size) {
            val item = items[p0]
            if (item is SearchItemViewModel.PoiGroupViewModel) {
                if (p1 < item.childPois.size) {
                    return item.childPois[p1].id.hashCode().toLong()
                }
            }
            -1L
        } else {
            -1L
        }
    }

    override fun getChildrenCount(p0: Int): Int {
        return if (p0 < items.size) {
            val item = items[p0]
            if (item is SearchItemViewModel.PoiGroupViewModel) {
                // The first POI of the group is left out, so a group holding 4 POIs reports 3
                // children.
                item.childPois.size - 1
            } else {
                0
            }
        } else {
            0
        }
    }

    /**
     * An empty string stands in for a position that is out of range.
     */
    override fun getGroup(p0: Int): Any? {
        if (p0 < items.size) {
            return items[p0]
        }
        return ""
    }

    override fun getGroupCount(): Int = items.size

    /**
     * Derived from the hash of the item id so it stays the same while the item stays in the list.
     */
    override fun getGroupId(p0: Int): Long {
        return if (p0 < items.size) items[p0].id.hashCode().toLong() else -1
    }

    /**
     * Chooses between the group layout and the single POI layout by item.isGroup. For a position
     * out of range it returns the last single row inflated earlier, which is null when none exists
     * yet.
     */
    override fun getGroupView(p0: Int, isExpanded: Boolean, p2: View?, parent: ViewGroup?): View? {
        return if (p0 < items.size) {
            val item = items[p0]
            if (item.isGroup) { //if it is a group case

                // An item flagged as a group that is not a PoiGroupViewModel still gets this group
                // layout, but it is returned without being bound.
                poiGroupBinding = ItemSearchPoiGroupBinding.inflate(LayoutInflater.from(parent?.context), parent)

                if (item is SearchItemViewModel.PoiGroupViewModel) {
                    poiGroupBinding!!.apply {
                        groupCard.setCardBackgroundColor(
                            PTRMapWidgetFragment.theme.backgroundColor.v1000
                        )
                        groupBackground.setBackgroundColor(
                            PTRMapWidgetFragment.theme.backgroundColor.v900
                        )

                        root.setBackgroundColor(
                            PTRMapWidgetFragment.theme.backgroundColor.v1000
                        )

                        // The count is formatted in the system locale before being put into the
                        // "more" string; a childCount of 5 is shown as 4 because one POI is
                        // already in the header.
                        val formatNumber = NumberFormat.getInstance(
                            Pointr.getSystemLocale(poiGroupBinding!!.header.root.context)
                        ).format(item.childCount - 1)

                        setTextRes(
                            poiGroupLocationsTextView,
                            R.string.more_poi_s,
                            formatNumber
                        )


                        header.apply {
                            root.setOnClickListener {
                                itemEventListener.onEvent(item, EventType.POI_CLICK)
                            }

                            nameView.apply {
                                text = item.name
                                setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v900)
                            }
                            leadingIcon.imageTintList = ColorStateList.valueOf(PTRMapWidgetFragment.theme.foregroundColor.v500)
                            locationView.apply {
                                text = item.locationText ?: ""
                                setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v300)
                            }
                        }

                        poiGroupExpandIndicator.setBackgroundColor(
                            PTRMapWidgetFragment.theme.backgroundColor.v900
                        )
                        poiGroupLocationsTextView.setTextColor(
                            PTRMapWidgetFragment.theme.foregroundColor.v600
                        )



                        expandLabel.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v600)
                        poiGroupExpandArrow.imageTintList = ColorStateList.valueOf(
                            PTRMapWidgetFragment.theme.foregroundColor.v600
                        )

                        // A collapsed group shows the "show" control with a down arrow; an
                        // expanded group hides it, because the last child row then provides the
                        // collapse control.
                        if (!isExpanded) {
                            setViewVisible(poiGroupExpandIndicator, true)
                            poiGroupExpandArrow.apply {
                                setImageResource(R.drawable.ic_arrow_down)
                                imageTintList = ColorStateList.valueOf(
                                    PTRMapWidgetFragment.theme.foregroundColor.v600
                                )
                            }

                            poiGroupLocationsTextView.visibility = View.VISIBLE
                            expandLabel.setText(R.string.show)

                            // This fires on every bind of a collapsed group, not only on a user
                            // click, so the listener can receive COLLAPSE_GROUP for groups that
                            // were already collapsed.
                            itemEventListener.onEvent(item, EventType.COLLAPSE_GROUP, p0)
                        } else {

                            setViewVisible(poiGroupExpandIndicator, visibile = false)

                        }

                        // The indicator's visibility serves as the toggle state: a visible
                        // indicator means collapsed, so a click hides it and requests
                        // EXPAND_GROUP, otherwise it restores the collapsed look and requests
                        // COLLAPSE_GROUP.
                        poiGroupExpandIndicator.setOnClickListener {
                            if (poiGroupExpandIndicator.visibility == View.VISIBLE) {
                                setViewVisible(poiGroupExpandIndicator, visibile = false)
                                itemEventListener.onEvent(item, EventType.EXPAND_GROUP, p0)
                            } else {
                                setViewVisible(poiGroupExpandIndicator, true)
                                poiGroupExpandArrow.setImageResource(R.drawable.ic_arrow_down)
                                poiGroupLocationsTextView.visibility = View.VISIBLE
                                expandLabel.setText(R.string.show)
                                itemEventListener.onEvent(item, EventType.COLLAPSE_GROUP, p0)
                            }
                        }
                    }
                }

                poiGroupBinding!!.root // search item group
            } else { //cases in which the item is single poi
                // Single POI rows are inflated without the parent, like child rows.
                singleItemBinding = ItemSearchBinding.inflate(LayoutInflater.from(parent?.context))
                // Change background based on theme
                singleItemBinding?.apply {
                    root.setBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)
                    cardView.setCardBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)
                }

                singleItemBinding!!.content.apply {
                    expandIndicator.setBackgroundColor(
                        PTRMapWidgetFragment.theme.backgroundColor.v900
                    )

                    secondaryText.setTextColor(
                        PTRMapWidgetFragment.theme.foregroundColor.v600
                    )


                    trailingIcon.imageTintList = ColorStateList.valueOf(
                        PTRMapWidgetFragment.theme.foregroundColor.v600
                    )
                    leadingIcon.imageTintList = ColorStateList.valueOf(
                        PTRMapWidgetFragment.theme.foregroundColor.v500
                    )

                    // The click sends the view model itself, not a mapped copy, and the position
                    // defaults to -1.
                    root.setOnClickListener {
                        itemEventListener.onEvent(item, EventType.POI_CLICK)
                    }

                    nameView.apply {
                        text =item.name
                        setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v900)
                    }

                    locationView.apply {
                        text = item.locationText ?: ""
                        setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v300)
                    }
                }
                singleItemBinding!!.root
            }
        } else singleItemBinding?.root
    }

    /**
     * Stable ids are claimed because both group and child ids come from string hashes rather than
     * positions.
     */
    override fun hasStableIds(): Boolean = true

    /**
     * Ignores positions outside items, so a stale callback after the list shrinks leaves the state
     * unchanged.
     */
    override fun onGroupCollapsed(groupPosition: Int) {
        super.onGroupCollapsed(groupPosition)
        if (groupPosition < items.size) {
            items[groupPosition].isExpanded = false
            // Clears the ids of every group, not just the one being collapsed.
            expandedChildIds.clear()
        }

    }

    /**
     * Marks the group as expanded first, then adds all of its POI ids, including the first one
     * that has no child row.
     */
    override fun onGroupExpanded(groupPosition: Int) {
        super.onGroupExpanded(groupPosition)
        if (groupPosition < items.size) {
            items[groupPosition].isExpanded = true

            val item = items[groupPosition]

            if (item is SearchItemViewModel.PoiGroupViewModel) {
                // Ids are appended without a duplicate check, so expanding again without a
                // collapse in between adds them a second time.
                for (feature in item.childPois) {
                    expandedChildIds.add(feature.id)
                }
            }
        }
    }

    /**
     * The position and view are optional: POI click events leave the position at -1, while expand
     * and collapse events pass the group position.
     */
    interface ItemEventListener {
        fun onEvent(item: SearchItemViewModel, @EventType type: Int, position: Int? = -1, view: View? = null)
    }

    /**
     * The three event codes are 0, 1 and 2, so the listener must compare them as plain values and
     * not test them as bit flags.
     */
    @IntDef(flag = true, value = [
        EventType.POI_CLICK,
        EventType.EXPAND_GROUP,
        EventType.COLLAPSE_GROUP
    ]
    )
    /**
     * With source retention the annotation exists only for lint checks on the Int parameter and is
     * not present at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class EventType {
        companion object {
            const val POI_CLICK = 0
            const val EXPAND_GROUP = 1
            const val COLLAPSE_GROUP = 2
        }
    }
}

/*
 * Keeps its own reference to the attached list, so scrollTo can bring an item into view and then
 * correct the remaining offset with the snap distance.
 */
package com.brabevel.core.util

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the item nearest the centre of the list to the centre, and scrolls a given item there.
 */
class CenterSnapHelper : LinearSnapHelper() {
    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        super.attachToRecyclerView(recyclerView)
    }

    fun scrollTo(position: Int, smooth: Boolean) {
        val list = recyclerView ?: return
        if (position < 0) return
        if (smooth) list.smoothScrollToPosition(position) else list.scrollToPosition(position)
        // Posting waits for the layout that follows the scroll, because before that the target
        // view may not exist. If it is still not laid out, no correction is made.
        list.post {
            val view = list.layoutManager?.findViewByPosition(position) ?: return@post
            val distance = calculateDistanceToFinalSnap(list.layoutManager!!, view) ?: return@post
            if (smooth) list.smoothScrollBy(distance[0], distance[1]) else list.scrollBy(distance[0], distance[1])
        }
    }
}

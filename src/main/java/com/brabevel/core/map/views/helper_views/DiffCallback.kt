/*
 * A DiffUtil callback that keeps two snapshots, the previous list and the current one. Each update
 * moves the current list into the previous slot and stores a copy of the new items. DiffUtil then
 * compares the two lists, using identity to decide whether items are the same and equals to decide
 * whether their contents are.
 */
package com.brabevel.core.map.views.helper_views

import androidx.recyclerview.widget.DiffUtil

internal open class DiffCallback<T> : DiffUtil.Callback() {

    // Protected Methods

    protected fun oldItem(position: Int) = oldList.getOrNull(position)
    protected fun newItem(position: Int) = newList.getOrNull(position)

    // Private Properties

    private var oldList = emptyList<T>()
    private var newList = emptyList<T>()

    // Overridden Methods

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Uses identity, not equals: an equal but newly created object counts as a different item,
        // so it produces a removal plus an insertion rather than a change.
        return oldItem(oldItemPosition) === newItem(newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Uses equals; a null from an out-of-range lookup equals only another null.
        return oldItem(oldItemPosition) == newItem(newItemPosition)
    }

    // Public Methods

    fun update(items: List<T>?): DiffCallback<T> {
        // Both lists are copied, so the caller's list can't change a snapshot during diffing. Null
        // becomes empty, so update(null) after three items diffs to three removals.
        oldList = ArrayList(newList)
        newList = ArrayList(items ?: emptyList<T>())
        return this
    }
}

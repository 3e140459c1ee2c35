/*
 * A generic RecyclerView adapter that keeps its own list and sends RecyclerView a position-based
 * notification for each change. Subclasses only build view holders. The adapter wires its optional
 * click callbacks into each new holder. A holder reports its adapter position, and the adapter
 * looks up the item at that position when the click happens. setItems passes the new list to
 * DiffCallback, dispatches the computed updates, and then replaces the backing list.
 */
package com.brabevel.core.map.views.helper_views

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.util.internal.orElse

internal abstract class BaseRecyclerViewAdapter<T : Any>(
    list: List<T>? = null,
    private var onItemClick: ((T) -> Unit)? = null,
    private var onItemLongClick: ((T) -> Unit)? = null,
    private val diffCallback: DiffCallback<T> = DiffCallback()
) : RecyclerView.Adapter<BaseRecyclerViewHolder<T>>() {

    companion object {
        const val TAG: String = "BaseRecyclerViewAdapter"
    }

    // Properties

    private val items = ArrayList<T>()

    // Initializer

    init {
        // The initial list's elements are copied into the adapter's own list, so later changes to
        // the caller's list don't reach the adapter.
        list?.let { items.addAll(it) }
    }

    // Public Methods

    protected abstract fun createNewViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<T>

    fun addItem(item: T, index: Int) {
        items.add(index, item)
        notifyItemInserted(index)
    }

    fun addItems(items: List<T>) {
        // The size is read before appending, so it is the first inserted position; with 3 existing
        // items and 2 new ones, positions 3 and 4 are notified.
        val itemCount = itemCount
        this.items.addAll(items)
        notifyItemRangeInserted(itemCount, items.size)
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun first(): T {
        // Throws when the list is empty; use firstOrNull where that can happen.
        return items[0]
    }

    fun firstOrNull(): T? {
        return items.getOrNull(0)
    }

    fun getItem(index: Int): T? {
        return items.getOrNull(index)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItems(): ArrayList<T> {
        // Returns a copy, so callers can't change the list without the adapter sending
        // notifications.
        return ArrayList(items)
    }

    fun getItems(predicate: (T) -> Boolean): List<T> {
        return getItems().filter(predicate)
    }

    fun indexOf(item: T): Int? {
        // Matches by equals and returns the first match; ArrayList's -1 for a miss becomes null.
        return items.indexOf(item).takeIf { it >= 0 }
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    fun removeItem(item: T) {
        // Removes the first item equal to this one, or logs a warning if none matches.
        indexOf(item)?.let { index ->
            removeItem(index)
        }.orElse {
            Log.w(TAG, "removeItem - item not found: $item")
        }
    }

    fun removeItem(index: Int) {
        // An index at or past the end is ignored and nothing is notified.
        if (items.size >= 0 && items.size > index) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun setItemClickListener(onItemClick: (T) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setItemLongClickListener(onItemLongClick: (T) -> Unit) {
        this.onItemLongClick = onItemLongClick
    }

    open fun setItems(items: List<T>?) {
        // The callback gets the new list first because calculateDiff compares it with the list
        // from the previous setItems call. The backing list is replaced after dispatch. A null
        // list ends up as an empty list.
        diffCallback.update(items)

        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)

        this.items.clear()
        this.items.addAll(items ?: ArrayList())
    }

    fun updateItem(item: T) {
        // Looks the item up with equals, so the stored equal element is replaced by this instance
        // and rebound.
        indexOf(item)?.let { index ->
            updateItem(item, index)
        }.orElse {
            Log.w(TAG, "updateItem - item not found: $item")
        }
    }

    fun updateItem(item: T, position: Int) {
        if (items.size >= 0 && items.size > position) {
            items[position] = item
            notifyItemChanged(position)
        }
    }

    // Overridden Methods

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder<T>, position: Int) {
        // An out-of-range position binds nothing.
        getItem(position)?.let { viewHolder.bindItem(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<T> {
        val viewHolder = createNewViewHolder(parent, viewType)

        // The listeners are attached only if a callback exists when this holder is created;
        // holders created earlier keep the wiring they already had.
        onItemClick?.let { itemClick ->
            viewHolder.setItemClickListener {
                // The lookup happens at click time, so it follows later list changes; a position
                // of -1 (no position) finds no item and fires nothing.
                getItem(it)?.let(itemClick)
            }
        }

        onItemLongClick?.let { itemLongClick ->
            viewHolder.setItemLongClickListener {
                getItem(it)?.let(itemLongClick)
            }
        }

        return viewHolder
    }
}

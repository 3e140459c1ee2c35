/*
 * A base view holder that stores its bound item. It forwards clicks and long clicks on its root
 * view as the current adapter position to callbacks set by the adapter. The secondary constructor
 * inflates a layout resource into the parent and passes the resulting view on.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.map.helpers.extensions.inflate

internal abstract class BaseRecyclerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener, View.OnLongClickListener {

    // Properties

    private var item: T? = null
    /**
     * The callbacks receive the adapter position, not the item, so the adapter resolves the item
     * itself.
     */
    private var onItemClick: ((Int) -> Unit)? = null
    private var onItemLongClick: ((Int) -> Unit)? = null

    val context: Context
        get() = itemView.context

    protected fun getItem(): T? = item
    protected fun getOnItemClick(): ((Int) -> Unit)? = onItemClick
    protected fun getOnItemLongClick(): ((Int) -> Unit)? = onItemLongClick

    // Constructors

    constructor(parentView: ViewGroup, @LayoutRes layoutRes: Int)
        : this(parentView.inflate(layoutRes))

    // Public Methods

    open fun bindItem(item: T) {
        this.item = item
    }

    // Overridden Methods

    override fun onClick(itemView: View) {
        // adapterPosition can be -1 while the holder is being removed, and receivers must handle
        // that.
        onItemClick?.invoke(adapterPosition)
    }

    override fun onLongClick(itemView: View): Boolean {
        // Returns true (consumed) only when a callback exists; otherwise the long press is left to
        // the view.
        return onItemLongClick?.let  {
            it(adapterPosition)
            true
        } ?: false
    }

    // Protected Methods

    protected fun setItem(item: T) {
        this.item = item
    }

    /**
     * Protected setters replace the callback without touching the view's listeners, so a callback
     * set here fires only if the public setter has already registered this holder.
     */
    protected fun setOnItemClick(closure: ((Int) -> Unit)?) {
        onItemClick = closure
    }

    protected fun setOnItemLongClick(closure: ((Int) -> Unit)?) {
        onItemLongClick = closure
    }

    // Public Methods

    fun setItemClickListener(closure: ((Int) -> Unit)?) {
        onItemClick = closure
        // This holder becomes the view's listener only for a non-null callback; null removes it.
        itemView.setOnClickListener(if (closure != null) this else null)
    }

    fun setItemLongClickListener(closure: ((Int) -> Unit)?) {
        onItemLongClick = closure
        itemView.setOnLongClickListener(if (closure != null) this else null)
    }
}

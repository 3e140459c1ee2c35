/*
 * An unchecked cast that lets a holder of unknown item type bind Any.
 */
@file:JvmName("BaseRecyclerViewHolderKt")

package com.brabevel.core.map.views.helper_views

@Suppress("UNCHECKED_CAST")
internal fun BaseRecyclerViewHolder<*>.any(): BaseRecyclerViewHolder<Any> {
    return this as BaseRecyclerViewHolder<Any>
}

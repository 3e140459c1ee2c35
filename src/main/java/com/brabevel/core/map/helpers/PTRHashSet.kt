package com.brabevel.core.map.helpers

/**
 * A set that several threads may read and change; each call holds its lock.
 */
class PTRHashSet<T> {
    private val set = HashSet<T>()

    fun add(element: T): Boolean = synchronized(set) { set.add(element) }

    fun remove(element: T): Boolean = synchronized(set) { set.remove(element) }

    fun clear() {
        synchronized(set) { set.clear() }
    }

    /** Runs over a copy, so the action may change the set. */
    fun forEach(action: (T) -> Unit) {
        synchronized(set) { HashSet(set) }.forEach(action)
    }
}

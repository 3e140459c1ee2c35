package com.brabevel.core.map.helpers

/**
 * A map that several threads may read and change; each call holds its lock.
 */
class PTRHashMap<K, V> {
    private val map = HashMap<K, V>()

    operator fun get(key: K): V? = synchronized(map) { map[key] }

    operator fun set(key: K, value: V) {
        synchronized(map) { map[key] = value }
    }

    fun remove(key: K): V? = synchronized(map) { map.remove(key) }

    fun clear() {
        synchronized(map) { map.clear() }
    }

    /** Runs over a copy, so the action may change the map. */
    fun forEach(action: (K, V) -> Unit) {
        synchronized(map) { HashMap(map) }.forEach { (key, value) -> action(key, value) }
    }
}

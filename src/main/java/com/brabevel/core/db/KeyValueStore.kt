package com.brabevel.core.db

/**
 * Values that Pointr keeps between runs.
 */
interface KeyValueStore {
    fun getBoolean(key: String): Boolean
    fun putBoolean(key: String, value: Boolean)
}

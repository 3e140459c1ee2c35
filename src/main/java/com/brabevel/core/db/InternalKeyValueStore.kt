/*
 * Reads and writes values in a store held by native code, passing the native handle with every
 * key; each method forwards straight to its native function. The companion's init loads the native
 * library when the class is initialised, before any of these calls can run.
 */
package com.brabevel.core.db

import com.brabevel.core.util.CppSharedPtr

/**
 * The key-value store that native code keeps on disk.
 */
class InternalKeyValueStore(private val cppStore: CppSharedPtr) : KeyValueStore {

    override fun getBoolean(key: String): Boolean = getBoolean0(cppStore, key)

    override fun putBoolean(key: String, value: Boolean) = putBoolean0(cppStore, key, value)

    fun putLong(key: String, value: Long) = putLong0(cppStore, key, value)

    private external fun getBoolean0(cppStore: CppSharedPtr, key: String): Boolean
    private external fun putBoolean0(cppStore: CppSharedPtr, key: String, value: Boolean)
    private external fun putLong0(cppStore: CppSharedPtr, key: String, value: Long)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}

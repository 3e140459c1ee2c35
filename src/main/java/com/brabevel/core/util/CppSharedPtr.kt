package com.brabevel.core.util

/**
 * Handle of an object owned by the native library. Only native code creates it; Kotlin and Java
 * hand it back to the natives unchanged.
 */
class CppSharedPtr(private val pointer: Long) {

    fun get(): Long = pointer
}

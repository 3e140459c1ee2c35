package com.brabevel.core.util

/**
 * Marks a member that native code reaches by name: the native functions or wrappers that use it
 * and the native sources they sit in. Renaming the member breaks them.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class JniAccess(val method: Array<String> = [], val source: Array<String> = [])

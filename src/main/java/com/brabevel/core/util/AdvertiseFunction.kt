package com.brabevel.core.util

/**
 * One step that [PTRAdvertiserImpl.advertise] runs on each listener.
 */
fun interface AdvertiseFunction<T> {
    fun advertise(listener: T)
}

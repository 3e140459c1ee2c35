package com.brabevel.core.util

import com.brabevel.core.management.interfaces.Advertiser
import java.util.Collections
import java.util.HashSet

/**
 * An helper class to handle listener based APIs. It handles the syncronised access to the underlying listener
 * set and provides a simplification to advertising. For creating listener based classes, one just
 * needs to add this class as a property and assign the outside interface methods their corresponding
 * advertise calls.
 *
 * Example:
 *
 * -------------------------------------------------
 * interface Interface1 {
 * fun event1(value: String)
 * }
 * -------------------------------------------------
 *
 * -------------------------------------------------
 * class Outside1 : Interface1 {
 *
 * private val advertiser = PTRAdvertiserImpl<Interface1>()
 *
 * setAdvertisingValueFromOutside(value: String) {
 * advertiser.advertise { event1(value) }
 * }
 *
 * override fun addListener(listener: Interface1) {
 * advertiser.addListener(listener)
 * }
 *
 * override fun removeListener(listener: Interface1) {
 * advertise.removeListener(listener)
 * }
 * }
 * -------------------------------------------------
 *
 */
open class PTRAdvertiserImpl<T> :
    Advertiser<T> {

    val lock = Any()

    /**
     * Each add or remove replaces this reference with a new set rather than changing it.
     */
    var listeners: Set<T> = Collections.synchronizedSet(HashSet<T>())

    override fun addListener(listener: T) {

        synchronized(lock) {
            // plus returns a new set. Adding a listener that is already present keeps a single
            // entry, so it is notified once per advertise.
            listeners = listeners.plus(listener)

        }

    }

    /**
     * Helper method to call the listener methods as a lambda.
     *
     * @param advertiserFunction Lambda which will be called on each listener
     */
    fun advertise(advertiserFunction: AdvertiseFunction<T>) {
        // The set is read under the lock and the listeners run outside it, so a listener that
        // waits for another thread never holds up that thread's adds, removes or advertising.
        // Adds and removes replace the set, so they do not change the current pass.
        synchronized(lock) { listeners }.forEach { listener ->
            advertiserFunction.advertise(listener)
        }
    }

    /**
     * Simple method to check if there are no listeners.
     *
     * @return true if the listener collection is empty, false otherwise
     */
    fun isListenersEmpty(): Boolean {
        synchronized(lock) {
            return listeners.isEmpty()
        }
    }

    /**
     * Simple method to remove all listeners.
     */
    fun removeAllListeners() {
        synchronized(lock) {
            listeners = emptySet<T>()
        }
    }

    override fun removeListener(listener: T) {
        synchronized(lock) {
            // Removing a listener that is not registered leaves the set unchanged.
            listeners = listeners.minus(listener)
        }
    }
}

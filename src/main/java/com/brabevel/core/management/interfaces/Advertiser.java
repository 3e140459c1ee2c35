package com.brabevel.core.management.interfaces;

/**
 * Something that listeners of type T can subscribe to.
 */
public interface Advertiser<T> {

    void addListener(T listener);

    void removeListener(T listener);
}

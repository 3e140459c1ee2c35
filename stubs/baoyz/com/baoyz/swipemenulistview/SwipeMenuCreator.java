/*
 * Stand-in for the published SwipeMenuListView library (com.baoyz.swipemenulistview), which no
 * registry here serves; written for this project from its callers: only the members they use.
 */
package com.baoyz.swipemenulistview;

/** Fills the swipe menu of the list's rows. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

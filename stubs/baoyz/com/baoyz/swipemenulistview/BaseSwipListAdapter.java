/*
 * Stand-in for the published SwipeMenuListView library (com.baoyz.swipemenulistview), which no
 * registry here serves; written for this project from its callers: only the members they use.
 */
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

/** Base of the adapters shown in a SwipeMenuListView. */
public abstract class BaseSwipListAdapter extends BaseAdapter {
}

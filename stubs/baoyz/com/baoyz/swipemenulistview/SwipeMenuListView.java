/*
 * Stand-in for the published SwipeMenuListView library (com.baoyz.swipemenulistview), which no
 * registry here serves; written for this project from its callers: only the members they use.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide sideways to show a menu of buttons made by the SwipeMenuCreator.
 * A horizontal drag moves the row; let go past half the menu's width it stays open, else it
 * closes. One row is open at a time. A tap on a button calls OnMenuItemClickListener, and the
 * menu closes unless it returns true.
 */
public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;
    private int mDirection = DIRECTION_LEFT;
    private int mOpenPosition = -1;
    private float mDownX, mDownY, mStartOffset;
    private int mTouchPosition = -1;
    private boolean mSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        mOnMenuStateChangeListener = listener;
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at position (closing any other). */
    public void smoothOpenMenu(int position) {
        if (position < 0 || getAdapter() == null || position >= getAdapter().getCount()) {
            return;
        }
        setOpenPosition(position);
    }

    private void setOpenPosition(int position) {
        int old = mOpenPosition;
        mOpenPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRow) {
                SwipeRow row = (SwipeRow) child;
                row.setOffset(row.position == position ? row.openOffset() : 0, true);
            }
        }
        if (old != -1 && old != position && mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuClose(old);
        }
        if (position != -1 && position != old && mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuOpen(position);
        }
    }

    private SwipeRow rowAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
        SwipeRow row = rowAt(mTouchPosition);
        mStartOffset = row == null ? 0 : row.getOffset();
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) && rowAt(mTouchPosition) != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                if (mOpenPosition != -1 && mOpenPosition != mTouchPosition) {
                    setOpenPosition(-1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && isHorizontalDrag(ev)) {
                    mSwiping = true;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    SwipeRow row = rowAt(mTouchPosition);
                    if (row != null) {
                        row.setOffset(mStartOffset + ev.getX() - mDownX, false);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    SwipeRow row = rowAt(mTouchPosition);
                    if (row != null) {
                        // Opening here depends only on the distance dragged past half the menu's
                        // width. The library also opens the menu on a fast fling that is shorter
                        // than that.
                        boolean open = Math.abs(row.getOffset()) > row.menuWidth() / 2f;
                        if (open) {
                            setOpenPosition(mTouchPosition);
                        } else {
                            row.setOffset(0, true);
                            if (mOpenPosition == mTouchPosition) {
                                setOpenPosition(-1);
                            }
                        }
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view slid sideways by the offset, and the menu buttons sliding in beside it. */
    private class SwipeRow extends FrameLayout {
        final LinearLayout menuView;
        View content;
        int position;

        SwipeRow(Context context, SwipeMenu menu) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(context);
                button.setBackground(item.getBackground());
                button.setImageDrawable(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setOnClickListener(v -> {
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        setOpenPosition(-1);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void setContent(View view) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ((FrameLayout.LayoutParams) menuView.getLayoutParams()).gravity =
                    mDirection == DIRECTION_LEFT ? Gravity.END : Gravity.START;
        }

        int menuWidth() {
            int width = 0;
            for (int i = 0; i < menuView.getChildCount(); i++) {
                width += menuView.getChildAt(i).getLayoutParams().width;
            }
            return width;
        }

        float openOffset() {
            return -mDirection * menuWidth();
        }

        float getOffset() {
            return content == null ? 0 : content.getTranslationX();
        }

        void setOffset(float offset, boolean animate) {
            float open = openOffset();
            offset = Math.max(Math.min(0, open), Math.min(Math.max(0, open), offset));
            if (content == null) {
                return;
            }
            content.animate().cancel();
            menuView.animate().cancel();
            if (animate) {
                content.animate().translationX(offset).setDuration(200).start();
                menuView.animate().translationX(offset - open).setDuration(200).start();
            } else {
                content.setTranslationX(offset);
                menuView.setTranslationX(offset - open);
            }
        }
    }

    /** Wraps the given adapter, putting each of its views into a SwipeRow. */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), menu);
            }
            row.position = position;
            row.setContent(mAdapter.getView(position, row.content, row));
            row.setOffset(position == mOpenPosition ? row.openOffset() : 0, false);
            return row;
        }
    }
}

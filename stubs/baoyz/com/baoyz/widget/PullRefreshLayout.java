/*
 * Stand-in for the published PullRefreshLayout library (com.baoyz.widget), which no registry here
 * serves; written for this project from its callers: only the members they use.
 */
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Holds one scrolling view. Pulled down while that view is at its top, the content follows the
 * finger; let go past the threshold, the layout starts refreshing (a spinner shows above the
 * content) and calls OnRefreshListener.onRefresh; setRefreshing(false) puts it back.
 */
public class PullRefreshLayout extends ViewGroup {

    public interface OnRefreshListener extends CustomRefreshListener {
        void onRefresh();
    }

    private final ProgressBar mProgress;
    private final int mTouchSlop;
    private final int mThreshold;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        // The library draws its spinner with its own refresh drawable in several selectable
        // styles; this stub shows a plain indeterminate ProgressBar instead and offers no way to
        // change its look.
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        addView(mProgress);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        View target = getTarget();
        if (target != null) {
            target.animate().translationY(refreshing ? mThreshold : 0).setDuration(200).start();
        }
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mProgress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (mRefreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                target.setTranslationY(Math.max(0, Math.min(2 * mThreshold, (ev.getY() - mDownY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (target.getTranslationY() >= mThreshold) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    target.animate().translationY(0).setDuration(200).start();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        mProgress.measure(MeasureSpec.makeMeasureSpec(mThreshold, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mThreshold, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        int progressLeft = (r - l - mProgress.getMeasuredWidth()) / 2;
        int progressTop = top + (mThreshold - mProgress.getMeasuredHeight()) / 2;
        mProgress.layout(progressLeft, progressTop, progressLeft + mProgress.getMeasuredWidth(),
                progressTop + mProgress.getMeasuredHeight());
    }
}

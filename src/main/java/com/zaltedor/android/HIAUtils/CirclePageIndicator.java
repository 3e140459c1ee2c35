/*
 * Listens to a ViewPager's page changes and redraws a centred row of outlined dots, plus one
 * filled dot for the current position. Scroll events store the page and its fractional offset.
 * onDraw places the filled dot on the page itself or between dots at page plus offset, depending
 * on the snap flag. Every page event is also passed on to an optional second listener, so code
 * that needs the pager's events still receives them through the indicator.
 */
package com.zaltedor.android.HIAUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under a ViewPager, one per page, the current page's dot filled. With snap on, the
 * filled dot jumps to a page once it is selected; otherwise it follows the scroll.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius of 4dp in pixels: at density 2 it is 8px, giving a stroke of about 2.7px and a
     * dot spacing of 24px.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    /**
     * How far the scroll has moved from mCurrentPage toward the next page, from 0 up to below 1;
     * it is reset to 0 when a page is selected.
     */
    private float mPageOffset;
    private boolean mSnap;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.STROKE);
        mPaintPage.setStrokeWidth(mRadius / 3);
        mPaintPage.setColor(Color.GRAY);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Unhooks from the previous pager so it no longer moves this indicator; the new pager
            // must not be null.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // With no pager or no adapter the count is 0 and nothing is drawn.
        if (count == 0) {
            return;
        }
        float step = mRadius * 3;
        // Centres the row: with width 200, three dots and step 24, the row spans 48px, so left is
        // 76 and the dots sit at 76, 100 and 124.
        float left = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, mPaintPage);
        }
        // Without snap, page 1 scrolled halfway gives position 1.5, so the filled dot is drawn at
        // 76 + 1.5 * 24 = 112, between the second and third dots.
        float position = mSnap ? mCurrentPage : mCurrentPage + mPageOffset;
        canvas.drawCircle(left + position * step, cy, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for three radii per dot plus padding and one pixel: three pages at radius 8 want
        // 73px wide and 25px high before padding, and resolveSize then fits this to the parent's
        // spec.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * mRadius * 3 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 3 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        // In snap mode scrolling does not redraw, so the filled dot moves only in onPageSelected.
        if (!mSnap) {
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPageOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}

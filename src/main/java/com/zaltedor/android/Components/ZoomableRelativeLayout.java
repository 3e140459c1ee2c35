package com.zaltedor.android.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose content can be drawn scaled about a pivot point (pinch zoom) and put back
 * to its normal size.
 */
public class ZoomableRelativeLayout extends RelativeLayout {
    private float mScaleFactor = 1;
    private float mPivotX;
    private float mPivotY;

    public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(mScaleFactor, mScaleFactor, mPivotX, mPivotY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void scale(float scaleFactor, float pivotX, float pivotY) {
        mScaleFactor = scaleFactor;
        mPivotX = pivotX;
        mPivotY = pivotY;
        invalidate();
    }

    public void restore() {
        mScaleFactor = 1;
        invalidate();
    }
}

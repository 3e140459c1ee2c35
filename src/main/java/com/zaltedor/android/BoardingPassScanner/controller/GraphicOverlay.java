/*
 * Keeps a lock-guarded list of graphics and draws them all over the camera preview. add, remove
 * and clear may come from any thread, and each requests a redraw with postInvalidate; onDraw walks
 * the list under the same lock. Graphics scale their preview-image coordinates to the view through
 * translateX and translateY, using the preview size given by setCameraInfo.
 */
package com.zaltedor.android.BoardingPassScanner.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * View laid over the camera preview that draws one graphic per detected item. Graphics work in
 * preview-image coordinates; setCameraInfo gives the preview size so they can be scaled to the
 * view.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    /**
     * Guards mGraphics and the preview size, which are shared between the drawing thread and the
     * threads that add or remove graphics.
     */
    private final Object mLock = new Object();
    private final List<T> mGraphics = new ArrayList<>();
    private int mPreviewWidth;
    private int mPreviewHeight;

    /**
     * One item drawn on the overlay.
     */
    public static abstract class Graphic {
        private final GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float translateX(float x) {
            // Before setCameraInfo the preview width is 0 and x passes unscaled; otherwise, with a
            // preview 1024 wide on a view 2048 wide, x = 100 maps to 200.
            return mOverlay.mPreviewWidth == 0 ? x : x * mOverlay.getWidth() / mOverlay.mPreviewWidth;
        }

        public float translateY(float y) {
            return mOverlay.mPreviewHeight == 0 ? y : y * mOverlay.getHeight() / mOverlay.mPreviewHeight;
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (mLock) {
            // Adding a graphic already shown is ignored, so a tracker can add its graphic on every
            // update.
            if (!mGraphics.contains(graphic)) {
                mGraphics.add(graphic);
            }
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * The oldest graphic still shown, or null.
     */
    public T getFirstGraphic() {
        synchronized (mLock) {
            return mGraphics.isEmpty() ? null : mGraphics.get(0);
        }
    }

    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            for (Graphic graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }
}

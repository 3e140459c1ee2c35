/*
 * Hosts one SurfaceView child that fills the view and starts the camera only once two things are
 * true: start() has asked for it and the holder callback has reported a live surface. Whichever of
 * the two happens last calls startIfReady. That method starts the source on the surface's holder
 * and gives the overlay the preview size in the screen's orientation. stop() halts the source but
 * keeps it, while release() frees it and drops the reference, so start() then needs a new source.
 */
package com.zaltedor.android.BoardingPassScanner.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.zaltedor.android.BoardingPassScanner.controller.GraphicOverlay;

import java.io.IOException;

/**
 * Shows the camera preview of a CameraSource on a SurfaceView; the source starts once both it and
 * the surface are there, and the overlay is told the preview size.
 */
@SuppressWarnings("deprecation")
public class CameraSourcePreview extends ViewGroup {
    private final SurfaceView mSurfaceView;
    /**
     * Set by start() for a non-null source and cleared once the source has been started, so each
     * request starts the camera at most once.
     */
    private boolean mStartRequested;
    /**
     * Follows the surface's life through the holder callback; the camera is started only while it
     * is true.
     */
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceAvailable = true;
                try {
                    // Covers the case where start() ran before the surface existed, so the pending
                    // request is carried out now; an IOException from the camera is only printed.
                    startIfReady();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceAvailable = false;
            }
        });
        addView(mSurfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        mOverlay = overlay;
        if (cameraSource == null) {
            // A null source stops the old one before the field is replaced by null; no request is
            // set, so nothing starts.
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                Camera.Size size = mCameraSource.getPreviewSize();
                int min = Math.min(size.width, size.height);
                int max = Math.max(size.width, size.height);
                // The preview size is sorted into short and long sides: for 1280x720, portrait
                // passes 720 wide and 1280 high, and landscape passes 1280 by 720.
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mOverlay.setCameraInfo(min, max);
                } else {
                    mOverlay.setCameraInfo(max, min);
                }
                mOverlay.clear();
            }
            mStartRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child, here the surface view, is laid out over the whole view; child bounds are
        // relative to this view, so a view from left 10 to right 410 gives children a width of
        // 400.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}

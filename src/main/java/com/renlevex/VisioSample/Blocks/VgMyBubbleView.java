/*
 * The mIsVisible flag changes at once on the calling thread. The TextView itself is created,
 * shown, hidden, cleared and removed by runnables posted to the UI thread, so the flag can run
 * ahead of the view. The constructor adds the view to the anchor group as GONE, so it stays out of
 * sight until show. release removes it and drops the controller, surface view and handler
 * references.
 */
package com.renlevex.VisioSample.Blocks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlevex.VisioSample.Interfaces.VgMyAnchoredDisplay;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.VgMyBasicApplicationController;
import com.renlevex.VisioSample.VgMySurfaceView;

/**
 * A text bubble over the map, in the anchor view group. It starts hidden and hides itself when
 * the layer or the view mode changes, since its anchor then leaves the screen. Views are changed
 * on the UI thread.
 */
public class VgMyBubbleView implements VgMyAnchoredDisplay, VgMyLayerAndCameraListener {
    protected Activity mActivity;
    protected VgMyBasicApplicationController mController;
    protected VgMySurfaceView mSurfaceView;
    protected VgMyLayerAndCameraHandler mLayerAndCameraHandler;
    protected ViewGroup mAnchorGroup;
    protected TextView mBubble;
    protected boolean mIsVisible = false;

    public VgMyBubbleView(Activity activity, VgMyBasicApplicationController controller, VgMySurfaceView surfaceView,
                          VgMyLayerAndCameraHandler layerAndCameraHandler, ViewGroup anchorGroup) {
        mActivity = activity;
        mController = controller;
        mSurfaceView = surfaceView;
        mLayerAndCameraHandler = layerAndCameraHandler;
        mAnchorGroup = anchorGroup;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the object is built off the UI thread, mBubble stays null until this
                // runnable runs. The later runnables check for null to cover that gap.
                mBubble = new TextView(mActivity);
                mBubble.setVisibility(View.GONE);
                mAnchorGroup.addView(mBubble, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    protected void setVisible(final boolean visible) {
        // The flag changes before the view does, so isVisible reports the requested state even
        // while the UI update is pending.
        mIsVisible = visible;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBubble != null) {
                    mBubble.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void show() {
        setVisible(true);
    }

    @Override
    public void hide() {
        setVisible(false);
    }

    @Override
    public void clear() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBubble != null) {
                    // Only the text is emptied; visibility stays as it was.
                    mBubble.setText("");
                }
            }
        });
    }

    @Override
    public void release() {
        final Activity lActivity = mActivity;
        lActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBubble != null) {
                    mAnchorGroup.removeView(mBubble);
                    // Clearing the field makes later visibility and clear runnables do nothing.
                    mBubble = null;
                }
            }
        });
        // The anchor group is left set, because the posted removal still needs it.
        mController = null;
        mSurfaceView = null;
        mLayerAndCameraHandler = null;
    }

    @Override
    public void layerWillChangeFrom(VgMyLayerAndCameraHandler handler, String layerName, String buildingName) {
        hide();
    }

    @Override
    public void modeWillChange(VgMyLayerAndCameraHandler handler, VgMyLayerAndCameraHandler.VgMyViewMode newMode) {
        hide();
    }

    /**
     * Nothing happens after the change; the bubble stays hidden until it is shown again.
     */
    @Override
    public void modeDidChange(VgMyLayerAndCameraHandler handler, VgMyLayerAndCameraHandler.VgMyViewMode newMode) {
    }
}

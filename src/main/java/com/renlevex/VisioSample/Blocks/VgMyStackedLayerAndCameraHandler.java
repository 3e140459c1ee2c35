package com.renlevex.VisioSample.Blocks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraListener;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgLayerVector;
import com.renlevex.libVisioMove.VgPosition;

/**
 * Shows the layers of the map as a stack: in floor mode only the focused layer is visible, in
 * building and global mode all of them. The listener is told before the focused layer and the
 * mode change. Camera work must run on the render thread.
 */
public class VgMyStackedLayerAndCameraHandler implements VgMyLayerAndCameraHandler {
    protected VgMySurfaceView mSurfaceView;
    protected VgMyLayerAndCameraListener mListener;
    protected int mWidth;
    protected int mHeight;
    protected VgMyViewMode mViewMode = VgMyViewMode.eVgViewModeFloor;
    protected String mFocusedLayerName = "";
    protected String mBuildingName = null;
    protected VgPosition mStackCenterPosition = new VgPosition();
    protected LocalBroadcastManager mLocalBroadcastManager;

    // An "explore" broadcast (from VgMyExploreSolver) goes to the building and layer it names.
    private BroadcastReceiver mExploreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    goTo((VgMyViewMode) intent.getSerializableExtra("view"), intent.getStringExtra("layer"),
                            intent.getStringExtra("building"), true);
                }
            });
        }
    };

    public VgMyStackedLayerAndCameraHandler(VgMySurfaceView surfaceView, VgMyLayerAndCameraListener listener, int width, int height) {
        mSurfaceView = surfaceView;
        mListener = listener;
        mWidth = width;
        mHeight = height;
        VgLayerVector lLayers = mSurfaceView.getApplication().editEngine().editLayerManager().editLayers();
        if (lLayers.size() > 0) {
            mFocusedLayerName = lLayers.get(0).getName();
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(surfaceView.getContext());
        mLocalBroadcastManager.registerReceiver(mExploreReceiver, new IntentFilter("explore"));
    }

    public void setStackCenterPosition(VgPosition position) {
        mStackCenterPosition = new VgPosition(position);
    }

    public VgMyViewMode getViewMode() {
        return mViewMode;
    }

    @Override
    public String getFocusedLayerName() {
        return mFocusedLayerName;
    }

    /**
     * Makes the layer the focused one; an unknown layer is ignored.
     */
    public void gotoLayer(String layerName, boolean animated) {
        if (layerName == null || layerName.equals(mFocusedLayerName)
                || !mSurfaceView.getApplication().editEngine().editLayerManager().editLayer(layerName).isValid()) {
            return;
        }
        mListener.layerWillChangeFrom(this, mFocusedLayerName, mBuildingName);
        mFocusedLayerName = layerName;
        refreshView(animated, false);
    }

    /**
     * The camera takes the viewpoint at once: the view draws a frame only after queued work, so a
     * timed camera path would not advance.
     */
    public void animateCameraToViewPoint(VgIViewPoint viewPoint, float duration, boolean animated, boolean force) {
        mSurfaceView.getApplication().editEngine().editCamera().setViewpoint(viewPoint);
    }

    @Override
    public boolean hasBuilding(String buildingName) {
        return buildingName != null && buildingName.equals(mBuildingName);
    }

    @Override
    public void goTo(VgMyViewMode newMode, String layerName, String buildingName, boolean animated) {
        if (buildingName != null) {
            mBuildingName = buildingName;
        }
        if (newMode != null && newMode != mViewMode) {
            mListener.modeWillChange(this, newMode);
            mViewMode = newMode;
            gotoLayer(layerName, animated);
            refreshView(animated, false);
            mListener.modeDidChange(this, newMode);
        } else {
            gotoLayer(layerName, animated);
        }
    }

    @Override
    public void gotoViewpoint(VgIViewPoint newViewPoint, String floorName, boolean animated) {
        gotoLayer(floorName, animated);
        animateCameraToViewPoint(newViewPoint, 0.5f, animated, false);
    }

    /**
     * Keeps the camera's heading, pitch and distance to the ground and looks at the position.
     */
    @Override
    public void gotoLookAtPosition(VgPosition lookAtPosition, String layerName, boolean animated) {
        gotoLayer(layerName, animated);
        VgIViewPoint lViewPoint = mSurfaceView.getApplication().editEngine().editCamera().getViewpoint();
        double lDistance = Math.abs(lViewPoint.getMPosition().getMZOrAltitude()
                / Math.sin(Math.toRadians(lViewPoint.getMPitch())));
        lViewPoint.setMPosition(mSurfaceView.getApplication().editEngine().getPositionToolbox()
                .offsetPosition(lookAtPosition, lViewPoint.getMHeading(), lViewPoint.getMPitch(), -lDistance));
        animateCameraToViewPoint(lViewPoint, 0.5f, animated, false);
    }

    public void refreshParameters(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Shows the focused layer alone in floor mode and every layer otherwise.
     */
    public void refreshView(boolean animated, boolean force) {
        VgLayerVector lLayers = mSurfaceView.getApplication().editEngine().editLayerManager().editLayers();
        for (int i = 0; i < lLayers.size(); i++) {
            VgLayerRefPtr lLayer = lLayers.get(i);
            lLayer.setVisible(mViewMode != VgMyViewMode.eVgViewModeFloor || lLayer.getName().equals(mFocusedLayerName));
        }
    }

    @Override
    public void release() {
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mExploreReceiver);
            mLocalBroadcastManager = null;
        }
        mListener = null;
        mSurfaceView = null;
    }
}

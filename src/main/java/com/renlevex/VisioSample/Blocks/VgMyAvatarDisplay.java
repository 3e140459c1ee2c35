/*
 * Listens to a location provider and keeps its last position, floor and visibility. Every change
 * queues update on the surface view's render queue. The update deletes the named map object and,
 * when position, floor and visibility allow it, creates a point object again under the same name.
 * The construction step registers the texture as a marker under the display's name, so update
 * finds it by that name. release first queues a hide, then clears the surface view, so later
 * changes queue nothing.
 */
package com.renlevex.VisioSample.Blocks;

import com.renlevex.VisioSample.Interfaces.VgMyDisplayable;
import com.renlevex.VisioSample.Interfaces.VgMyLocationListener;
import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgIGeometryCallbackRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorVector;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPosition;

/**
 * Shows the user's position from a location provider as an icon on the reported floor, while the
 * provider is enabled. Map objects are changed on the render thread.
 */
public class VgMyAvatarDisplay implements VgMyLocationListener, VgMyDisplayable {
    protected VgMySurfaceView mSurfaceView;
    protected VgMyTextureLoader mTextureLoader;
    protected VgMyGeometryManager mGeometryManager;
    protected String mName;
    protected String mFloor = null;
    protected VgPosition mPosition = null;
    protected boolean mIsVisible = false;

    public VgMyAvatarDisplay(VgMySurfaceView surfaceView, VgMyTextureLoader textureLoader, VgMyGeometryManager geometryManager,
                             final String name, final int drawableId) {
        mSurfaceView = surfaceView;
        mTextureLoader = textureLoader;
        mGeometryManager = geometryManager;
        mName = name;
        // 0: no icon (the accuracy disc draws a line)
        if (drawableId == 0) {
            return;
        }
        // The image is loaded on the render thread, like every map change. If setImage fails, no
        // marker exists, and update then draws the point without one.
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mTextureLoader.setImage(mName, drawableId)) {
                    mTextureLoader.setMarker(mName, mName);
                }
            }
        });
    }

    /**
     * Builds the map object again at the last position and floor; runs on the render thread.
     */
    protected void update() {
        if (mGeometryManager == null) {
            return;
        }
        // Removing and deleting first means each update starts from no object, so a hidden or
        // unplaced avatar leaves nothing on the map.
        mGeometryManager.removeObjects(mName);
        mGeometryManager.deleteObjects(mName);
        if (mPosition == null || mFloor == null || !mIsVisible) {
            return;
        }
        VgPointDescriptorRefPtr lDescriptor = VgPointDescriptor.create();
        lDescriptor.setMPosition(mPosition);
        // Bottom-centre anchoring puts the base of the icon on the position.
        lDescriptor.setMAnchorPosition(VgAnchorMode.eVgBottomCenter);
        lDescriptor.setMDrawOnTop(true);
        if (mTextureLoader.isMarkerSet(mName)) {
            VgMarkerDescriptorVector lMarkers = new VgMarkerDescriptorVector();
            lMarkers.add(mTextureLoader.getMarker(mName));
            lDescriptor.setMMarkerDescriptors(lMarkers);
        }
        // The object is added to the map only when creation succeeded.
        if (mGeometryManager.createPointObject(mName, mFloor, lDescriptor, VgIGeometryCallbackRefPtr.getNull()) != null) {
            mGeometryManager.addObjects(mName);
        }
    }

    /**
     * Does nothing without a surface view, which is the state after release.
     */
    protected void queueUpdate() {
        if (mSurfaceView != null) {
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
        }
    }

    @Override
    public void notifyPositionDidChange(String providerName, VgPosition position) {
        mPosition = new VgPosition(position);
        queueUpdate();
    }

    @Override
    public void notifyFloorDidChange(String providerName, String floor) {
        mFloor = floor;
        queueUpdate();
    }

    /**
     * Accuracy is ignored here; the disc subclass draws it.
     */
    @Override
    public void notifyAccuracyDidChange(String providerName, double accuracy) {
    }

    @Override
    public void notifyLocationProviderEnabled(String providerName) {
        show();
    }

    @Override
    public void notifyLocationProviderDisabled(String providerName) {
        hide();
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void show() {
        mIsVisible = true;
        queueUpdate();
    }

    @Override
    public void hide() {
        mIsVisible = false;
        queueUpdate();
    }

    /**
     * Removes the icon from the map; the display is unusable afterwards.
     */
    public void release() {
        // hide queues its update while the surface view is still set, so the object is removed
        // before the references are dropped.
        hide();
        mSurfaceView = null;
        mTextureLoader = null;
    }
}

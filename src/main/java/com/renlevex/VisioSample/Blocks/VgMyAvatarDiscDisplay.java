/*
 * Builds a circle of line segments around the last position, on each queued update, after removing
 * the previous one. Nothing is drawn while the accuracy is zero or negative. The drawable id 0
 * passed to the parent means no marker image is loaded.
 */
package com.renlevex.VisioSample.Blocks;

import com.renlevex.VisioSample.VgMyGeometryManager;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgColor;
import com.renlevex.libVisioMove.VgLineDescriptor;
import com.renlevex.libVisioMove.VgLineDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;

/**
 * Shows the accuracy of a location provider as a circle around the reported position, with the
 * accuracy as radius.
 */
public class VgMyAvatarDiscDisplay extends VgMyAvatarDisplay {
    private static final int cSegments = 24;
    protected double mAccuracy = 0.0;

    public VgMyAvatarDiscDisplay(VgMySurfaceView surfaceView, VgMyTextureLoader textureLoader, VgMyGeometryManager geometryManager,
                                 String name) {
        super(surfaceView, textureLoader, geometryManager, name, 0);
    }

    @Override
    protected void update() {
        if (mGeometryManager == null) {
            return;
        }
        mGeometryManager.removeObjects(mName);
        mGeometryManager.deleteObjects(mName);
        if (mPosition == null || mFloor == null || !mIsVisible || mAccuracy <= 0.0) {
            return;
        }
        VgPositionVector lCircle = new VgPositionVector();
        // The loop runs to cSegments inclusive, giving 25 points 15° apart. The last point, at
        // 360°, repeats the first, so the line closes.
        for (int i = 0; i <= cSegments; i++) {
            double lHeading = 360.0 * i / cSegments;
            // Each point is offset from the position by the accuracy, at the given heading.
            lCircle.add(mSurfaceView.getApplication().editEngine().getPositionToolbox().offsetPosition(mPosition, lHeading, 0.0, mAccuracy));
        }
        VgLineDescriptorRefPtr lLine = VgLineDescriptor.create();
        lLine.setMPositions(lCircle);
        lLine.getMWidths().add(1.0f);
        lLine.getMColors().add(new VgColor(0.2f, 0.5f, 1.0f));
        mGeometryManager.createLineObject(mName, mFloor, lLine);
    }

    @Override
    public void notifyAccuracyDidChange(String providerName, double accuracy) {
        // The value is only stored here; the circle is redrawn on the render thread.
        mAccuracy = accuracy;
        queueUpdate();
    }
}

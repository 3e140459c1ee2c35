package com.renlevex.VisioSample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;

import java.util.HashMap;

/**
 * Loads images (drawable resources) into engine textures under a name, and builds icon markers
 * from them under a marker name. Call it on the render thread.
 */
public class VgMyTextureLoader {
    protected Activity mActivity;
    protected VgMySurfaceView mSurfaceView;
    protected HashMap<String, VgITextureRefPtr> mImages = new HashMap<>();
    protected HashMap<String, VgMarkerDescriptorRefPtr> mMarkers = new HashMap<>();

    public VgMyTextureLoader(Activity activity, VgMySurfaceView surfaceView) {
        mActivity = activity;
        mSurfaceView = surfaceView;
    }

    public boolean isImageSet(String imageName) {
        return mImages.containsKey(imageName);
    }

    /**
     * The drawable is drawn at its own size; returns false when it has none.
     */
    public boolean setImage(String imageName, int drawableId) {
        Drawable lDrawable = mActivity.getResources().getDrawable(drawableId, null);
        if (lDrawable.getIntrinsicWidth() <= 0 || lDrawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        Bitmap lBitmap = Bitmap.createBitmap(lDrawable.getIntrinsicWidth(), lDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        lDrawable.setBounds(0, 0, lBitmap.getWidth(), lBitmap.getHeight());
        lDrawable.draw(new Canvas(lBitmap));
        mImages.put(imageName, mSurfaceView.getApplication().editEngine().editTextureManager().createTexture(imageName, lBitmap));
        return true;
    }

    public boolean isMarkerSet(String markerName) {
        return mMarkers.containsKey(markerName);
    }

    /**
     * The image must be set first; returns false otherwise.
     */
    public boolean setMarker(String markerName, String imageName) {
        VgITextureRefPtr lTexture = mImages.get(imageName);
        if (lTexture == null) {
            return false;
        }
        VgIconMarkerDescriptorRefPtr lMarker = VgIconMarkerDescriptor.create();
        lMarker.setMIcon(lTexture);
        mMarkers.put(markerName, lMarker);
        return true;
    }

    /**
     * Returns null for a marker that is not set.
     */
    public VgMarkerDescriptorRefPtr getMarker(String markerName) {
        return mMarkers.get(markerName);
    }

    public void release() {
        mMarkers.clear();
        mImages.clear();
        mActivity = null;
        mSurfaceView = null;
    }
}

package com.renlevex.VisioSample.Blocks;

import android.app.Activity;

import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgIApplication;

/**
 * Made by the controller once a map is loaded, for the markers of the map's buildings; it keeps
 * what it was given until release.
 */
public class VgMyBuildingMarkerView {
    protected Activity mActivity;
    protected VgMyTextureLoader mTextureLoader;
    protected VgIApplication mApplication;

    public VgMyBuildingMarkerView(Activity activity, VgMyTextureLoader textureLoader, VgIApplication application) {
        mActivity = activity;
        mTextureLoader = textureLoader;
        mApplication = application;
    }

    public void release() {
        mActivity = null;
        mTextureLoader = null;
        mApplication = null;
    }
}

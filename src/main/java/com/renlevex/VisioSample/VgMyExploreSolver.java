package com.renlevex.VisioSample;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renlevex.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgPlaceDescriptor;

/**
 * Answers a local "exploreRequest" (extras "view", a VgMyViewMode, and "focusedBuilding", a place
 * ID) with a local "explore" broadcast that also names the layer of that building, for the layer
 * and camera handler to go to. A building the map module does not know is ignored.
 */
public class VgMyExploreSolver {
    protected Activity mActivity;
    protected LocalBroadcastManager mLocalBroadcastManager;
    protected VgIMapModule mMapModule = null;

    private BroadcastReceiver mExploreRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String lBuilding = intent.getStringExtra("focusedBuilding");
            VgPlaceDescriptor lDescriptor = new VgPlaceDescriptor();
            if (mMapModule == null || lBuilding == null || !mMapModule.queryPlaceDescriptor(lBuilding, lDescriptor)) {
                return;
            }
            Intent lExplore = new Intent("explore");
            lExplore.putExtra("view", (VgMyLayerAndCameraHandler.VgMyViewMode) intent.getSerializableExtra("view"));
            lExplore.putExtra("layer", lDescriptor.getMLayerName());
            lExplore.putExtra("building", lBuilding);
            mLocalBroadcastManager.sendBroadcast(lExplore);
        }
    };

    public VgMyExploreSolver(Activity activity) {
        mActivity = activity;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        mLocalBroadcastManager.registerReceiver(mExploreRequestReceiver, new IntentFilter("exploreRequest"));
    }

    public void setMapModule(VgIMapModule mapModule) {
        mMapModule = mapModule;
    }

    public void release() {
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mExploreRequestReceiver);
            mLocalBroadcastManager = null;
        }
        mMapModule = null;
        mActivity = null;
    }
}

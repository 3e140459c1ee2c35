package com.renlevex.VisioSample.Blocks;

import android.app.Activity;

/**
 * The controller's selector; fetchViews binds it to the activity's views on the UI thread and
 * release lets it go.
 */
public class VgMySelectorView {
    protected Activity mActivity;

    public VgMySelectorView(Activity activity) {
        mActivity = activity;
    }

    public void fetchViews(Activity activity) {
        mActivity = activity;
    }

    public void release() {
        mActivity = null;
    }
}

package com.renlevex.VisioSample.Blocks;

import android.app.Activity;

import com.renlevex.VisioSample.Utils.HiaVisioSession;
import com.renlevex.libVisioMove.VgIApplication;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * Reads the navigation thresholds a map may ship in "parameters.json" of its folder (keys
 * eStraightAngleThreshold, eDistanceFromCouloirThreshold, eNearPlacesThreshold) into the session
 * settings.
 */
public class VgMyParametersLoader {
    protected Activity mActivity;
    protected VgIApplication mApplication;
    protected String mDirectory;

    public VgMyParametersLoader(Activity activity, VgIApplication application, String directory) {
        mActivity = activity;
        mApplication = application;
        mDirectory = directory;
    }

    /**
     * Returns false when there is no folder or no readable parameters file; the settings then
     * stay as they are.
     */
    public boolean loadParameters() {
        if (mDirectory == null) {
            return false;
        }
        try {
            JSONObject lParameters = new JSONObject(VgMyMapManagerListParser.getJsonStringFromFile(new File(mDirectory, "parameters.json")));
            Iterator<String> lKeys = lParameters.keys();
            while (lKeys.hasNext()) {
                String lKey = lKeys.next();
                HiaVisioSession.configMapThresholdValues(mActivity, lKey, (float) lParameters.getDouble(lKey));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

package com.zaltedor.android.HIAUtils.VisioUtil;

import android.content.Context;

import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgPosition;

import java.io.File;

public class HIAVisioUtil {
    /**
     * Version stamp as a fixed-width digit string; it is compared with
     * isVersion1OlderThanVersion2, so replacements must keep the same length and format.
     */
    public static String mVersion = "20230122072036";

    //To compare two version
    public static boolean isVersion1OlderThanVersion2(String currentVersion, String newVersion) {
        // Compares character by character, not numerically, so it only orders versions of equal
        // width. For example, "20230122072036" is older than "20230201000000", and equal strings
        // give false.
        return Integer.valueOf(currentVersion.compareTo(newVersion)).intValue() < 0 ? true : false;
    }

    //Returns the external files directory, or an empty string if unavailable
    public static String getPathStorage(Context activity) {
        String s;
        // This can be null when external storage is not available; callers then get "" rather than
        // null.
        File dir = activity.getExternalFilesDir(null);
        s = "";
        if (dir != null) {
            s = dir.toString();
        }
        return s;
    }

    //Returns the external cache directory, or an empty string if unavailable
    public static String getPathTemp(Context activity) {
        String s;
        File dir = activity.getExternalCacheDir();
        s = "";
        if (dir != null) {
            s = dir.toString();
        }
        return s;
    }

    //Returns the camera viewpoint moved to the fixed start position, heading and pitch
    public static VgIViewPoint getViewPoints(VgICamera vgICamera) {
        VgIViewPoint mVgIViewPoint = vgICamera.getViewpoint();
        // Only the coordinates change; the current position's spatial reference (SRS) is kept, so
        // the new point stays in the camera's frame.
        mVgIViewPoint.setMPosition(new VgPosition(2442.98486328125,
                -400.142578125,
                120.86357879638672,
                vgICamera.getViewpoint().getMPosition().getMSRS()));
        mVgIViewPoint.setMHeading(338.4700012207031);
        mVgIViewPoint.setMPitch(-75.00000762939453);
        // This is the same object the camera returned, changed in place, not a new viewpoint.
        return mVgIViewPoint;


    }

    public static VgPosition getVgPosition(VgICamera vgICamera) {
        // These coordinates must stay identical to the ones in getViewPoints, or the two starting
        // points will disagree.
        VgPosition mVgPosition = new VgPosition(2442.98486328125,
                -400.142578125,
                120.86357879638672,
                vgICamera.getViewpoint().getMPosition().getMSRS());
        return mVgPosition;
    }

    //Returns default floor
    public static String getDefaultFloor() {
        return "1";
    }

    public static int getDefaultLabelPos() {
        return 3;
    }

}

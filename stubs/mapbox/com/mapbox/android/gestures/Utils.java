// Stand-in for the Mapbox gestures library (part of the map SDK, not to be had here).
package com.mapbox.android.gestures;

import android.content.res.Resources;

public class Utils {
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}

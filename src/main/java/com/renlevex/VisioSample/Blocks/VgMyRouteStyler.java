package com.renlevex.VisioSample.Blocks;

import com.renlevex.libVisioMove.VgColor;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgLineDescriptorRefPtr;

/**
 * Gives the lines of a route their width and colour.
 */
public class VgMyRouteStyler {
    protected VgIApplication mApplication;

    /**
     * The look of a route line; mTrackAgent is a texture moving along it, or the null texture.
     */
    public class RouteStyleParameters {
        public VgColor mTrackColor = new VgColor(0.0f, 0.4f, 0.9f);
        public VgITextureRefPtr mTrackAgent = VgITextureRefPtr.getNull();
        public float mWidth = 3.0f;
    }

    public VgMyRouteStyler(VgIApplication application) {
        mApplication = application;
    }

    /**
     * One width and one colour for the whole line, with round caps.
     */
    public void styleLine(VgLineDescriptorRefPtr lineDescriptor, RouteStyleParameters parameters) {
        lineDescriptor.getMWidths().clear();
        lineDescriptor.getMWidths().add(parameters.mWidth);
        lineDescriptor.getMColors().clear();
        lineDescriptor.getMColors().add(parameters.mTrackColor);
        lineDescriptor.setMHaveCaps(true);
    }
}

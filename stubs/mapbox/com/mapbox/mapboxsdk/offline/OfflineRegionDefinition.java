// Stand-in for the Mapbox map SDK (its renderer is native and can't run here): no drawing.
package com.mapbox.mapboxsdk.offline;

public interface OfflineRegionDefinition {
    String getStyleURL();

    double getMinZoom();

    double getMaxZoom();

    float getPixelRatio();
}

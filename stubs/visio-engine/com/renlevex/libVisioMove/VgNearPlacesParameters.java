// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a near-places query: layer and distance threshold.
package com.renlevex.libVisioMove;

public class VgNearPlacesParameters {
  String mLayerName = "";
  float mDistanceThreshold = Float.POSITIVE_INFINITY;

  public VgNearPlacesParameters() {
  }

  public void setMHeading(float heading) {
  }

  public void setMLayerName(String layerName) {
    mLayerName = layerName;
  }

  public void setMDistanceThreshold(float distanceThreshold) {
    mDistanceThreshold = distanceThreshold;
  }
}

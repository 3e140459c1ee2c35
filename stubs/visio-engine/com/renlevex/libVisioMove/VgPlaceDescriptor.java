// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): what the map module tells of a place: a viewpoint above its centre and its layer.
package com.renlevex.libVisioMove;

public class VgPlaceDescriptor {
  VgIViewPoint mViewpoint = new VgIViewPoint();
  String mLayerName = "";

  public VgPlaceDescriptor() {
  }

  public VgIViewPoint getMViewpoint() {
    return mViewpoint;
  }

  public String getMLayerName() {
    return mLayerName;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a line the app placed (such as a route).
package com.renlevex.libVisioMove;

public class VgLineRefPtr {
  final VgLineDescriptorRefPtr mDescriptor;
  String mLayerName;

  VgLineRefPtr(VgLineDescriptorRefPtr descriptor) {
    mDescriptor = descriptor;
  }

  /** A line needs two positions. */
  public boolean isValid() {
    return mDescriptor.mPositions.size() > 1;
  }

  public void setLayer(VgLayerRefPtr layer) {
    mLayerName = layer.mName;
  }
}

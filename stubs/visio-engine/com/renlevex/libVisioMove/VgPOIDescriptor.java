// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): what the map module tells of a place's shape: outline, centre and layer.
package com.renlevex.libVisioMove;

public class VgPOIDescriptor {
  String mLayerName = "";
  VgPositionVector mBoundingPositions = new VgPositionVector();
  VgPosition mCenter = new VgPosition();

  public VgPOIDescriptor() {
  }

  public String getMLayerName() {
    return mLayerName;
  }

  public VgPositionVector getMBoundingPositions() {
    return mBoundingPositions;
  }

  public VgPosition getMCenter() {
    return mCenter;
  }
}

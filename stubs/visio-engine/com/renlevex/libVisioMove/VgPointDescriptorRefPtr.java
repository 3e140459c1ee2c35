// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a point to instantiate: position, markers, visibility ramp.
package com.renlevex.libVisioMove;

public class VgPointDescriptorRefPtr {
  double[] mVisibilityRamp = new double[4];
  float mGeometryConstantSizeDistance;
  VgAnchorMode mAnchorPosition;
  VgPosition mPosition = new VgPosition();
  boolean mDrawOnTop;
  VgMarkerDescriptorVector mMarkerDescriptors = new VgMarkerDescriptorVector();

  VgPointDescriptorRefPtr() {
  }

  public void setMVisibilityRampStartVisible(double distance) {
    mVisibilityRamp[0] = distance;
  }

  public void setMVisibilityRampFullyVisible(double distance) {
    mVisibilityRamp[1] = distance;
  }

  public void setMVisibilityRampStartInvisible(double distance) {
    mVisibilityRamp[2] = distance;
  }

  public void setMVisibilityRampFullyInvisible(double distance) {
    mVisibilityRamp[3] = distance;
  }

  public void setMGeometryConstantSizeDistance(float distance) {
    mGeometryConstantSizeDistance = distance;
  }

  public void setMAnchorPosition(VgAnchorMode anchor) {
    mAnchorPosition = anchor;
  }

  public void setMPosition(VgPosition position) {
    mPosition = new VgPosition(position);
  }

  public void setMDrawOnTop(boolean drawOnTop) {
    mDrawOnTop = drawOnTop;
  }

  public void setMMarkerDescriptors(VgMarkerDescriptorVector markers) {
    mMarkerDescriptors = markers;
  }
}

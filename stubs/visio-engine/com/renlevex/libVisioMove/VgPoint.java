// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a point of the scene with markers: a place's label or a point the app placed.
package com.renlevex.libVisioMove;

import java.util.ArrayList;

public class VgPoint extends VgSpatial {
  /** The place a label stands for, empty for the app's points. */
  final String mId;
  VgPosition mPosition;
  String mLayerName;
  final ArrayList<VgMarker> mMarkers = new ArrayList<>();
  boolean mVisible = true;
  boolean mDrawOnTop;
  VgSizePolicy mSizePolicy;
  float mScale = 1f;

  VgPoint(String id, VgPosition position, String layerName) {
    mId = id;
    mPosition = position;
    mLayerName = layerName;
  }

  @Override
  public VgPoint asPoint() {
    return this;
  }

  public void setDrawOnTop(boolean drawOnTop) {
    mDrawOnTop = drawOnTop;
  }

  public void setVisible(boolean visible) {
    mVisible = visible;
  }

  public VgMarker editMarker(int index) {
    return mMarkers.get(index);
  }

  public void setSizePolicy(VgSizePolicy sizePolicy) {
    mSizePolicy = sizePolicy;
  }

  public void setScale(float scale) {
    mScale = scale;
  }

  public void insertMarker(VgMarkerDescriptor descriptor, int index) {
    mMarkers.add(index, descriptor.instantiate());
  }

  /** False when there is no marker at the index. */
  public boolean removeMarker(int index) {
    if (index < 0 || index >= mMarkers.size()) {
      return false;
    }
    mMarkers.remove(index);
    return true;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a point the app placed.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.HashMap;

public class VgPointRefPtr {
  final VgPoint mPoint;
  final HashMap<String, VgAnimationRefPtr> mAnimations = new HashMap<>();
  final ArrayList<VgIGeometryCallbackRefPtr> mListeners = new ArrayList<>();

  VgPointRefPtr(VgPoint point) {
    mPoint = point;
  }

  public boolean isValid() {
    return mPoint != null;
  }

  /** The null layer takes the point off the map. */
  public void setLayer(VgLayerRefPtr layer) {
    mPoint.mLayerName = layer.mName;
  }

  public void setAnimation(String name, VgAnimationRefPtr animation) {
    mAnimations.put(name, animation);
  }

  public void addListener(VgIGeometryCallbackRefPtr listener) {
    mListeners.add(listener);
  }

  public void removeListener(VgIGeometryCallbackRefPtr listener) {
    mListeners.remove(listener);
  }
}

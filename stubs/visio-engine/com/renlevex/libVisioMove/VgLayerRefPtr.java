// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a layer of the loaded map, by name; the null one is no layer.
package com.renlevex.libVisioMove;

public class VgLayerRefPtr {
  private static final VgLayerRefPtr NULL = new VgLayerRefPtr(null, null);
  private final VgIEngine mEngine;
  final String mName;

  VgLayerRefPtr(VgIEngine engine, String name) {
    mEngine = engine;
    mName = name;
  }

  public static VgLayerRefPtr getNull() {
    return NULL;
  }

  public boolean isValid() {
    return mName != null;
  }

  public String getName() {
    return mName;
  }

  /** A hidden layer is not shown, so taps go through it. */
  public void setVisible(boolean visible) {
    if (visible) {
      mEngine.mHiddenLayers.remove(mName);
    } else {
      mEngine.mHiddenLayers.add(mName);
    }
  }
}

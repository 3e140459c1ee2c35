// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a layer of the loaded map, by name; the null one is no layer.
package com.renlevex.libVisioMove;

public class VgLayerRefPtr {
  private static final VgLayerRefPtr NULL = new VgLayerRefPtr(null);
  final String mName;

  VgLayerRefPtr(String name) {
    mName = name;
  }

  public static VgLayerRefPtr getNull() {
    return NULL;
  }

  public boolean isValid() {
    return mName != null;
  }
}

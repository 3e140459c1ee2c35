// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the layers of the loaded map.
package com.renlevex.libVisioMove;

public class VgLayerManager {
  private final VgIEngine mEngine;

  VgLayerManager(VgIEngine engine) {
    mEngine = engine;
  }

  /** The layer of that name; the null layer when the map has none such. */
  public VgLayerRefPtr editLayer(String name) {
    return mEngine.mMap != null && mEngine.mMap.mLayers.containsKey(name) ? new VgLayerRefPtr(mEngine, name) : VgLayerRefPtr.getNull();
  }

  public VgLayerVector editLayers() {
    VgLayerVector layers = new VgLayerVector();
    if (mEngine.mMap != null) {
      for (String name : mEngine.mMap.mLayers.keySet()) {
        layers.add(new VgLayerRefPtr(mEngine, name));
      }
    }
    return layers;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the modules of the loaded map, by name; none before a map is loaded.
package com.renlevex.libVisioMove;

public class VgIModuleManager {
  private final VgIEngine mEngine;

  VgIModuleManager(VgIEngine engine) {
    mEngine = engine;
  }

  /** "Map", "3D", "Routing" or "Navigation"; null for other names or while no map is loaded. */
  public VgIModule queryModule(String name) {
    return mEngine.mMap == null ? null : mEngine.mModules.get(name);
  }
}

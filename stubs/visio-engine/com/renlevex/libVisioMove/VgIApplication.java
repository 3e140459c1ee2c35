// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the engine and its modules behind one map view.
package com.renlevex.libVisioMove;

public class VgIApplication {
  private final VgIEngine mEngine = new VgIEngine(this);
  private final VgIModuleManager mModuleManager = new VgIModuleManager(mEngine);

  public VgIEngine editEngine() {
    return mEngine;
  }

  public VgIModuleManager editModuleManager() {
    return mModuleManager;
  }
}

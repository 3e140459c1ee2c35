// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): casts of modules to their kind.
package com.renlevex.libVisioMove;

public class libVisioMove {
  public static VgIMapModule castToIMapModule(VgIModule module) {
    return module instanceof VgIMapModule ? (VgIMapModule) module : null;
  }

  public static VgIRoutingModule castToIRoutingModule(VgIModule module) {
    return module instanceof VgIRoutingModule ? (VgIRoutingModule) module : null;
  }

  public static VgINavigationModule castToINavigationModule(VgIModule module) {
    return module instanceof VgINavigationModule ? (VgINavigationModule) module : null;
  }

  public static VgI3DModule castToI3DModule(VgIModule module) {
    return module instanceof VgI3DModule ? (VgI3DModule) module : null;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a module of the engine, looked up by name.
package com.renlevex.libVisioMove;

public class VgIModule {
  final VgIEngine mEngine;

  VgIModule(VgIEngine engine) {
    mEngine = engine;
  }
}

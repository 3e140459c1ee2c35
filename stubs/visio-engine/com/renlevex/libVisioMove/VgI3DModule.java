// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the 3D module (nothing of it is called).
package com.renlevex.libVisioMove;

public class VgI3DModule extends VgIModule {
  VgI3DModule(VgIEngine engine) {
    super(engine);
  }
}

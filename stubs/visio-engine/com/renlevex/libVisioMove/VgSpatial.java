// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): an object of the scene.
package com.renlevex.libVisioMove;

public class VgSpatial {
  public VgPoint asPoint() {
    return null;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): animation loop modes.
package com.renlevex.libVisioMove;

public class VgLoopModes {
  public static String getMscLoop() {
    return "loop";
  }
}

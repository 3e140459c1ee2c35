// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): animation channels.
package com.renlevex.libVisioMove;

public class VgAnimationChannels {
  public static String getMscLocalPositionChannel() {
    return "localPosition";
  }
}

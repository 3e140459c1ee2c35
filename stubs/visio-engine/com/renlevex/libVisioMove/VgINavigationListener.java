// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): follows a navigation: its current instruction and
// the position reported on it.
package com.renlevex.libVisioMove;

public class VgINavigationListener {
  public VgINavigationListener() {
  }

  public void notifyNewInstruction(VgINavigationConstRefPtr navigation, long instructionIndex) {
  }

  public void notifyPositionUpdated(VgINavigationConstRefPtr navigation, VgPosition position, double angleFromPath) {
  }
}

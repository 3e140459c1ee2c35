// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): receives a computed navigation.
package com.renlevex.libVisioMove;

public class VgINavigationCallback {
  public VgINavigationCallback() {
  }

  public boolean notifyNavigationComputed(VgNavigationRequestStatus status, VgINavigationRefPtr navigation) {
    return true;
  }
}

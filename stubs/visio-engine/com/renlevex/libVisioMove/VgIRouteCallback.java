// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): receives a computed route.
package com.renlevex.libVisioMove;

public class VgIRouteCallback {
  public VgIRouteCallback() {
  }

  public void notifyRouteComputed(VgRouteRequestStatus status, VgIRouteRefPtr route) {
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a computed route.
package com.renlevex.libVisioMove;

public class VgIRouteRefPtr {
  private final VgIRoute mRoute;

  VgIRouteRefPtr(VgIRoute route) {
    mRoute = route;
  }

  public VgIRoute get() {
    return mRoute;
  }

  /** Length in metres. */
  public double getLength() {
    return mRoute.mLength;
  }

  /** Duration in seconds. */
  public double getDuration() {
    return mRoute.mDuration;
  }
}

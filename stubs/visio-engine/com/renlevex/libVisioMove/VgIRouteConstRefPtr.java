// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a read-only reference to a computed route.
package com.renlevex.libVisioMove;

public class VgIRouteConstRefPtr {
  final VgIRoute mRoute;

  public VgIRouteConstRefPtr(VgIRoute route) {
    mRoute = route;
  }
}

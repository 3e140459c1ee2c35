// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a route callback.
package com.renlevex.libVisioMove;

public class VgIRouteCallbackRefPtr {
  final VgIRouteCallback mCallback;

  public VgIRouteCallbackRefPtr(VgIRouteCallback callback) {
    mCallback = callback;
  }
}

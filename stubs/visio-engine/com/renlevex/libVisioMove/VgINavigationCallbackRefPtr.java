// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a navigation callback.
package com.renlevex.libVisioMove;

public class VgINavigationCallbackRefPtr {
  final VgINavigationCallback mCallback;

  public VgINavigationCallbackRefPtr(VgINavigationCallback callback) {
    mCallback = callback;
  }
}

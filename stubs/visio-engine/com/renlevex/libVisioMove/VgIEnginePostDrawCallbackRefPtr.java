// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a post-draw callback.
package com.renlevex.libVisioMove;

public class VgIEnginePostDrawCallbackRefPtr {
  final VgIEnginePostDrawCallback mCallback;

  public VgIEnginePostDrawCallbackRefPtr(VgIEnginePostDrawCallback callback) {
    mCallback = callback;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to an animation callback.
package com.renlevex.libVisioMove;

public class VgIAnimationCallbackRefPtr {
  private static final VgIAnimationCallbackRefPtr NULL = new VgIAnimationCallbackRefPtr();

  public static VgIAnimationCallbackRefPtr getNull() {
    return NULL;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): called after each frame, on the view's render thread.
package com.renlevex.libVisioMove;

public class VgIEnginePostDrawCallback {
  public VgIEnginePostDrawCallback() {
  }

  public void postDraw(VgIEngineContext context) {
  }
}

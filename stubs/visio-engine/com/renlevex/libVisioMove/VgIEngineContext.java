// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): what a post-draw callback is handed.
package com.renlevex.libVisioMove;

public class VgIEngineContext {
  VgIEngineContext() {
  }
}

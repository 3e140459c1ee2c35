// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a marker shown by a point.
package com.renlevex.libVisioMove;

public class VgMarker {
  public VgTextMarker asTextMarker() {
    return null;
  }
}

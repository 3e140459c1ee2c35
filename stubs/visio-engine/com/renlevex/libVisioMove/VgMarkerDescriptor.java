// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): what a marker of a point shows.
package com.renlevex.libVisioMove;

public class VgMarkerDescriptor {
  VgMarker instantiate() {
    return new VgMarker();
  }
}

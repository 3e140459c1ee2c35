// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a routing node, invalid when none
// was found.
package com.renlevex.libVisioMove;

public class VgIRoutingNodeRefPtr {
  final VgMapData.Node mNode;

  VgIRoutingNodeRefPtr(VgMapData.Node node) {
    mNode = node;
  }

  public boolean isValid() {
    return mNode != null;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): how a routing node is looked up from a position.
package com.renlevex.libVisioMove;

public class VgIRoutingNodeParameters {
  String mLayerName = "";
  VgIRoutingNodeOption mOption = VgIRoutingNodeOption.eRoutingNodeOptionsAnyNode;

  public VgIRoutingNodeParameters() {
  }

  public void setMLayerName(String layerName) {
    mLayerName = layerName;
  }

  public void setMOption(VgIRoutingNodeOption option) {
    mOption = option;
  }
}

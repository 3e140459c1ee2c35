// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): how a routing node is looked up from a position.
package com.renlevex.libVisioMove;

public final class VgIRoutingNodeOption {
  public final static VgIRoutingNodeOption eRoutingNodeOptionsAnyNode = new VgIRoutingNodeOption(0);

  private final int swigValue;

  private VgIRoutingNodeOption(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}

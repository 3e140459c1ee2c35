// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): how a routing node is looked up from a position.
package com.renlevex.libVisioMove;

public final class VgIRoutingNodeOption {
  public final static VgIRoutingNodeOption eRoutingNodeOptionsAnyNode = new VgIRoutingNodeOption("eRoutingNodeOptionsAnyNode", 0);

  private final String swigName;
  private final int swigValue;

  private VgIRoutingNodeOption(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }
}

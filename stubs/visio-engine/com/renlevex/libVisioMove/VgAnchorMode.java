// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): where a point's marker is anchored.
package com.renlevex.libVisioMove;

public final class VgAnchorMode {
  public final static VgAnchorMode eVgBottomCenter = new VgAnchorMode("eVgBottomCenter", 0);

  private final String swigName;
  private final int swigValue;

  private VgAnchorMode(String swigName, int swigValue) {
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

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): where a point's marker is anchored.
package com.renlevex.libVisioMove;

public final class VgAnchorMode {
  public final static VgAnchorMode eVgBottomCenter = new VgAnchorMode(0);

  private final int swigValue;

  private VgAnchorMode(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}

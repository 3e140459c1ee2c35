// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): how a point's markers scale.
package com.renlevex.libVisioMove;

public final class VgSizePolicy {
  public final static VgSizePolicy eVgSizePolicyConstantScale = new VgSizePolicy(0);

  private final int swigValue;

  private VgSizePolicy(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}

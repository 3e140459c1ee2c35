// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): how a point's markers scale.
package com.renlevex.libVisioMove;

public final class VgSizePolicy {
  public final static VgSizePolicy eVgSizePolicyConstantScale = new VgSizePolicy("eVgSizePolicyConstantScale", 0);

  private final String swigName;
  private final int swigValue;

  private VgSizePolicy(String swigName, int swigValue) {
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

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the kind of geometry a route is converted to.
package com.renlevex.libVisioMove;

public final class VgIRouteConverterType {
  public final static VgIRouteConverterType e2D = new VgIRouteConverterType("e2D", 0);

  private final String swigName;
  private final int swigValue;

  private VgIRouteConverterType(String swigName, int swigValue) {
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

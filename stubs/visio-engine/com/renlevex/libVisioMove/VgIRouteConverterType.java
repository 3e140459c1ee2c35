// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the kind of geometry a route is converted to.
package com.renlevex.libVisioMove;

public final class VgIRouteConverterType {
  public final static VgIRouteConverterType e2D = new VgIRouteConverterType(0);

  private final int swigValue;

  private VgIRouteConverterType(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}

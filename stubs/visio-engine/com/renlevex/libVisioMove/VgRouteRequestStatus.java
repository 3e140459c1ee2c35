// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): outcome of a route request.
package com.renlevex.libVisioMove;

public final class VgRouteRequestStatus {
  public final static VgRouteRequestStatus eSuccess = new VgRouteRequestStatus("eSuccess", 0);
  public final static VgRouteRequestStatus eError = new VgRouteRequestStatus("eError", 1);

  private final String swigName;
  private final int swigValue;

  private VgRouteRequestStatus(String swigName, int swigValue) {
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

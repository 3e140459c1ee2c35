// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): outcome of a route request.
package com.renlevex.libVisioMove;

public final class VgRouteRequestStatus {
  public final static VgRouteRequestStatus eSuccess = new VgRouteRequestStatus(0);
  public final static VgRouteRequestStatus eError = new VgRouteRequestStatus(1);

  private final int swigValue;

  private VgRouteRequestStatus(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}

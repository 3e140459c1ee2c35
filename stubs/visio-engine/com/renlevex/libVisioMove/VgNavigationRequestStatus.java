// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): outcome of a navigation request.
package com.renlevex.libVisioMove;

public final class VgNavigationRequestStatus {
  public final static VgNavigationRequestStatus eSuccess = new VgNavigationRequestStatus(0);
  public final static VgNavigationRequestStatus eError = new VgNavigationRequestStatus(1);

  private final int swigValue;

  private VgNavigationRequestStatus(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): outcome of a navigation request.
package com.renlevex.libVisioMove;

public final class VgNavigationRequestStatus {
  public final static VgNavigationRequestStatus eSuccess = new VgNavigationRequestStatus("eSuccess", 0);
  public final static VgNavigationRequestStatus eError = new VgNavigationRequestStatus("eError", 1);

  private final String swigName;
  private final int swigValue;

  private VgNavigationRequestStatus(String swigName, int swigValue) {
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

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the engine's last error.
package com.renlevex.libVisioMove;

public final class VgErrorCode {
  public final static VgErrorCode eSuccess = new VgErrorCode("eSuccess", 0);
  public final static VgErrorCode eLicenseRefused = new VgErrorCode("eLicenseRefused", 1);
  public final static VgErrorCode eFileNotFound = new VgErrorCode("eFileNotFound", 2);
  public final static VgErrorCode eInvalidConfiguration = new VgErrorCode("eInvalidConfiguration", 3);
  public final static VgErrorCode eInvalidDataset = new VgErrorCode("eInvalidDataset", 4);

  private final String swigName;
  private final int swigValue;

  private VgErrorCode(String swigName, int swigValue) {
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

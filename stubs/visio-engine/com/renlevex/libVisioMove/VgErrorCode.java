// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the engine's last error.
package com.renlevex.libVisioMove;

public final class VgErrorCode {
  public final static VgErrorCode eSuccess = new VgErrorCode(0);
  public final static VgErrorCode eLicenseRefused = new VgErrorCode(1);
  public final static VgErrorCode eFileNotFound = new VgErrorCode(2);
  public final static VgErrorCode eInvalidConfiguration = new VgErrorCode(3);
  public final static VgErrorCode eInvalidDataset = new VgErrorCode(4);

  private final int swigValue;

  private VgErrorCode(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}

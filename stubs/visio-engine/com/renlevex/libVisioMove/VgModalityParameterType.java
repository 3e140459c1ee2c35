// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): navigation thresholds of a modality.
package com.renlevex.libVisioMove;

public final class VgModalityParameterType {
  public final static VgModalityParameterType eStraightAngleThreshold = new VgModalityParameterType(0);
  public final static VgModalityParameterType eDistanceFromCouloirThreshold = new VgModalityParameterType(1);
  public final static VgModalityParameterType eNearPlacesThreshold = new VgModalityParameterType(2);

  private final int swigValue;

  private VgModalityParameterType(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}

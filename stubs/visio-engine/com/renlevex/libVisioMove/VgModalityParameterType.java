// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): navigation thresholds of a modality.
package com.renlevex.libVisioMove;

public final class VgModalityParameterType {
  public final static VgModalityParameterType eStraightAngleThreshold = new VgModalityParameterType("eStraightAngleThreshold", 0);
  public final static VgModalityParameterType eDistanceFromCouloirThreshold = new VgModalityParameterType("eDistanceFromCouloirThreshold", 1);
  public final static VgModalityParameterType eNearPlacesThreshold = new VgModalityParameterType("eNearPlacesThreshold", 2);

  private final String swigName;
  private final int swigValue;

  private VgModalityParameterType(String swigName, int swigValue) {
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

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a navigation request on a computed route.
package com.renlevex.libVisioMove;

public class VgINavigationRequestParameters {
  final VgINavigationCallbackRefPtr mCallback;
  final VgIRouteRefPtr mRoute;
  private final VgModalityParametersMap mModalityParameters = new VgModalityParametersMap();
  private boolean mMergeFloorChangeInstructions;

  public VgINavigationRequestParameters(long id, VgINavigationCallbackRefPtr callback, VgIRouteRefPtr route) {
    mCallback = callback;
    mRoute = route;
  }

  public VgModalityParametersMap getMModalityParameters() {
    return mModalityParameters;
  }

  public boolean getMMergeFloorChangeInstructions() {
    return mMergeFloorChangeInstructions;
  }

  public void setMMergeFloorChangeInstructions(boolean merge) {
    mMergeFloorChangeInstructions = merge;
  }

  /** A pedestrian threshold, or its default when none was set. */
  float pedestrian(VgModalityParameterType type, float defaultValue) {
    VgNavigationModalityParametersMap values = mModalityParameters.mValues.get(VgMapData.PEDESTRIAN);
    return values == null ? defaultValue : values.get(type, defaultValue);
  }
}

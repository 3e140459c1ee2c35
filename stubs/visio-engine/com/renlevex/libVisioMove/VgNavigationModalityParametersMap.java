// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): navigation thresholds of one modality.
package com.renlevex.libVisioMove;

import java.util.HashMap;

public class VgNavigationModalityParametersMap {
  final HashMap<VgModalityParameterType, Float> mValues = new HashMap<>();

  public VgNavigationModalityParametersMap() {
  }

  public void set(VgModalityParameterType type, float value) {
    mValues.put(type, value);
  }

  float get(VgModalityParameterType type, float defaultValue) {
    Float value = mValues.get(type);
    return value == null ? defaultValue : value;
  }
}

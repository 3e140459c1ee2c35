// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): navigation thresholds by modality name.
package com.renlevex.libVisioMove;

import java.util.HashMap;

public class VgModalityParametersMap {
  final HashMap<String, VgNavigationModalityParametersMap> mValues = new HashMap<>();

  public void set(String modality, VgNavigationModalityParametersMap parameters) {
    mValues.put(modality, parameters);
  }
}

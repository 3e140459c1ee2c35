// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): makes route converters.
package com.renlevex.libVisioMove;

public class VgIRouteConverterFactory {
  public VgIRouteConverter createConverter(VgIRouteConverterType type) {
    return new VgIRouteConverter();
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a route request: origin, destinations in order,
// the callback that gets the result, and the modalities the route may not use (such as "stairs").
package com.renlevex.libVisioMove;

public class VgIRouteRequestParameters {
  VgIRoutingNodeRefPtr mOrigin;
  VgIRoutingNodeRefPtrVector mDestinations = new VgIRoutingNodeRefPtrVector();
  VgIRouteCallbackRefPtr mCallback;
  VgStringVector mExcludedModalities = new VgStringVector();

  public VgIRouteRequestParameters() {
  }

  public void setMOrigin(VgIRoutingNodeRefPtr origin) {
    mOrigin = origin;
  }

  public VgIRoutingNodeRefPtrVector getMDestinations() {
    return mDestinations;
  }

  public void setMDestinations(VgIRoutingNodeRefPtrVector destinations) {
    mDestinations = destinations;
  }

  public void setMCallback(VgIRouteCallbackRefPtr callback) {
    mCallback = callback;
  }

  public VgStringVector getMExcludedModalities() {
    return mExcludedModalities;
  }
}

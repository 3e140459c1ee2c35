// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the navigation module: instructions along a route
// and places near a position.
package com.renlevex.libVisioMove;

public class VgINavigationModule extends VgIModule {
  VgINavigationModule(VgIEngine engine) {
    super(engine);
  }

  /** Builds the navigation and hands it to the request's callback before returning. */
  public void computeNavigation(VgINavigationRequestParameters parameters) {
    VgIRoute route = parameters.mRoute == null ? null : parameters.mRoute.get();
    VgINavigation navigation = route == null ? null : new VgINavigation(mEngine.mMap, route, parameters);
    parameters.mCallback.mCallback.notifyNavigationComputed(
        navigation != null ? VgNavigationRequestStatus.eSuccess : VgNavigationRequestStatus.eError, new VgINavigationRefPtr(navigation));
  }

  /** Places whose centre lies within the threshold of the position, on the parameters' layer, nearest first. */
  public VgNearPlaceVector queryNearPlaces(VgPosition position, VgNearPlacesParameters parameters) {
    VgPosition p = mEngine.mMap.toScene(position);
    return mEngine.mMap.nearPlaces(p.getMXOrLongitude(), p.getMYOrLatitude(), parameters.mLayerName, parameters.mDistanceThreshold);
  }
}

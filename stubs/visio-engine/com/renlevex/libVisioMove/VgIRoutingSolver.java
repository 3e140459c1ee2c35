// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): finds routing nodes and computes routes on the
// loaded map's graph.
package com.renlevex.libVisioMove;

import java.util.ArrayList;

public class VgIRoutingSolver {
  private final VgIEngine mEngine;

  VgIRoutingSolver(VgIEngine engine) {
    mEngine = engine;
  }

  /** The node that stands for the place. */
  public VgIRoutingNodeRefPtr getRoutingNode(String placeId) {
    return new VgIRoutingNodeRefPtr(placeId == null ? null : mEngine.mMap.nodeOfPlace(placeId));
  }

  /** The node nearest to the position, on the parameters' layer when one is named. */
  public VgIRoutingNodeRefPtr getRoutingNode(VgPosition position, VgIRoutingNodeParameters parameters) {
    VgPosition p = mEngine.mMap.toScene(position);
    return new VgIRoutingNodeRefPtr(mEngine.mMap.nearestNode(p.getMXOrLongitude(), p.getMYOrLatitude(), parameters.mLayerName));
  }

  /** Computes the route and hands it to the request's callback before returning. */
  public boolean computeRoute(VgIRouteRequestParameters parameters) {
    VgIRoute route = null;
    ArrayList<VgMapData.Node> destinations = new ArrayList<>();
    for (VgIRoutingNodeRefPtr destination : parameters.mDestinations.mItems) {
      destinations.add(destination.mNode);
    }
    if (parameters.mOrigin != null && parameters.mOrigin.isValid() && !destinations.isEmpty() && !destinations.contains(null)) {
      route = mEngine.mMap.route(parameters.mOrigin.mNode, destinations, parameters.mExcludedModalities.mItems);
    }
    if (parameters.mCallback != null) {
      parameters.mCallback.mCallback.notifyRouteComputed(route != null ? VgRouteRequestStatus.eSuccess : VgRouteRequestStatus.eError,
          new VgIRouteRefPtr(route));
    }
    return route != null;
  }
}

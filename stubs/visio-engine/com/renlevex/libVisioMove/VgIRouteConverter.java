// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): turns a route into lines: one geometry per run of
// the route on one layer, one line per edge.
package com.renlevex.libVisioMove;

public class VgIRouteConverter {
  public void convertRoute(VgIRouteConstRefPtr route, VgIRouteGeometryDescriptorVector geometries) {
    VgIRoute r = route.mRoute;
    VgIRouteGeometryDescriptor geometry = null;
    for (int i = 1; i < r.mPoints.size(); i++) {
      if (!r.mLayers.get(i).equals(r.mLayers.get(i - 1))) {
        continue;
      }
      if (geometry == null || !geometry.mLayerName.equals(r.mLayers.get(i))) {
        geometry = new VgIRouteGeometryDescriptor(r.mLayers.get(i));
        geometries.add(geometry);
      }
      VgLineDescriptorRefPtr line = VgLineDescriptor.create();
      VgPositionVector positions = new VgPositionVector();
      positions.add(new VgPosition(r.mPoints.get(i - 1)));
      positions.add(new VgPosition(r.mPoints.get(i)));
      line.setMPositions(positions);
      geometry.mLineDescriptors.add(line);
    }
  }
}

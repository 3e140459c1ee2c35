// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the lines of a route on one layer.
package com.renlevex.libVisioMove;

public class VgIRouteGeometryDescriptor {
  final String mLayerName;
  final VgLineDescriptorVector mLineDescriptors = new VgLineDescriptorVector();

  VgIRouteGeometryDescriptor(String layerName) {
    mLayerName = layerName;
  }

  public String getMLayerName() {
    return mLayerName;
  }

  public VgLineDescriptorVector getMLineDescriptors() {
    return mLineDescriptors;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the geometry of a converted route, one per layer section.
package com.renlevex.libVisioMove;

public class VgIRouteGeometryDescriptorVector extends VgList<VgIRouteGeometryDescriptor> {
}

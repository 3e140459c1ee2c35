// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the markers of a point.
package com.renlevex.libVisioMove;

public class VgMarkerDescriptorVector extends VgList<VgMarkerDescriptorRefPtr> {
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the scene objects a query found.
package com.renlevex.libVisioMove;

public class VgSpatialList extends VgList<VgSpatial> {
}

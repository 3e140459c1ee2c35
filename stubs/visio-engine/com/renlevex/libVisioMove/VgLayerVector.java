// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the layers of the loaded map.
package com.renlevex.libVisioMove;

public class VgLayerVector extends VgList<VgLayerRefPtr> {
}

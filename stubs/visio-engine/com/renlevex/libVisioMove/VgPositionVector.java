// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): positions.
package com.renlevex.libVisioMove;

public class VgPositionVector extends VgList<VgPosition> {
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): places near a position, nearest first.
package com.renlevex.libVisioMove;

public class VgNearPlaceVector extends VgList<VgNearPlace> {
}

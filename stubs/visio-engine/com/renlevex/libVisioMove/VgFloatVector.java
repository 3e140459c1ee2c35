// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the widths of a line.
package com.renlevex.libVisioMove;

public class VgFloatVector extends VgList<Float> {
}

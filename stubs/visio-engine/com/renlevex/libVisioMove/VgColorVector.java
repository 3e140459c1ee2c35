// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the colours of a line.
package com.renlevex.libVisioMove;

public class VgColorVector extends VgList<VgColor> {
}

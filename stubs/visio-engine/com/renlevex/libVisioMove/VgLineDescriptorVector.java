// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): lines of a converted route.
package com.renlevex.libVisioMove;

public class VgLineDescriptorVector extends VgList<VgLineDescriptorRefPtr> {
}

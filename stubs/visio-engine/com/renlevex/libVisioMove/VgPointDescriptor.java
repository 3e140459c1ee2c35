// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): makes point descriptors.
package com.renlevex.libVisioMove;

public class VgPointDescriptor {
  public static VgPointDescriptorRefPtr create() {
    return new VgPointDescriptorRefPtr();
  }
}

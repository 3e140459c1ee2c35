// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): makes line descriptors.
package com.renlevex.libVisioMove;

public class VgLineDescriptor {
  public static VgLineDescriptorRefPtr create() {
    return new VgLineDescriptorRefPtr();
  }
}

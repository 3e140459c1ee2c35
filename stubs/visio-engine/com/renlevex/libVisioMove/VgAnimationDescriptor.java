// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): makes animation descriptors.
package com.renlevex.libVisioMove;

public class VgAnimationDescriptor {
  public static VgAnimationDescriptorRefPtr create() {
    return new VgAnimationDescriptorRefPtr();
  }
}

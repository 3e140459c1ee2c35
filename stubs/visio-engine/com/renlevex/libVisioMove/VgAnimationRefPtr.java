// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): an animation; starting it only marks it as running.
package com.renlevex.libVisioMove;

public class VgAnimationRefPtr {
  final VgAnimationDescriptorRefPtr mDescriptor;
  boolean mRunning;

  VgAnimationRefPtr(VgAnimationDescriptorRefPtr descriptor) {
    mDescriptor = descriptor;
  }

  public void start() {
    mRunning = true;
  }
}

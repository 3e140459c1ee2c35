// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): an animation to instantiate.
package com.renlevex.libVisioMove;

public class VgAnimationDescriptorRefPtr {
  float mDuration;
  VgIAnimationCallbackRefPtr mCallback;
  String mLoopMode;
  final VgFunctorDescriptorMap mFunctorDescriptors = new VgFunctorDescriptorMap();

  VgAnimationDescriptorRefPtr() {
  }

  public void setMDuration(float duration) {
    mDuration = duration;
  }

  public void setMCallback(VgIAnimationCallbackRefPtr callback) {
    mCallback = callback;
  }

  public void setMLoopMode(String loopMode) {
    mLoopMode = loopMode;
  }

  public VgFunctorDescriptorMap getMFunctorDescriptors() {
    return mFunctorDescriptors;
  }
}

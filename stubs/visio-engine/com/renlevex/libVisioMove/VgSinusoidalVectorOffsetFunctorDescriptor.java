// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): an offset that swings along a vector (a bobbing marker).
package com.renlevex.libVisioMove;

public class VgSinusoidalVectorOffsetFunctorDescriptor extends VgFunctorDescriptor {
  double mStartPhase;
  double mEndPhase;
  float[] mBaseVector = new float[3];
  float[] mVector = new float[3];

  public static VgSinusoidalVectorOffsetFunctorDescriptorRefPtr create() {
    return new VgSinusoidalVectorOffsetFunctorDescriptorRefPtr(new VgSinusoidalVectorOffsetFunctorDescriptor());
  }
}

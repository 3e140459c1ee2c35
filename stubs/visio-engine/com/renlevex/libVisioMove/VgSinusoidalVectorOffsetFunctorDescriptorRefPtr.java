// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a sinusoidal offset.
package com.renlevex.libVisioMove;

public class VgSinusoidalVectorOffsetFunctorDescriptorRefPtr {
  private final VgSinusoidalVectorOffsetFunctorDescriptor mDescriptor;

  VgSinusoidalVectorOffsetFunctorDescriptorRefPtr(VgSinusoidalVectorOffsetFunctorDescriptor descriptor) {
    mDescriptor = descriptor;
  }

  public VgSinusoidalVectorOffsetFunctorDescriptor get() {
    return mDescriptor;
  }

  public void setMStartPhase(double phase) {
    mDescriptor.mStartPhase = phase;
  }

  public void setMEndPhase(double phase) {
    mDescriptor.mEndPhase = phase;
  }

  public void setMBaseVector(float[] vector) {
    mDescriptor.mBaseVector = vector.clone();
  }

  public void setMVector(float[] vector) {
    mDescriptor.mVector = vector.clone();
  }
}

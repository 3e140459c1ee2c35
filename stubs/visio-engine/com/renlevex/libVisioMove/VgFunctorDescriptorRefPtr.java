// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a functor descriptor.
package com.renlevex.libVisioMove;

public class VgFunctorDescriptorRefPtr {
  final VgFunctorDescriptor mDescriptor;

  public VgFunctorDescriptorRefPtr(VgFunctorDescriptor descriptor) {
    mDescriptor = descriptor;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a marker descriptor.
package com.renlevex.libVisioMove;

public class VgMarkerDescriptorRefPtr {
  private static final VgMarkerDescriptorRefPtr NULL = new VgMarkerDescriptorRefPtr(null);
  final VgMarkerDescriptor mDescriptor;

  VgMarkerDescriptorRefPtr(VgMarkerDescriptor descriptor) {
    mDescriptor = descriptor;
  }

  public static VgMarkerDescriptorRefPtr getNull() {
    return NULL;
  }
}

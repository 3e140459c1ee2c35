// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to an icon marker descriptor.
package com.renlevex.libVisioMove;

public class VgIconMarkerDescriptorRefPtr extends VgMarkerDescriptorRefPtr {
  VgIconMarkerDescriptorRefPtr(VgIconMarkerDescriptor descriptor) {
    super(descriptor);
  }

  public void setMIcon(VgITextureRefPtr icon) {
    ((VgIconMarkerDescriptor) mDescriptor).mIcon = icon;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): an icon marker: the texture it shows.
package com.renlevex.libVisioMove;

public class VgIconMarkerDescriptor extends VgMarkerDescriptor {
  VgITextureRefPtr mIcon = VgITextureRefPtr.getNull();

  public static VgIconMarkerDescriptorRefPtr create() {
    return new VgIconMarkerDescriptorRefPtr(new VgIconMarkerDescriptor());
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a text marker descriptor.
package com.renlevex.libVisioMove;

public class VgTextMarkerDescriptorRefPtr {
  private final VgTextMarkerDescriptor mDescriptor;

  VgTextMarkerDescriptorRefPtr(VgTextMarkerDescriptor descriptor) {
    mDescriptor = descriptor;
  }

  public VgTextMarkerDescriptor get() {
    return mDescriptor;
  }

  public void setMText(String text) {
    mDescriptor.mText = text;
  }

  public void setMColor(VgColor color) {
    mDescriptor.mColor = color;
  }
}

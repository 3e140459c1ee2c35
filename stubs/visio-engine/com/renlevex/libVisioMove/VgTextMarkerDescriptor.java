// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a text marker: text and colour.
package com.renlevex.libVisioMove;

public class VgTextMarkerDescriptor extends VgMarkerDescriptor {
  String mText = "";
  VgColor mColor = new VgColor(0f, 0f, 0f);

  public static VgTextMarkerDescriptorRefPtr create() {
    return new VgTextMarkerDescriptorRefPtr(new VgTextMarkerDescriptor());
  }

  @Override
  VgMarker instantiate() {
    return new VgTextMarker(mText, mColor);
  }
}

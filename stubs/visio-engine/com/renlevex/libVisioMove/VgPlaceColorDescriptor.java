// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the colours a place is shown in.
package com.renlevex.libVisioMove;

public class VgPlaceColorDescriptor {
  VgColor mTopColor;
  VgColor mBottomColor;

  public VgPlaceColorDescriptor() {
  }

  public void setMTopColor(VgColor color) {
    mTopColor = color;
  }

  public void setMBottomColor(VgColor color) {
    mBottomColor = color;
  }
}

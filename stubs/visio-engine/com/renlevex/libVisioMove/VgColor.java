// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a colour (red, green, blue in 0..1).
package com.renlevex.libVisioMove;

public class VgColor {
  final float mRed;
  final float mGreen;
  final float mBlue;

  public VgColor(float red, float green, float blue) {
    mRed = red;
    mGreen = green;
    mBlue = blue;
  }
}

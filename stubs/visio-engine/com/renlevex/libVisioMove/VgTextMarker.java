// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a text marker shown by a point (a place's name).
package com.renlevex.libVisioMove;

public class VgTextMarker extends VgMarker {
  String mText;
  private final VgColor mColor;

  VgTextMarker(String text, VgColor color) {
    mText = text;
    mColor = color;
  }

  @Override
  public VgTextMarker asTextMarker() {
    return this;
  }

  public VgColor getColor() {
    return mColor;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a line to instantiate: positions, widths, colours.
package com.renlevex.libVisioMove;

public class VgLineDescriptorRefPtr {
  VgPositionVector mPositions = new VgPositionVector();
  final VgFloatVector mWidths = new VgFloatVector();
  final VgColorVector mColors = new VgColorVector();
  boolean mHaveCaps;

  VgLineDescriptorRefPtr() {
  }

  public void setMPositions(VgPositionVector positions) {
    mPositions = positions;
  }

  public VgFloatVector getMWidths() {
    return mWidths;
  }

  public VgColorVector getMColors() {
    return mColors;
  }

  public void setMHaveCaps(boolean haveCaps) {
    mHaveCaps = haveCaps;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a link between layers the app placed.
package com.renlevex.libVisioMove;

public class VgLinkRefPtr {
  boolean mVisible = true;

  public void setVisible(boolean visible) {
    mVisible = visible;
  }
}

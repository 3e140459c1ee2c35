// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a place listener.
package com.renlevex.libVisioMove;

public class VgIPlaceListenerRefPtr {
  final VgIPlaceListener mListener;

  public VgIPlaceListenerRefPtr(VgIPlaceListener listener) {
    mListener = listener;
  }
}

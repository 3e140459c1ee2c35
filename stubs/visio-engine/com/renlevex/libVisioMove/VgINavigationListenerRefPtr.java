// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a navigation listener.
package com.renlevex.libVisioMove;

public class VgINavigationListenerRefPtr {
  final VgINavigationListener mListener;

  public VgINavigationListenerRefPtr(VgINavigationListener listener) {
    mListener = listener;
  }

  public void notifyNewInstruction(VgINavigationConstRefPtr navigation, long instructionIndex) {
    mListener.notifyNewInstruction(navigation, instructionIndex);
  }
}

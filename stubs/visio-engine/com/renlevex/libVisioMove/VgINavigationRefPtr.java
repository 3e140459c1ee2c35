// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a navigation; invalid when none was
// computed.
package com.renlevex.libVisioMove;

public class VgINavigationRefPtr {
  private final VgINavigation mNavigation;

  VgINavigationRefPtr(VgINavigation navigation) {
    mNavigation = navigation;
  }

  public VgINavigationRefPtr(VgINavigationRefPtr other) {
    mNavigation = other.mNavigation;
  }

  public VgINavigation get() {
    return mNavigation;
  }

  public boolean isValid() {
    return mNavigation != null;
  }

  public long getNumInstructions() {
    return mNavigation.mInstructions.size();
  }

  public VgINavigationInstructionConstRefPtr getInstruction(long index) {
    return mNavigation.instruction(index);
  }

  /** Metres between the last reported position and the route. */
  public double getDistanceFromRoute() {
    return mNavigation.mDistanceFromRoute;
  }

  /** The listener is told the current instruction at once. */
  public void addListener(VgINavigationListenerRefPtr listener) {
    mNavigation.mListeners.add(listener);
    listener.mListener.notifyNewInstruction(new VgINavigationConstRefPtr(mNavigation), mNavigation.mCurrentInstruction);
  }

  /** Removes the listener added through any reference to the same listener object. */
  public void removeListener(VgINavigationListenerRefPtr listener) {
    mNavigation.mListeners.removeIf(l -> l.mListener == listener.mListener);
  }

  public void updateCurrentPosition(VgPosition position, double angle) {
    mNavigation.updateCurrentPosition(position, angle);
  }
}

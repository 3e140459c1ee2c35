// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a read-only reference to a navigation.
package com.renlevex.libVisioMove;

public class VgINavigationConstRefPtr {
  private VgINavigation mNavigation;

  public VgINavigationConstRefPtr(VgINavigation navigation) {
    mNavigation = navigation;
  }

  public VgINavigation get() {
    return mNavigation;
  }

  public void set(VgINavigation navigation) {
    mNavigation = navigation;
  }

  public long getNumInstructions() {
    return mNavigation.mInstructions.size();
  }

  public VgINavigationInstructionConstRefPtr getInstruction(long index) {
    return mNavigation.instruction(index);
  }

  public VgINavigationRequestParameters getRequestParameters() {
    return mNavigation.mParameters;
  }

  public long getCurrentInstructionIndex() {
    return mNavigation.mCurrentInstruction;
  }

  public VgPosition getClosestPositionOnRoute() {
    return new VgPosition(mNavigation.mClosestPosition);
  }
}

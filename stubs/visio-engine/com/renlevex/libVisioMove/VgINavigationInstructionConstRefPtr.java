// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a read-only reference to an instruction; invalid
// past the last one.
package com.renlevex.libVisioMove;

public class VgINavigationInstructionConstRefPtr {
  private final VgINavigationInstruction mInstruction;

  VgINavigationInstructionConstRefPtr(VgINavigationInstruction instruction) {
    mInstruction = instruction;
  }

  public boolean isValid() {
    return mInstruction != null;
  }

  public long getIndex() {
    return mInstruction.mIndex;
  }

  public VgManeuverType getManeuverType() {
    return mInstruction.mManeuverType;
  }

  /** Seconds. */
  public float getDuration() {
    return mInstruction.mDuration;
  }

  public String getLayer() {
    return mInstruction.mLayer;
  }

  public float getHeight() {
    return mInstruction.mHeight;
  }

  public String getModality() {
    return mInstruction.mModality;
  }

  public long getDestinationIndex() {
    return mInstruction.mDestinationIndex;
  }

  public VgNearPlaceVector getNearPlaces() {
    return mInstruction.mNearPlaces;
  }

  public VgPosition getPosition() {
    return new VgPosition(mInstruction.mPositions.get(0));
  }

  /** A copy of the instruction's positions, from where it begins to where it ends. */
  public VgPositionVector getInstructionPositions() {
    VgPositionVector positions = new VgPositionVector();
    for (VgPosition position : mInstruction.mPositions) {
      positions.add(new VgPosition(position));
    }
    return positions;
  }
}

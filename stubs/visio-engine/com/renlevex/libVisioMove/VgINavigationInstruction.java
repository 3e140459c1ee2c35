// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): one instruction of a navigation: a leg of the route
// and the maneuver at its end, or a start, arrival, waypoint or layer change.
package com.renlevex.libVisioMove;

import java.util.ArrayList;

public class VgINavigationInstruction {
  long mIndex;
  VgManeuverType mManeuverType;
  String mLayer;
  String mModality;
  float mHeight;
  float mDuration;
  long mDestinationIndex;
  final ArrayList<VgPosition> mPositions = new ArrayList<>();
  VgNearPlaceVector mNearPlaces = new VgNearPlaceVector();
}

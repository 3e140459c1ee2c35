// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a place near a position.
package com.renlevex.libVisioMove;

public class VgNearPlace {
  private final String mID;
  private final double mDistance;

  VgNearPlace(String id, double distance) {
    mID = id;
    mDistance = distance;
  }

  public String getMID() {
    return mID;
  }

  public double getMDistance() {
    return mDistance;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): told about taps on places.
package com.renlevex.libVisioMove;

public class VgIPlaceListener {
  public VgIPlaceListener() {
  }

  public void notifyMapDatabaseLoaded(VgIApplication application) {
  }

  public void notifyPlaceSelected(VgIApplication application, String placeId, VgPosition position) {
  }
}

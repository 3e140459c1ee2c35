// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a spatial reference system. The null one means
// geographic coordinates (longitude, latitude, altitude); the scene's one is the map's plane in metres.
package com.renlevex.libVisioMove;

public class VgSRSConstRefPtr {
  static final VgSRSConstRefPtr SCENE = new VgSRSConstRefPtr(true);
  private static final VgSRSConstRefPtr NULL = new VgSRSConstRefPtr(false);
  private final boolean mValid;

  private VgSRSConstRefPtr(boolean valid) {
    mValid = valid;
  }

  public static VgSRSConstRefPtr getNull() {
    return NULL;
  }

  boolean isValid() {
    return mValid;
  }
}

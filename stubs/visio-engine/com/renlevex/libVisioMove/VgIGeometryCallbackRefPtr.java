// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a reference to a callback on a geometry.
package com.renlevex.libVisioMove;

public class VgIGeometryCallbackRefPtr {
  private static final VgIGeometryCallbackRefPtr NULL = new VgIGeometryCallbackRefPtr();

  public static VgIGeometryCallbackRefPtr getNull() {
    return NULL;
  }
}

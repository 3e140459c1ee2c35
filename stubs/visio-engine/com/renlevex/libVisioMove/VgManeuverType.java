// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the maneuver of a navigation instruction; values index the instruction tables.
package com.renlevex.libVisioMove;

public final class VgManeuverType {
  public final static VgManeuverType eVgManeuverTypeUnknown = new VgManeuverType(0);
  public final static VgManeuverType eVgManeuverTypeGoStraight = new VgManeuverType(1);
  public final static VgManeuverType eVgManeuverTypeTurnGentleRight = new VgManeuverType(2);
  public final static VgManeuverType eVgManeuverTypeTurnGentleLeft = new VgManeuverType(3);
  public final static VgManeuverType eVgManeuverTypeTurnRight = new VgManeuverType(4);
  public final static VgManeuverType eVgManeuverTypeTurnLeft = new VgManeuverType(5);
  public final static VgManeuverType eVgManeuverTypeTurnSharpRight = new VgManeuverType(6);
  public final static VgManeuverType eVgManeuverTypeTurnSharpLeft = new VgManeuverType(7);
  public final static VgManeuverType eVgManeuverTypeUTurnRight = new VgManeuverType(8);
  public final static VgManeuverType eVgManeuverTypeUTurnLeft = new VgManeuverType(9);
  public final static VgManeuverType eVgManeuverTypeStart = new VgManeuverType(10);
  public final static VgManeuverType eVgManeuverTypeEnd = new VgManeuverType(11);
  public final static VgManeuverType eVgManeuverTypeGoUp = new VgManeuverType(12);
  public final static VgManeuverType eVgManeuverTypeGoDown = new VgManeuverType(13);
  public final static VgManeuverType eVgManeuverTypeChangeModality = new VgManeuverType(14);
  public final static VgManeuverType eVgManeuverTypeChangeLayer = new VgManeuverType(15);
  public final static VgManeuverType eVgManeuverTypeWaypoint = new VgManeuverType(16);
  public final static VgManeuverType eVgManeuverTypeMax = new VgManeuverType(17);

  private final int swigValue;

  private VgManeuverType(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}

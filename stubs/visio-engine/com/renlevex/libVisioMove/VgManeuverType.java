// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the maneuver of a navigation instruction; values index the instruction tables.
package com.renlevex.libVisioMove;

public final class VgManeuverType {
  public final static VgManeuverType eVgManeuverTypeUnknown = new VgManeuverType("eVgManeuverTypeUnknown", 0);
  public final static VgManeuverType eVgManeuverTypeGoStraight = new VgManeuverType("eVgManeuverTypeGoStraight", 1);
  public final static VgManeuverType eVgManeuverTypeTurnGentleRight = new VgManeuverType("eVgManeuverTypeTurnGentleRight", 2);
  public final static VgManeuverType eVgManeuverTypeTurnGentleLeft = new VgManeuverType("eVgManeuverTypeTurnGentleLeft", 3);
  public final static VgManeuverType eVgManeuverTypeTurnRight = new VgManeuverType("eVgManeuverTypeTurnRight", 4);
  public final static VgManeuverType eVgManeuverTypeTurnLeft = new VgManeuverType("eVgManeuverTypeTurnLeft", 5);
  public final static VgManeuverType eVgManeuverTypeTurnSharpRight = new VgManeuverType("eVgManeuverTypeTurnSharpRight", 6);
  public final static VgManeuverType eVgManeuverTypeTurnSharpLeft = new VgManeuverType("eVgManeuverTypeTurnSharpLeft", 7);
  public final static VgManeuverType eVgManeuverTypeUTurnRight = new VgManeuverType("eVgManeuverTypeUTurnRight", 8);
  public final static VgManeuverType eVgManeuverTypeUTurnLeft = new VgManeuverType("eVgManeuverTypeUTurnLeft", 9);
  public final static VgManeuverType eVgManeuverTypeStart = new VgManeuverType("eVgManeuverTypeStart", 10);
  public final static VgManeuverType eVgManeuverTypeEnd = new VgManeuverType("eVgManeuverTypeEnd", 11);
  public final static VgManeuverType eVgManeuverTypeGoUp = new VgManeuverType("eVgManeuverTypeGoUp", 12);
  public final static VgManeuverType eVgManeuverTypeGoDown = new VgManeuverType("eVgManeuverTypeGoDown", 13);
  public final static VgManeuverType eVgManeuverTypeChangeModality = new VgManeuverType("eVgManeuverTypeChangeModality", 14);
  public final static VgManeuverType eVgManeuverTypeChangeLayer = new VgManeuverType("eVgManeuverTypeChangeLayer", 15);
  public final static VgManeuverType eVgManeuverTypeWaypoint = new VgManeuverType("eVgManeuverTypeWaypoint", 16);
  public final static VgManeuverType eVgManeuverTypeMax = new VgManeuverType("eVgManeuverTypeMax", 17);

  private final String swigName;
  private final int swigValue;

  private VgManeuverType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }
}

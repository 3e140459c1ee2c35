// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a navigation along a route.
// The route is cut into legs where it turns by more than the straight-angle threshold, changes
// layer or modality, or reaches a destination; each leg is an instruction named after the
// maneuver at its end (a turn from the angle between the legs, else go straight), between a
// start and an arrival. Layer changes are instructions of their own (up, down) unless they are
// merged into the leg before them. A reported position is matched to the closest point of the
// route, which makes its leg the current instruction.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class VgINavigation {
  final VgINavigationRequestParameters mParameters;
  final ArrayList<VgINavigationInstruction> mInstructions = new ArrayList<>();
  final CopyOnWriteArrayList<VgINavigationListenerRefPtr> mListeners = new CopyOnWriteArrayList<>();
  private final VgMapData mMap;
  private final VgIRoute mRoute;
  /** The instruction each point of the route (as the end of an edge) belongs to. */
  private final int[] mInstructionOfPoint;
  long mCurrentInstruction;
  VgPosition mClosestPosition;
  double mDistanceFromRoute;

  VgINavigation(VgMapData map, VgIRoute route, VgINavigationRequestParameters parameters) {
    mMap = map;
    mRoute = route;
    mParameters = parameters;
    mInstructionOfPoint = new int[route.mPoints.size()];
    mClosestPosition = new VgPosition(route.mPoints.get(0));
    float straightAngle = parameters.pedestrian(VgModalityParameterType.eStraightAngleThreshold, 30f);
    float nearThreshold = parameters.pedestrian(VgModalityParameterType.eNearPlacesThreshold, 15f);
    boolean merge = parameters.getMMergeFloorChangeInstructions();
    int last = route.mPoints.size() - 1;

    add(VgManeuverType.eVgManeuverTypeStart, 0, 0, nearThreshold);
    int legStart = 0;
    for (int i = 1; i <= last; i++) {
      boolean vertical = !route.mLayers.get(i).equals(route.mLayers.get(i - 1));
      if (vertical) {
        // a run of layer changes, from legStart (= i - 1) to the last point of the run
        int end = i;
        while (end < last && !route.mLayers.get(end + 1).equals(route.mLayers.get(end))) {
          end++;
        }
        if (!merge) {
          float from = map.mLayers.get(route.mLayers.get(i - 1)).mBottom;
          float to = map.mLayers.get(route.mLayers.get(end)).mBottom;
          add(to > from ? VgManeuverType.eVgManeuverTypeGoUp
              : to < from ? VgManeuverType.eVgManeuverTypeGoDown : VgManeuverType.eVgManeuverTypeChangeLayer, i - 1, end, nearThreshold);
        }
        legStart = end;
        i = end;
        continue;
      }
      boolean endOfLeg = i == last || route.mDestinations.contains(i)
          || !route.mLayers.get(i + 1).equals(route.mLayers.get(i))
          || !route.mModalities.get(i + 1).equals(route.mModalities.get(i));
      double turn = endOfLeg ? 0 : turn(route.mPoints.get(i - 1), route.mPoints.get(i), route.mPoints.get(i + 1));
      if (endOfLeg || Math.abs(turn) >= straightAngle) {
        add(endOfLeg ? VgManeuverType.eVgManeuverTypeGoStraight : maneuver(turn), legStart, i, nearThreshold);
        if (i < last && route.mDestinations.contains(i)) {
          VgINavigationInstruction waypoint = add(VgManeuverType.eVgManeuverTypeWaypoint, i, i, nearThreshold);
          waypoint.mDestinationIndex = route.mDestinations.indexOf(i);
        } else if (!merge && i < last && route.mLayers.get(i + 1).equals(route.mLayers.get(i))
            && !route.mModalities.get(i + 1).equals(route.mModalities.get(i))) {
          add(VgManeuverType.eVgManeuverTypeChangeModality, i, i, nearThreshold).mModality = route.mModalities.get(i + 1);
        }
        legStart = i;
      }
    }
    add(VgManeuverType.eVgManeuverTypeEnd, last, last, nearThreshold);
  }

  /** Adds the instruction for the route's points from..to; its near places are those around its end. */
  private VgINavigationInstruction add(VgManeuverType maneuver, int from, int to, float nearThreshold) {
    VgINavigationInstruction instruction = new VgINavigationInstruction();
    instruction.mIndex = mInstructions.size();
    instruction.mManeuverType = maneuver;
    instruction.mLayer = mRoute.mLayers.get(from);
    instruction.mModality = mRoute.mModalities.get(Math.min(from + 1, mRoute.mPoints.size() - 1));
    instruction.mHeight = (float) mRoute.mPoints.get(from).getMZOrAltitude();
    double seconds = 0;
    for (int i = from; i <= to; i++) {
      instruction.mPositions.add(new VgPosition(mRoute.mPoints.get(i)));
      if (i > from) {
        VgPosition a = mRoute.mPoints.get(i - 1);
        VgPosition b = mRoute.mPoints.get(i);
        seconds += VgMapData.seconds(Math.sqrt(VgMapData.sq(b.getMXOrLongitude() - a.getMXOrLongitude())
            + VgMapData.sq(b.getMYOrLatitude() - a.getMYOrLatitude()) + VgMapData.sq(b.getMZOrAltitude() - a.getMZOrAltitude())), mRoute.mModalities.get(i));
        mInstructionOfPoint[i] = mInstructions.size();
      }
    }
    instruction.mDuration = (float) seconds;
    VgPosition end = mRoute.mPoints.get(to);
    instruction.mNearPlaces = mMap.nearPlaces(end.getMXOrLongitude(), end.getMYOrLatitude(), mRoute.mLayers.get(to), nearThreshold);
    mInstructions.add(instruction);
    return instruction;
  }

  private static double heading(VgPosition a, VgPosition b) {
    return Math.toDegrees(Math.atan2(b.getMXOrLongitude() - a.getMXOrLongitude(), b.getMYOrLatitude() - a.getMYOrLatitude()));
  }

  /** The turn at b in degrees, positive to the right, in (-180, 180]. */
  static double turn(VgPosition a, VgPosition b, VgPosition c) {
    double turn = heading(b, c) - heading(a, b);
    while (turn > 180) {
      turn -= 360;
    }
    while (turn <= -180) {
      turn += 360;
    }
    return turn;
  }

  static VgManeuverType maneuver(double turn) {
    double angle = Math.abs(turn);
    boolean right = turn > 0;
    if (angle < 60) {
      return right ? VgManeuverType.eVgManeuverTypeTurnGentleRight : VgManeuverType.eVgManeuverTypeTurnGentleLeft;
    } else if (angle < 120) {
      return right ? VgManeuverType.eVgManeuverTypeTurnRight : VgManeuverType.eVgManeuverTypeTurnLeft;
    } else if (angle < 165) {
      return right ? VgManeuverType.eVgManeuverTypeTurnSharpRight : VgManeuverType.eVgManeuverTypeTurnSharpLeft;
    }
    return right ? VgManeuverType.eVgManeuverTypeUTurnRight : VgManeuverType.eVgManeuverTypeUTurnLeft;
  }

  VgINavigationInstructionConstRefPtr instruction(long index) {
    return new VgINavigationInstructionConstRefPtr(index >= 0 && index < mInstructions.size() ? mInstructions.get((int) index) : null);
  }

  /**
   * Matches the position to the closest point of the route (on the position's layer when it has
   * one), tells the listeners when that moves to another instruction, then tells them the position.
   */
  void updateCurrentPosition(VgPosition position, double angle) {
    VgPosition p = mMap.toScene(position);
    VgMapData.Layer layer = mMap.layerAt(p.getMZOrAltitude());
    double best = Double.MAX_VALUE;
    int bestPoint = 0;
    for (int i = 1; i < mRoute.mPoints.size(); i++) {
      VgPosition a = mRoute.mPoints.get(i - 1);
      VgPosition b = mRoute.mPoints.get(i);
      if (layer != null && !(layer.mName.equals(mRoute.mLayers.get(i)) && layer.mName.equals(mRoute.mLayers.get(i - 1)))) {
        continue;
      }
      double dx = b.getMXOrLongitude() - a.getMXOrLongitude();
      double dy = b.getMYOrLatitude() - a.getMYOrLatitude();
      double t = dx == 0 && dy == 0 ? 0
          : ((p.getMXOrLongitude() - a.getMXOrLongitude()) * dx + (p.getMYOrLatitude() - a.getMYOrLatitude()) * dy) / (dx * dx + dy * dy);
      t = Math.max(0, Math.min(1, t));
      VgPosition q = new VgPosition(a.getMXOrLongitude() + t * dx, a.getMYOrLatitude() + t * dy, a.getMZOrAltitude(), VgSRSConstRefPtr.SCENE);
      double d = Math.sqrt(VgMapData.sq(q.getMXOrLongitude() - p.getMXOrLongitude()) + VgMapData.sq(q.getMYOrLatitude() - p.getMYOrLatitude()));
      if (d < best) {
        best = d;
        bestPoint = i;
        mClosestPosition = q;
      }
    }
    if (best == Double.MAX_VALUE) {
      return;
    }
    mDistanceFromRoute = best;
    long current = mInstructionOfPoint[bestPoint];
    VgINavigationConstRefPtr self = new VgINavigationConstRefPtr(this);
    for (VgINavigationListenerRefPtr listener : mListeners) {
      if (current != mCurrentInstruction) {
        listener.mListener.notifyNewInstruction(self, current);
      }
      listener.mListener.notifyPositionUpdated(self, p, angle);
    }
    mCurrentInstruction = current;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a computed route: the graph nodes it passes, with
// the layer of each and the modality of the edge that leads to it.
package com.renlevex.libVisioMove;

import java.util.ArrayList;

public class VgIRoute {
  final ArrayList<VgPosition> mPoints = new ArrayList<>();
  final ArrayList<String> mLayers = new ArrayList<>();
  final ArrayList<String> mModalities = new ArrayList<>();
  /** Indices in mPoints where each destination is reached. */
  final ArrayList<Integer> mDestinations = new ArrayList<>();
  double mLength;
  double mDuration;

  void add(VgMapData.Node node, String modality) {
    if (!mPoints.isEmpty()) {
      VgPosition last = mPoints.get(mPoints.size() - 1);
      double length = Math.sqrt(VgMapData.sq(node.mX - last.getMXOrLongitude()) + VgMapData.sq(node.mY - last.getMYOrLatitude())
          + VgMapData.sq(node.mZ - last.getMZOrAltitude()));
      mLength += length;
      mDuration += VgMapData.seconds(length, modality);
    }
    mPoints.add(VgMapData.position(node));
    mLayers.add(node.mLayer);
    mModalities.add(modality);
  }
}

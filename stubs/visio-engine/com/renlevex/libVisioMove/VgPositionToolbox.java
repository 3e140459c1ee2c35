// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): distances, offsets and conversions of positions.
package com.renlevex.libVisioMove;

public class VgPositionToolbox {
  private final VgIEngine mEngine;

  VgPositionToolbox(VgIEngine engine) {
    mEngine = engine;
  }

  private VgPosition scene(VgPosition position) {
    return mEngine.mMap == null ? new VgPosition(position) : mEngine.mMap.toScene(position);
  }

  /** Metres between the positions. */
  public double computeDistance(VgPosition a, VgPosition b) {
    VgPosition p = scene(a);
    VgPosition q = scene(b);
    return Math.sqrt(VgMapData.sq(p.getMXOrLongitude() - q.getMXOrLongitude()) + VgMapData.sq(p.getMYOrLatitude() - q.getMYOrLatitude())
        + VgMapData.sq(p.getMZOrAltitude() - q.getMZOrAltitude()));
  }

  /** The position moved by the distance along the heading (see VgIViewPoint) and pitch (degrees up). */
  public VgPosition offsetPosition(VgPosition position, double heading, double pitch, double distance) {
    VgPosition p = scene(position);
    double h = Math.toRadians(VgIViewPoint.bearing(heading));
    double v = Math.toRadians(pitch);
    return new VgPosition(p.getMXOrLongitude() + distance * Math.cos(v) * Math.sin(h), p.getMYOrLatitude() + distance * Math.cos(v) * Math.cos(h),
        p.getMZOrAltitude() + distance * Math.sin(v), p.getMSRS().isValid() ? p.getMSRS() : VgSRSConstRefPtr.SCENE);
  }

  /** Converts the position in place: to longitude/latitude for the null system, else to the map's plane. */
  public void geoConvert(VgPosition position, VgSRSConstRefPtr srs) {
    if (mEngine.mMap == null) {
      return;
    }
    if (srs.isValid()) {
      VgPosition p = mEngine.mMap.toScene(position);
      position.setMXOrLongitude(p.getMXOrLongitude());
      position.setMYOrLatitude(p.getMYOrLatitude());
      position.setMSRS(p.getMSRS());
    } else {
      mEngine.mMap.toGeo(position);
    }
  }
}

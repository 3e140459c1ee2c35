// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the camera of a map view.
package com.renlevex.libVisioMove;

public class VgICamera {
  private final VgIEngine mEngine;
  private VgIViewPoint mViewpoint = new VgIViewPoint();

  VgICamera(VgIEngine engine) {
    mEngine = engine;
  }

  /** A copy of the current viewpoint. */
  public VgIViewPoint getViewpoint() {
    return new VgIViewPoint(mViewpoint);
  }

  public void setViewpoint(VgIViewPoint viewpoint) {
    mViewpoint = new VgIViewPoint(viewpoint);
    if (mEngine.mMap != null) {
      mViewpoint.setMPosition(mEngine.mMap.toScene(viewpoint.getMPosition()));
    }
  }

  /**
   * The viewpoint with the given pitch and heading from which the positions fill the view (60
   * degrees of field of view); the margins in pixels are not used, as nothing is drawn.
   */
  public VgIViewPoint getViewpointFromPositions(VgPositionVector positions, long top, long bottom, long left, long right,
      double pitch, double heading) {
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, z = 0;
    for (VgPosition position : positions.mItems) {
      VgPosition p = mEngine.mMap == null ? position : mEngine.mMap.toScene(position);
      minX = Math.min(minX, p.getMXOrLongitude());
      maxX = Math.max(maxX, p.getMXOrLongitude());
      minY = Math.min(minY, p.getMYOrLatitude());
      maxY = Math.max(maxY, p.getMYOrLatitude());
      z = Math.max(z, p.getMZOrAltitude());
    }
    VgIViewPoint viewpoint = new VgIViewPoint();
    if (positions.size() == 0) {
      return viewpoint;
    }
    double radius = Math.max(5, Math.sqrt(VgMapData.sq(maxX - minX) + VgMapData.sq(maxY - minY)) / 2);
    VgPosition centre = new VgPosition((minX + maxX) / 2, (minY + maxY) / 2, z, VgSRSConstRefPtr.SCENE);
    viewpoint.setMPosition(mEngine.getPositionToolbox().offsetPosition(centre, heading, pitch, -radius / Math.tan(Math.toRadians(30))));
    viewpoint.setMHeading(heading);
    viewpoint.setMPitch(pitch);
    return viewpoint;
  }

  /** Moves the camera over the ground so that the map follows a drag of (dx, dy) pixels on a view of that height. */
  void pan(float dx, float dy, int height) {
    VgPosition p = mViewpoint.getMPosition();
    double h = Math.toRadians(VgIViewPoint.bearing(mViewpoint.getMHeading()));
    double sinPitch = Math.abs(Math.sin(Math.toRadians(mViewpoint.getMPitch())));
    double metresPerPixel = p.getMZOrAltitude() / Math.max(sinPitch, 0.1) * 2 * Math.tan(Math.toRadians(30)) / height;
    p.setMXOrLongitude(p.getMXOrLongitude() + (-dx * Math.cos(h) + dy * Math.sin(h)) * metresPerPixel);
    p.setMYOrLatitude(p.getMYOrLatitude() + (dx * Math.sin(h) + dy * Math.cos(h)) * metresPerPixel);
  }

  public VgPosition getPosition() {
    return new VgPosition(mViewpoint.getMPosition());
  }

  public double getHeading() {
    return mViewpoint.getMHeading();
  }

  public double getPitch() {
    return mViewpoint.getMPitch();
  }
}

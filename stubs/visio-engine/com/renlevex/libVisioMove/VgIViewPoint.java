// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a camera viewpoint: position, heading (degrees;
// the camera looks toward the bearing 180 - heading, as the map module's compass hands it: a phone facing north
// gives 180, facing east 90) and pitch (degrees, negative looks down).
package com.renlevex.libVisioMove;

public class VgIViewPoint {
  private VgPosition mPosition = new VgPosition(0, 0, 0, VgSRSConstRefPtr.SCENE);
  private double mHeading;
  private double mPitch = -90;

  public VgIViewPoint() {
  }

  VgIViewPoint(VgIViewPoint other) {
    mPosition = new VgPosition(other.mPosition);
    mHeading = other.mHeading;
    mPitch = other.mPitch;
  }

  /** The viewpoint's own position: changing it changes the viewpoint. */
  public VgPosition getMPosition() {
    return mPosition;
  }

  public void setMPosition(VgPosition position) {
    mPosition = new VgPosition(position);
  }

  /** The bearing (degrees clockwise from north, +y) toward which a camera with this heading looks. */
  static double bearing(double heading) {
    return 180 - heading;
  }

  public double getMHeading() {
    return mHeading;
  }

  public void setMHeading(double heading) {
    mHeading = heading;
  }

  public double getMPitch() {
    return mPitch;
  }

  public void setMPitch(double pitch) {
    mPitch = pitch;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a position in a spatial reference system.
package com.renlevex.libVisioMove;

public class VgPosition {
  private double mX;
  private double mY;
  private double mZ;
  private VgSRSConstRefPtr mSRS;

  public VgPosition() {
    this(0, 0, 0, VgSRSConstRefPtr.getNull());
  }

  public VgPosition(VgPosition other) {
    this(other.mX, other.mY, other.mZ, other.mSRS);
  }

  public VgPosition(double x, double y, double z) {
    this(x, y, z, VgSRSConstRefPtr.getNull());
  }

  public VgPosition(double x, double y, double z, VgSRSConstRefPtr srs) {
    mX = x;
    mY = y;
    mZ = z;
    mSRS = srs == null ? VgSRSConstRefPtr.getNull() : srs;
  }

  public double getMXOrLongitude() {
    return mX;
  }

  public void setMXOrLongitude(double x) {
    mX = x;
  }

  public double getMYOrLatitude() {
    return mY;
  }

  public void setMYOrLatitude(double y) {
    mY = y;
  }

  public double getMZOrAltitude() {
    return mZ;
  }

  public void setMZOrAltitude(double z) {
    mZ = z;
  }

  public VgSRSConstRefPtr getMSRS() {
    return mSRS;
  }

  void setMSRS(VgSRSConstRefPtr srs) {
    mSRS = srs;
  }
}

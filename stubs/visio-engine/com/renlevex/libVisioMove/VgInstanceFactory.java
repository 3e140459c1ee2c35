// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): makes scene objects from descriptors.
package com.renlevex.libVisioMove;

public class VgInstanceFactory {
  private final VgIEngine mEngine;

  VgInstanceFactory(VgIEngine engine) {
    mEngine = engine;
  }

  /** The point starts on no layer. */
  public VgPointRefPtr instantiate(VgPointDescriptorRefPtr descriptor) {
    VgPoint point = new VgPoint("", new VgPosition(descriptor.mPosition), null);
    point.mDrawOnTop = descriptor.mDrawOnTop;
    for (VgMarkerDescriptorRefPtr marker : descriptor.mMarkerDescriptors.mItems) {
      if (marker.mDescriptor != null) {
        point.mMarkers.add(marker.mDescriptor.instantiate());
      }
    }
    mEngine.mScene.add(point);
    return new VgPointRefPtr(point);
  }

  public VgLineRefPtr instantiate(VgLineDescriptorRefPtr descriptor) {
    return new VgLineRefPtr(descriptor);
  }

  public VgLinkRefPtr instantiate(VgLinkDescriptorRefPtr descriptor) {
    return new VgLinkRefPtr();
  }

  public VgAnimationRefPtr instantiate(VgAnimationDescriptorRefPtr descriptor) {
    return new VgAnimationRefPtr(descriptor);
  }
}

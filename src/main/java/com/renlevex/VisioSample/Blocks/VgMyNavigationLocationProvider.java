/*
 * Listens to navigation progress and reports it as a location provider: each position update is
 * snapped to the closest point on the route and, with the current instruction's layer as floor,
 * posted to the main thread for the location manager singleton. enable registers the listener and
 * at once pushes one update, and disable unregisters it and reports the provider disabled. The
 * enabled flag makes repeated enable or disable calls do nothing.
 */
package com.renlevex.VisioSample.Blocks;

import android.os.Handler;
import android.os.Looper;

import com.renlevex.VisioSample.Interfaces.VgMyLocationProvider;
import com.renlevex.VisioSample.VgMyLocationManager;
import com.renlevex.libVisioMove.VgINavigationConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationListener;
import com.renlevex.libVisioMove.VgINavigationListenerRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgPosition;

/**
 * The purpose of this class is to use a navigation module data as a
 * NavigationListener in order to forward it to the LocationManager.
 */
public class VgMyNavigationLocationProvider extends VgINavigationListener implements VgMyLocationProvider {

  protected VgINavigationRefPtr mNavigation;
  protected boolean mIsEnabled = false;

  public VgMyNavigationLocationProvider(VgINavigationRefPtr pNavigation) {
    super();
    mNavigation = pNavigation;
    // One wrapper is created up front so the same reference is passed to both addListener and
    // removeListener.
    mNavigationLocationListenerReference = new VgINavigationListenerRefPtr(this);
  }

  @Override
  public void notifyNewInstruction(VgINavigationConstRefPtr pNavigation, long pInstructionIndex) {
    // Nothing to do here
  }

  @Override
  public void notifyPositionUpdated(VgINavigationConstRefPtr pNavigation, VgPosition pPosition, double pMagnitude) {
    // The incoming position and magnitude are ignored; floor and route position are read now and
    // captured for the main-thread task that runs later.
    final String lFloor = pNavigation.getInstruction(pNavigation.getCurrentInstructionIndex()).getLayer();
    final VgPosition lPosOnRoute = new VgPosition(pNavigation.getClosestPositionOnRoute());
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Runnable myRunnable = new Runnable() {
      @Override
      public void run() {
        VgMyLocationManager.getInstance().notifyFloorDidChange(getName(), lFloor);
        VgMyLocationManager.getInstance().notifyPositionDidChange(getName(), lPosOnRoute);
      }
    };
    mainHandler.post(myRunnable);

  }

  @Override
  public void enable() {
    if (!isEnabled()) {
      mIsEnabled = true;
      mNavigation.addListener(mNavigationLocationListenerReference);
      Handler mainHandler = new Handler(Looper.getMainLooper());
      Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
          VgMyLocationManager.getInstance().notifyLocationProviderEnabled(getName());
          VgPosition dummyPos = new VgPosition();
          // The dummy position and zero magnitude are ignored by notifyPositionUpdated, so this
          // just reports the current floor and route position right after enabling.
          notifyPositionUpdated(new VgINavigationConstRefPtr(mNavigation.get()), dummyPos, 0.0);
        }
      };
      mainHandler.post(myRunnable);
    }

  }

  @Override
  public void disable() {
    if (isEnabled()) {
      mIsEnabled = false;
      mNavigation.removeListener(mNavigationLocationListenerReference);
      Handler mainHandler = new Handler(Looper.getMainLooper());
      Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
          VgMyLocationManager.getInstance().notifyLocationProviderDisabled(getName());
        }
      };
      mainHandler.post(myRunnable);
    }
  }

  @Override
  public boolean isEnabled() {
    return mIsEnabled;
  }

  @Override
  public String getName() {
    // This name identifies the provider in each notification this class sends to the location
    // manager.
    return "navigation";
  }

  protected VgINavigationListenerRefPtr mNavigationLocationListenerReference = null;

}

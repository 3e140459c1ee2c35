// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the engine of one map view: the loaded map, its scene objects, camera and the callbacks run after each frame.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VgIEngine {
  final VgIApplication mApplication;
  /** The loaded map, null until a dataset is selected. */
  VgMapData mMap;
  final HashMap<String, VgIModule> mModules = new HashMap<>();
  final List<VgPoint> mScene = new CopyOnWriteArrayList<>();
  final HashSet<String> mHiddenLayers = new HashSet<>();
  final List<VgIEnginePostDrawCallbackRefPtr> mPostDrawCallbacks = new CopyOnWriteArrayList<>();
  VgErrorCode mLastError = VgErrorCode.eSuccess;
  private final VgICamera mCamera = new VgICamera(this);
  private final VgIDatabase mDatabase = new VgIDatabase(this);
  private final VgLayerManager mLayerManager = new VgLayerManager(this);
  private final VgInstanceFactory mInstanceFactory = new VgInstanceFactory(this);
  private final VgPositionToolbox mPositionToolbox = new VgPositionToolbox(this);
  private final VgITextureManager mTextureManager = new VgITextureManager();

  VgIEngine(VgIApplication application) {
    mApplication = application;
  }

  public VgICamera editCamera() {
    return mCamera;
  }

  public VgIDatabase editDatabase() {
    return mDatabase;
  }

  public VgLayerManager editLayerManager() {
    return mLayerManager;
  }

  public VgInstanceFactory editInstanceFactory() {
    return mInstanceFactory;
  }

  public VgITextureManager editTextureManager() {
    return mTextureManager;
  }

  public VgPositionToolbox getPositionToolbox() {
    return mPositionToolbox;
  }

  public VgSpatialList execute(VgQuery query) {
    VgSpatialList result = new VgSpatialList();
    for (VgPoint point : mScene) {
      if (query.matches(point)) {
        result.add(point);
      }
    }
    return result;
  }

  /** Whether the selected dataset is loaded; it reports its layers as the loaded parts. */
  public boolean isLoaded(int[] serviceId, int[] phase, int[] loaded, int[] total) {
    total[0] = mMap == null ? 0 : mMap.mLayers.size();
    loaded[0] = total[0];
    return mMap != null;
  }

  public void addPostDrawCallback(VgIEnginePostDrawCallbackRefPtr callback) {
    mPostDrawCallbacks.add(callback);
  }

  /** Removes the callback added through any reference to the same callback object. */
  public void removePostDrawCallback(VgIEnginePostDrawCallbackRefPtr callback) {
    mPostDrawCallbacks.removeIf(c -> c.mCallback == callback.mCallback);
  }

  public VgErrorCode getLastError() {
    return mLastError;
  }

  public String getErrorString(VgErrorCode code) {
    if (code == VgErrorCode.eLicenseRefused) {
      return "the licence was refused";
    } else if (code == VgErrorCode.eFileNotFound) {
      return "the configuration file could not be read";
    } else if (code == VgErrorCode.eInvalidConfiguration) {
      return "the configuration is not valid";
    } else if (code == VgErrorCode.eInvalidDataset) {
      return "the dataset could not be loaded";
    }
    return "no error";
  }

  /** A frame: nothing is drawn; the post-draw callbacks run. */
  void drawFrame() {
    VgIEngineContext context = new VgIEngineContext();
    for (VgIEnginePostDrawCallbackRefPtr callback : mPostDrawCallbacks) {
      callback.mCallback.postDraw(context);
    }
  }

  /**
   * A tap at (x, y) on a view of the given size: the ray from the camera through that point
   * (60 degrees of vertical field of view) meets the shown layers from the top down; the first place
   * whose outline holds the meeting point is selected.
   */
  void pick(float x, float y, int width, int height) {
    if (mMap == null || width == 0 || height == 0) {
      return;
    }
    VgIViewPoint viewpoint = mCamera.getViewpoint();
    double h = Math.toRadians(VgIViewPoint.bearing(viewpoint.getMHeading()));
    double p = Math.toRadians(viewpoint.getMPitch());
    double[] forward = {Math.sin(h) * Math.cos(p), Math.cos(h) * Math.cos(p), Math.sin(p)};
    double[] right = {Math.cos(h), -Math.sin(h), 0};
    double[] up = {right[1] * forward[2] - right[2] * forward[1], right[2] * forward[0] - right[0] * forward[2],
        right[0] * forward[1] - right[1] * forward[0]};
    double scale = Math.tan(Math.toRadians(30));
    double sx = (2.0 * x / width - 1) * scale * width / height;
    double sy = (1 - 2.0 * y / height) * scale;
    double[] ray = new double[3];
    for (int i = 0; i < 3; i++) {
      ray[i] = forward[i] + right[i] * sx + up[i] * sy;
    }
    VgPosition eye = viewpoint.getMPosition();
    ArrayList<VgMapData.Layer> layers = new ArrayList<>(mMap.mLayers.values());
    layers.sort((a, b) -> Float.compare(b.mBottom, a.mBottom));
    for (VgMapData.Layer layer : layers) {
      double t = (layer.mBottom - eye.getMZOrAltitude()) / ray[2];
      if (ray[2] == 0 || t <= 0 || mHiddenLayers.contains(layer.mName)) {
        continue;
      }
      VgPosition hit = new VgPosition(eye.getMXOrLongitude() + t * ray[0], eye.getMYOrLatitude() + t * ray[1], layer.mBottom, VgSRSConstRefPtr.SCENE);
      VgMapData.Place place = mMap.placeAt(hit.getMXOrLongitude(), hit.getMYOrLatitude(), layer.mName);
      if (place != null) {
        VgIMapModule mapModule = (VgIMapModule) mModules.get("Map");
        for (VgIPlaceListenerRefPtr listener : mapModule.mListeners) {
          listener.mListener.notifyPlaceSelected(mApplication, place.mId, hit);
        }
        return;
      }
    }
  }
}

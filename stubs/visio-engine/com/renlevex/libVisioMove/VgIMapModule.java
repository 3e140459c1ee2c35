// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the map module: places, their names, colours and layers, and taps on them.
package com.renlevex.libVisioMove;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VgIMapModule extends VgIModule {
  final CopyOnWriteArrayList<VgIPlaceListenerRefPtr> mListeners = new CopyOnWriteArrayList<>();
  final HashMap<String, String> mNames = new HashMap<>();
  final HashMap<String, VgPlaceColorDescriptor> mColors = new HashMap<>();

  VgIMapModule(VgIEngine engine) {
    super(engine);
  }

  public boolean queryPlaceDescriptor(String placeId, VgPlaceDescriptor descriptor) {
    VgMapData.Place place = mEngine.mMap.mPlaces.get(placeId);
    if (place == null) {
      return false;
    }
    descriptor.mViewpoint.setMPosition(mEngine.mMap.centre(place));
    descriptor.mLayerName = place.mLayer;
    return true;
  }

  public boolean queryPOIDescriptor(String placeId, VgPOIDescriptor descriptor) {
    VgMapData.Place place = mEngine.mMap.mPlaces.get(placeId);
    if (place == null) {
      return false;
    }
    float height = mEngine.mMap.mLayers.get(place.mLayer).mBottom;
    descriptor.mLayerName = place.mLayer;
    descriptor.mCenter = mEngine.mMap.centre(place);
    descriptor.mBoundingPositions = new VgPositionVector();
    for (double[] corner : place.mOutline) {
      descriptor.mBoundingPositions.add(new VgPosition(corner[0], corner[1], height, VgSRSConstRefPtr.SCENE));
    }
    return true;
  }

  /** The layer whose height range holds the position's altitude. */
  public boolean getLayerForPosition(VgPosition position, String[] layerName) {
    VgMapData.Layer layer = mEngine.mMap.layerAt(mEngine.mMap.toScene(position).getMZOrAltitude());
    if (layer == null) {
      return false;
    }
    layerName[0] = layer.mName;
    return true;
  }

  public boolean getHeightRangeForLayer(String layerName, float[] bottom, float[] top) {
    VgMapData.Layer layer = mEngine.mMap.mLayers.get(layerName);
    if (layer == null) {
      return false;
    }
    bottom[0] = layer.mBottom;
    top[0] = layer.mTop;
    return true;
  }

  public boolean getPlaceName(String placeId, String[] name) {
    VgMapData.Place place = mEngine.mMap.mPlaces.get(placeId);
    if (place == null) {
      return false;
    }
    name[0] = mNames.containsKey(placeId) ? mNames.get(placeId) : place.mName;
    return true;
  }

  public void queryAllPlaceIDs(VgStringVector placeIds) {
    for (String id : mEngine.mMap.mPlaces.keySet()) {
      placeIds.add(id);
    }
  }

  /** Renames the place and its label. */
  public void setPlaceName(String placeId, String name) {
    mNames.put(placeId, name);
    for (VgPoint point : mEngine.mScene) {
      if (point.mId.equals(placeId) && !point.mMarkers.isEmpty() && point.mMarkers.get(0).asTextMarker() != null) {
        point.mMarkers.get(0).asTextMarker().mText = name;
      }
    }
  }

  public void setPlaceColor(String placeId, VgPlaceColorDescriptor color) {
    mColors.put(placeId, color);
  }

  public void resetPlaceColor(String placeId) {
    mColors.remove(placeId);
  }

  public void addListener(VgIPlaceListenerRefPtr listener) {
    mListeners.add(listener);
  }

  /** Removes the listener added through any reference to the same listener object. */
  public void removeListener(VgIPlaceListenerRefPtr listener) {
    mListeners.removeIf(l -> l.mListener == listener.mListener);
  }

  /** The places whose outline holds the position ("inside") or doesn't ("outside"), on its layer. */
  public boolean getGeofences(VgPosition position, String state, VgStringVector geofences) {
    VgPosition p = mEngine.mMap.toScene(position);
    VgMapData.Layer layer = mEngine.mMap.layerAt(p.getMZOrAltitude());
    if (layer == null) {
      return false;
    }
    VgMapData.Place inside = mEngine.mMap.placeAt(p.getMXOrLongitude(), p.getMYOrLatitude(), layer.mName);
    for (VgMapData.Place place : mEngine.mMap.mPlaces.values()) {
      if (place.mLayer.equals(layer.mName) && (place == inside) == state.equals("inside")) {
        geofences.add(place.mId);
      }
    }
    return true;
  }
}

// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): the map configuration. A configuration file (vg_config.xml) lists the datasets of a map, each a JSON map bundle beside it. Loading a configuration checks its licence first, and this stand-in holds no licence key: it always refuses. Reading the configuration once the licence is granted is the separate step loadMapBundle, which only tests and tries call.
package com.renlevex.libVisioMove;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class VgIDatabase {
  private final VgIEngine mEngine;
  private final ArrayList<File> mDatasets = new ArrayList<>();

  VgIDatabase(VgIEngine engine) {
    mEngine = engine;
  }

  /** Checks the licence for the secret at the licence URL: refused, as no key is held. */
  public boolean loadConfiguration(String configurationFile, long secret, String licenseUrl) {
    mEngine.mLastError = VgErrorCode.eLicenseRefused;
    return false;
  }

  /** The step after a granted licence: reads the datasets the configuration file lists. */
  public boolean loadMapBundle(String configurationFile) {
    mDatasets.clear();
    File file = new File(configurationFile);
    try {
      NodeList datasets = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("dataset");
      for (int i = 0; i < datasets.getLength(); i++) {
        mDatasets.add(new File(file.getParentFile(), ((Element) datasets.item(i)).getAttribute("file")));
      }
    } catch (Exception e) {
      mEngine.mLastError = VgErrorCode.eFileNotFound;
      return false;
    }
    mEngine.mLastError = mDatasets.isEmpty() ? VgErrorCode.eInvalidConfiguration : VgErrorCode.eSuccess;
    return !mDatasets.isEmpty();
  }

  /** Loads the dataset's map bundle: its places get their labels and the camera looks down on them. */
  public boolean selectDataset(int index) {
    if (index < 0 || index >= mDatasets.size()) {
      mEngine.mLastError = VgErrorCode.eInvalidDataset;
      return false;
    }
    VgMapData map;
    try {
      map = VgMapData.parse(new String(Files.readAllBytes(mDatasets.get(index).toPath()), StandardCharsets.UTF_8));
    } catch (Exception e) {
      mEngine.mLastError = VgErrorCode.eInvalidDataset;
      return false;
    }
    unloadConfiguration();
    mEngine.mMap = map;
    mEngine.mModules.put("Map", new VgIMapModule(mEngine));
    mEngine.mModules.put("3D", new VgI3DModule(mEngine));
    mEngine.mModules.put("Routing", new VgIRoutingModule(mEngine));
    mEngine.mModules.put("Navigation", new VgINavigationModule(mEngine));
    VgPositionVector centres = new VgPositionVector();
    for (VgMapData.Place place : map.mPlaces.values()) {
      VgPoint label = new VgPoint(place.mId, map.centre(place), place.mLayer);
      label.mMarkers.add(new VgTextMarker(place.mName, new VgColor(0.2f, 0.2f, 0.2f)));
      mEngine.mScene.add(label);
      centres.add(map.centre(place));
    }
    mEngine.editCamera().setViewpoint(mEngine.editCamera().getViewpointFromPositions(centres, 0, 0, 0, 0, -90, 0));
    mEngine.mLastError = VgErrorCode.eSuccess;
    return true;
  }

  public void unloadConfiguration() {
    mEngine.mMap = null;
    mEngine.mModules.clear();
    mEngine.mScene.clear();
    mEngine.mHiddenLayers.clear();
  }
}

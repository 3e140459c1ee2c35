// Stand-in for the map engine com.renlevex.libVisioMove (no drawing): a loaded map bundle. The
// bundle is a JSON file of this stand-in's own: layers with their height range, places with an
// outline, and a routing graph whose nodes lie on layers (a node may stand for a place) and whose
// edges carry a modality ("pedestrian" unless named: "stairs", "travelator", "escalator", "lift").
// Coordinates are metres in the map's plane; "origin" ties one point of it to longitude/latitude.
package com.renlevex.libVisioMove;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.PriorityQueue;

class VgMapData {
  static final String PEDESTRIAN = "pedestrian";
  /** Walking speed in metres per second: 80 metres a minute. */
  static final double WALK_SPEED = 80.0 / 60.0;
  private static final HashMap<String, Double> SPEEDS = new HashMap<>();
  static {
    SPEEDS.put("travelator", 2.0);
    SPEEDS.put("escalator", 0.8);
    SPEEDS.put("stairs", 0.6);
    SPEEDS.put("lift", 0.5);
  }
  private static final double METRES_PER_DEGREE = 111320.0;

  static class Layer {
    String mName;
    float mBottom;
    float mTop;
  }

  static class Place {
    String mId;
    String mName;
    String mLayer;
    List<double[]> mOutline = new ArrayList<>();
    double mX;
    double mY;
  }

  static class Node {
    String mId;
    String mLayer;
    String mPlace;
    double mX;
    double mY;
    double mZ;
    List<Edge> mEdges = new ArrayList<>();
  }

  static class Edge {
    Node mTo;
    String mModality;
    double mLength;
  }

  final LinkedHashMap<String, Layer> mLayers = new LinkedHashMap<>();
  final LinkedHashMap<String, Place> mPlaces = new LinkedHashMap<>();
  final LinkedHashMap<String, Node> mNodes = new LinkedHashMap<>();
  private double mOriginLon;
  private double mOriginLat;
  private double mOriginX;
  private double mOriginY;

  static VgMapData parse(String json) throws Exception {
    JSONObject root = new JSONObject(json);
    VgMapData map = new VgMapData();
    JSONObject origin = root.getJSONObject("origin");
    map.mOriginLon = origin.getDouble("lon");
    map.mOriginLat = origin.getDouble("lat");
    map.mOriginX = origin.getDouble("x");
    map.mOriginY = origin.getDouble("y");
    JSONArray layers = root.getJSONArray("layers");
    for (int i = 0; i < layers.length(); i++) {
      JSONObject o = layers.getJSONObject(i);
      Layer layer = new Layer();
      layer.mName = o.getString("name");
      layer.mBottom = (float) o.getDouble("bottom");
      layer.mTop = (float) o.getDouble("top");
      map.mLayers.put(layer.mName, layer);
    }
    JSONArray places = root.getJSONArray("places");
    for (int i = 0; i < places.length(); i++) {
      JSONObject o = places.getJSONObject(i);
      Place place = new Place();
      place.mId = o.getString("id");
      place.mName = o.optString("name", "");
      place.mLayer = o.getString("layer");
      JSONArray outline = o.getJSONArray("outline");
      for (int j = 0; j < outline.length(); j++) {
        JSONArray p = outline.getJSONArray(j);
        place.mOutline.add(new double[] {p.getDouble(0), p.getDouble(1)});
        place.mX += p.getDouble(0) / outline.length();
        place.mY += p.getDouble(1) / outline.length();
      }
      map.mPlaces.put(place.mId, place);
    }
    JSONArray nodes = root.getJSONArray("nodes");
    for (int i = 0; i < nodes.length(); i++) {
      JSONObject o = nodes.getJSONObject(i);
      Node node = new Node();
      node.mId = o.getString("id");
      node.mLayer = o.getString("layer");
      node.mPlace = o.optString("place", null);
      node.mX = o.getDouble("x");
      node.mY = o.getDouble("y");
      node.mZ = map.mLayers.get(node.mLayer).mBottom;
      map.mNodes.put(node.mId, node);
    }
    JSONArray edges = root.getJSONArray("edges");
    for (int i = 0; i < edges.length(); i++) {
      JSONArray e = edges.getJSONArray(i);
      Node a = map.mNodes.get(e.getString(0));
      Node b = map.mNodes.get(e.getString(1));
      String modality = e.length() > 2 ? e.getString(2) : PEDESTRIAN;
      map.link(a, b, modality);
      map.link(b, a, modality);
    }
    return map;
  }

  private void link(Node from, Node to, String modality) {
    Edge edge = new Edge();
    edge.mTo = to;
    edge.mModality = modality;
    edge.mLength = Math.sqrt(sq(to.mX - from.mX) + sq(to.mY - from.mY) + sq(to.mZ - from.mZ));
    from.mEdges.add(edge);
  }

  static double sq(double v) {
    return v * v;
  }

  static double seconds(double length, String modality) {
    Double speed = SPEEDS.get(modality);
    return length / (speed == null ? WALK_SPEED : speed);
  }

  /** The position in the map's plane; geographic positions (no SRS) are projected first. */
  VgPosition toScene(VgPosition p) {
    if (p.getMSRS().isValid()) {
      return new VgPosition(p);
    }
    double x = mOriginX + (p.getMXOrLongitude() - mOriginLon) * METRES_PER_DEGREE * Math.cos(Math.toRadians(mOriginLat));
    double y = mOriginY + (p.getMYOrLatitude() - mOriginLat) * METRES_PER_DEGREE;
    return new VgPosition(x, y, p.getMZOrAltitude(), VgSRSConstRefPtr.SCENE);
  }

  void toGeo(VgPosition p) {
    if (p.getMSRS().isValid()) {
      p.setMXOrLongitude(mOriginLon + (p.getMXOrLongitude() - mOriginX) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(mOriginLat))));
      p.setMYOrLatitude(mOriginLat + (p.getMYOrLatitude() - mOriginY) / METRES_PER_DEGREE);
      p.setMSRS(VgSRSConstRefPtr.getNull());
    }
  }

  /** The layer whose height range holds the altitude, or null. */
  Layer layerAt(double z) {
    for (Layer layer : mLayers.values()) {
      if (z >= layer.mBottom && z <= layer.mTop) {
        return layer;
      }
    }
    return null;
  }

  static VgPosition position(Node node) {
    return new VgPosition(node.mX, node.mY, node.mZ, VgSRSConstRefPtr.SCENE);
  }

  VgPosition centre(Place place) {
    return new VgPosition(place.mX, place.mY, mLayers.get(place.mLayer).mBottom, VgSRSConstRefPtr.SCENE);
  }

  Node nodeOfPlace(String placeId) {
    for (Node node : mNodes.values()) {
      if (placeId.equals(node.mPlace)) {
        return node;
      }
    }
    return null;
  }

  /** The nearest node in the plane, on the given layer unless it is null or empty. */
  Node nearestNode(double x, double y, String layer) {
    Node best = null;
    double bestDistance = Double.MAX_VALUE;
    for (Node node : mNodes.values()) {
      double d = sq(node.mX - x) + sq(node.mY - y);
      if ((layer == null || layer.isEmpty() || layer.equals(node.mLayer)) && d < bestDistance) {
        best = node;
        bestDistance = d;
      }
    }
    return best;
  }

  /** Places of a layer whose centre lies within the threshold, nearest first. */
  VgNearPlaceVector nearPlaces(double x, double y, String layer, double threshold) {
    ArrayList<VgNearPlace> found = new ArrayList<>();
    for (Place place : mPlaces.values()) {
      double d = Math.sqrt(sq(place.mX - x) + sq(place.mY - y));
      if ((layer == null || layer.isEmpty() || layer.equals(place.mLayer)) && d <= threshold) {
        found.add(new VgNearPlace(place.mId, d));
      }
    }
    found.sort((a, b) -> Double.compare(a.getMDistance(), b.getMDistance()));
    VgNearPlaceVector result = new VgNearPlaceVector();
    result.mItems.addAll(found);
    return result;
  }

  /** The place of the layer whose outline holds the point, or null. */
  Place placeAt(double x, double y, String layer) {
    for (Place place : mPlaces.values()) {
      if (place.mLayer.equals(layer) && inside(place.mOutline, x, y)) {
        return place;
      }
    }
    return null;
  }

  private static boolean inside(List<double[]> outline, double x, double y) {
    boolean in = false;
    for (int i = 0, j = outline.size() - 1; i < outline.size(); j = i++) {
      double[] a = outline.get(i);
      double[] b = outline.get(j);
      if ((a[1] > y) != (b[1] > y) && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) {
        in = !in;
      }
    }
    return in;
  }

  /**
   * The quickest path from the origin through each destination in turn (Dijkstra on travel time),
   * leaving out edges whose modality is excluded; null when a destination can't be reached.
   */
  VgIRoute route(Node origin, List<Node> destinations, Collection<String> excluded) {
    VgIRoute route = new VgIRoute();
    route.add(origin, PEDESTRIAN);
    Node from = origin;
    for (Node to : destinations) {
      HashMap<Node, Double> time = new HashMap<>();
      HashMap<Node, Edge> via = new HashMap<>();
      HashMap<Node, Node> previous = new HashMap<>();
      PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
      time.put(from, 0.0);
      queue.add(new Object[] {from, 0.0});
      while (!queue.isEmpty()) {
        Object[] head = queue.poll();
        Node node = (Node) head[0];
        if ((Double) head[1] > time.get(node)) {
          continue;
        }
        if (node == to) {
          break;
        }
        for (Edge edge : node.mEdges) {
          double t = time.get(node) + seconds(edge.mLength, edge.mModality);
          if (!excluded.contains(edge.mModality) && (!time.containsKey(edge.mTo) || t < time.get(edge.mTo))) {
            time.put(edge.mTo, t);
            via.put(edge.mTo, edge);
            previous.put(edge.mTo, node);
            queue.add(new Object[] {edge.mTo, t});
          }
        }
      }
      if (!time.containsKey(to)) {
        return null;
      }
      ArrayList<Node> leg = new ArrayList<>();
      for (Node n = to; n != from; n = previous.get(n)) {
        leg.add(0, n);
      }
      for (Node n : leg) {
        route.add(n, via.get(n).mModality);
      }
      route.mDestinations.add(route.mPoints.size() - 1);
      from = to;
    }
    return route;
  }
}

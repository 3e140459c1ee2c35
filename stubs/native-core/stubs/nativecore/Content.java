/*
 * Stand-in for the SDK's native library "multiplatform" (its content store): the sites, buildings,
 * levels, POIs, path graph, beacons, geofences and configuration of a content zip, read from the
 * plain JSON files in it (see stubs/native-core/content), and paths found over the graph.
 */
package stubs.nativecore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The content of one zip. Every object in it has a fixed native handle. */
public final class Content {

    /** Metres per degree of latitude. */
    private static final double METERS_PER_DEGREE = 111_320.0;
    static final double WALKING_SPEED = 1.4;

    public static final class NSite {
        int id;
        String eid;
        String title;
        final List<NBuilding> buildings = new ArrayList<>();
        long ptr;
    }

    public static final class NBuilding {
        int id;
        String eid;
        String title;
        NSite site;
        final List<NLevel> levels = new ArrayList<>();
        double[][] outline;
        long ptr;
    }

    public static final class NLevel {
        int index;
        String title;
        String shortTitle;
        NBuilding building;
        long ptr;
    }

    /** A point with its level; a CalculatedLocation carries accuracy and type as well. */
    public static final class NLocation {
        final double lat;
        final double lon;
        final NLevel level;
        final NBuilding building;
        final NSite site;
        float accuracy;
        int type;
        long ptr;

        NLocation(double lat, double lon, NLevel level) {
            this(lat, lon, level, level != null ? level.building : null, level != null ? level.building.site : null);
        }

        NLocation(double lat, double lon, NLevel level, NBuilding building, NSite site) {
            this.lat = lat;
            this.lon = lon;
            this.level = level;
            this.building = building;
            this.site = site;
        }
    }

    /** A polygon (lat, lon corners) or, with one corner, a point. */
    public static final class NGeometry {
        final double[][] points;

        NGeometry(double[][] points) {
            this.points = points;
        }

        boolean contains(double lat, double lon) {
            boolean inside = false;
            for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
                double[] a = points[i];
                double[] b = points[j];
                if ((a[0] > lat) != (b[0] > lat) && lon < (b[1] - a[1]) * (lat - a[0]) / (b[0] - a[0]) + a[1]) {
                    inside = !inside;
                }
            }
            return inside;
        }
    }

    /** A POI, beacon, geofence or graph node. */
    public static final class NFeature {
        String kind;
        String fid;
        String eid;
        String title;
        String typeCode;
        String category;
        String portalGroupId;
        boolean global;
        final Map<String, Object> properties = new HashMap<>();
        NLocation location;
        NGeometry geometry;
        long ptr;
    }

    /** A path found over the graph: the source, the chosen destination and the nodes between. */
    public static final class NPath {
        Object source;
        Object destination;
        final List<NFeature> nodes = new ArrayList<>();
        double distance;
        List<NDirection> directions;
        long ptr;
    }

    /** What to do at a node of a path (a PathDirectionType code) and the metres walked to it. */
    public static final class NDirection {
        NLocation location;
        String nodeType;
        int type;
        String message;
        double orientation;
        double distance;
        long ptr;
    }

    /** PathDirectionType codes. */
    static final int SLIGHT_LEFT = 0;
    static final int LEFT = 1;
    static final int SLIGHT_RIGHT = 2;
    static final int RIGHT = 3;
    static final int UPWARD = 8;
    static final int DOWNWARD = 9;
    static final int DESTINATION = 11;
    static final int BACK = 12;

    final List<NSite> sites = new ArrayList<>();
    final List<NFeature> pois = new ArrayList<>();
    final List<NFeature> beacons = new ArrayList<>();
    final List<NFeature> geofences = new ArrayList<>();
    final List<NFeature> graphNodes = new ArrayList<>();
    final Map<NFeature, Map<NFeature, Double>> edges = new HashMap<>();
    final Map<String, Map<String, Object>> configuration = new HashMap<>();

    /** Reads the zip; a missing file in it leaves that kind of content empty. */
    static Content read(File zip) throws IOException {
        Map<String, JSONObject> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().endsWith(".json")) {
                    files.put(new File(entry.getName()).getName(), json(in));
                }
            }
        }
        Content content = new Content();
        content.readSites(files.get("sites.json"));
        content.readFeatures(files.get("pois.json"), "pois", "poi", content.pois);
        content.readFeatures(files.get("beacons.json"), "beacons", "beacon", content.beacons);
        content.readFeatures(files.get("geofences.json"), "geofences", "geofence", content.geofences);
        content.readGraph(files.get("graph.json"));
        content.readConfiguration(files.get("configuration.json"));
        return content;
    }

    private static JSONObject json(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        try {
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            throw new IOException("Content file is not JSON", e);
        }
    }

    private void readSites(JSONObject file) {
        JSONArray array = file == null ? new JSONArray() : file.optJSONArray("sites");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject s = array.optJSONObject(i);
            NSite site = new NSite();
            site.id = s.optInt("id");
            site.eid = s.optString("eid");
            site.title = s.optString("title");
            site.ptr = NativeCore.put(site);
            JSONArray buildings = s.optJSONArray("buildings");
            for (int j = 0; buildings != null && j < buildings.length(); j++) {
                JSONObject b = buildings.optJSONObject(j);
                NBuilding building = new NBuilding();
                building.id = b.optInt("id");
                building.eid = b.optString("eid");
                building.title = b.optString("title");
                building.site = site;
                building.outline = points(b.optJSONArray("outline"));
                building.ptr = NativeCore.put(building);
                site.buildings.add(building);
                JSONArray levels = b.optJSONArray("levels");
                for (int k = 0; levels != null && k < levels.length(); k++) {
                    JSONObject l = levels.optJSONObject(k);
                    NLevel level = new NLevel();
                    level.index = l.optInt("index");
                    level.title = l.optString("title");
                    level.shortTitle = l.optString("shortTitle");
                    level.building = building;
                    level.ptr = NativeCore.put(level);
                    building.levels.add(level);
                }
            }
            sites.add(site);
        }
    }

    private void readFeatures(JSONObject file, String key, String kind, List<NFeature> into) {
        JSONArray array = file == null ? null : file.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject f = array.optJSONObject(i);
            NFeature feature = new NFeature();
            feature.kind = kind;
            feature.fid = f.optString("fid", f.optString("uuid") + ":" + f.optInt("major") + ":" + f.optInt("minor"));
            feature.eid = f.optString("eid");
            feature.title = f.optString("title", f.optString("name"));
            feature.typeCode = f.optString("typeCode", kind);
            feature.category = f.optString("category", null);
            feature.global = f.optBoolean("global");
            for (String name : iterable(f.keys())) {
                Object value = f.opt(name);
                feature.properties.put(name, value instanceof JSONArray ? strings((JSONArray) value) : value);
            }
            NLevel level = level(f.optInt("building"), f.optInt("level"));
            double[][] polygon = points(f.optJSONArray("polygon"));
            if (polygon != null) {
                feature.geometry = new NGeometry(polygon);
                double[] center = center(polygon);
                feature.location = location(center[0], center[1], feature.global ? null : level);
            } else {
                feature.location = location(f.optDouble("lat"), f.optDouble("lon"), level);
                feature.geometry = new NGeometry(new double[][]{{feature.location.lat, feature.location.lon}});
            }
            feature.ptr = NativeCore.put(feature);
            into.add(feature);
        }
    }

    private void readGraph(JSONObject file) {
        if (file == null) {
            return;
        }
        readFeatures(file, "nodes", "node", graphNodes);
        Map<String, NFeature> byId = new HashMap<>();
        for (NFeature node : graphNodes) {
            node.fid = (String) node.properties.get("id");
            node.portalGroupId = (String) node.properties.get("portal");
            byId.put(node.fid, node);
            edges.put(node, new LinkedHashMap<>());
        }
        JSONArray array = file.optJSONArray("edges");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONArray edge = array.optJSONArray(i);
            link(byId.get(edge.optString(0)), byId.get(edge.optString(1)), -1);
        }
        // Portals of one group connect their levels.
        double portalCost = file.optDouble("portalCostInMeters", 15);
        for (NFeature a : graphNodes) {
            for (NFeature b : graphNodes) {
                if (a != b && a.portalGroupId != null && a.portalGroupId.equals(b.portalGroupId)) {
                    link(a, b, portalCost);
                }
            }
        }
    }

    private void readConfiguration(JSONObject file) {
        for (String section : file == null ? new ArrayList<String>() : iterable(file.keys())) {
            JSONObject values = file.optJSONObject(section);
            Map<String, Object> map = new HashMap<>();
            for (String key : iterable(values.keys())) {
                Object value = values.opt(key);
                map.put(key, value instanceof JSONArray ? strings((JSONArray) value) : value);
            }
            configuration.put(section, map);
        }
    }

    private void link(NFeature a, NFeature b, double cost) {
        double weight = cost >= 0 ? cost : distance(a.location, b.location);
        edges.get(a).put(b, weight);
        edges.get(b).put(a, weight);
    }

    NLevel level(int buildingId, int index) {
        for (NSite site : sites) {
            for (NBuilding building : site.buildings) {
                for (NLevel level : building.levels) {
                    if (building.id == buildingId && level.index == index) {
                        return level;
                    }
                }
            }
        }
        return null;
    }

    static NLocation location(double lat, double lon, NLevel level) {
        NLocation location = new NLocation(lat, lon, level);
        location.ptr = NativeCore.put(location);
        return location;
    }

    /** Distance in metres on the local plane. */
    static double distance(NLocation a, NLocation b) {
        double dLat = (a.lat - b.lat) * METERS_PER_DEGREE;
        double dLon = (a.lon - b.lon) * METERS_PER_DEGREE * Math.cos(Math.toRadians((a.lat + b.lat) / 2));
        return Math.sqrt(dLat * dLat + dLon * dLon);
    }

    /** The bearing from a to b in degrees clockwise from north. */
    static double bearing(NLocation a, NLocation b) {
        return Math.toDegrees(Math.atan2((b.lon - a.lon) * Math.cos(Math.toRadians(a.lat)), b.lat - a.lat));
    }

    /**
     * The directions along the path: a turn of 30 degrees or more, each change of level (at the
     * portal where it begins) and the arrival at the destination (titled so).
     */
    static List<NDirection> directions(NPath path, String destinationTitle) {
        List<NDirection> directions = new ArrayList<>();
        double heading = Double.NaN;
        double walked = 0;
        for (int i = 1; i < path.nodes.size(); i++) {
            NFeature from = path.nodes.get(i - 1);
            NLocation a = from.location;
            NLocation b = path.nodes.get(i).location;
            if (a.level != null && b.level != null && a.level != b.level) {
                boolean up = b.level.index > a.level.index;
                String by = from.typeCode == null ? "connection" : from.typeCode.replace("-node", "");
                directions.add(direction(a, from.typeCode, up ? UPWARD : DOWNWARD,
                        "Take the " + by + (up ? " up to " : " down to ") + b.level.title, heading, walked));
                walked = 0;
            } else if (distance(a, b) >= 0.5) {
                double bearing = bearing(a, b);
                double turn = ((bearing - heading) % 360 + 540) % 360 - 180;
                if (Math.abs(turn) >= 30) {
                    String side = turn < 0 ? "left" : "right";
                    int type = Math.abs(turn) > 150 ? BACK : Math.abs(turn) < 60 ? (turn < 0 ? SLIGHT_LEFT : SLIGHT_RIGHT)
                            : turn < 0 ? LEFT : RIGHT;
                    directions.add(direction(a, from.typeCode, type, type == BACK ? "Turn back"
                            : Math.abs(turn) < 60 ? "Turn slightly " + side : "Turn " + side, bearing, walked));
                    walked = 0;
                }
                heading = bearing;
                walked += distance(a, b);
            }
        }
        NFeature last = path.nodes.get(path.nodes.size() - 1);
        directions.add(direction(last.location, last.typeCode, DESTINATION, "Arrive at " + destinationTitle, heading, walked));
        return directions;
    }

    private static NDirection direction(NLocation at, String nodeType, int type, String message, double orientation, double walked) {
        NDirection direction = new NDirection();
        direction.location = at;
        direction.nodeType = nodeType;
        direction.type = type;
        direction.message = message;
        direction.orientation = Double.isNaN(orientation) ? 0 : orientation;
        direction.distance = walked;
        direction.ptr = NativeCore.put(direction);
        return direction;
    }

    /** The graph node on the location's level nearest to it, or null. */
    private NFeature nearestNode(NLocation location) {
        NFeature nearest = null;
        for (NFeature node : graphNodes) {
            if (node.location.level == location.level
                    && (nearest == null || distance(node.location, location) < distance(nearest.location, location))) {
                nearest = node;
            }
        }
        return nearest;
    }

    /**
     * The shortest path (Dijkstra over the graph) from the source to the nearest of the
     * destinations; null when none can be reached.
     */
    NPath findPath(Object source, NLocation from, List<Object> destinations, List<NLocation> targets) {
        NFeature start = nearestNode(from);
        if (start == null) {
            return null;
        }
        Map<NFeature, Double> cost = new HashMap<>();
        Map<NFeature, NFeature> previous = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((x, y) -> Double.compare((Double) x[1], (Double) y[1]));
        cost.put(start, distance(from, start.location));
        queue.add(new Object[]{start, cost.get(start)});
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            NFeature node = (NFeature) head[0];
            if ((Double) head[1] > cost.get(node)) {
                continue;
            }
            for (Map.Entry<NFeature, Double> edge : edges.get(node).entrySet()) {
                double next = cost.get(node) + edge.getValue();
                if (next < cost.getOrDefault(edge.getKey(), Double.MAX_VALUE)) {
                    cost.put(edge.getKey(), next);
                    previous.put(edge.getKey(), node);
                    queue.add(new Object[]{edge.getKey(), next});
                }
            }
        }
        NPath best = null;
        for (int i = 0; i < targets.size(); i++) {
            NFeature end = nearestNode(targets.get(i));
            if (end == null || !cost.containsKey(end)) {
                continue;
            }
            double total = cost.get(end) + distance(end.location, targets.get(i));
            if (best == null || total < best.distance) {
                best = new NPath();
                best.source = source;
                best.destination = destinations.get(i);
                best.distance = total;
                for (NFeature node = end; node != null; node = previous.get(node)) {
                    best.nodes.add(0, node);
                }
                best.nodes.add(0, pathNode(from));
                best.nodes.add(pathNode(targets.get(i)));
            }
        }
        if (best != null) {
            best.ptr = NativeCore.put(best);
        }
        return best;
    }

    private static NFeature pathNode(NLocation location) {
        NFeature node = new NFeature();
        node.kind = "node";
        node.location = location;
        node.ptr = NativeCore.put(node);
        return node;
    }

    /** Seconds to walk the path; a portal counts by its cost as walking. */
    static double travelTime(NPath path) {
        return path.distance / WALKING_SPEED;
    }

    private static double[][] points(JSONArray array) {
        if (array == null) {
            return null;
        }
        double[][] points = new double[array.length()][];
        for (int i = 0; i < points.length; i++) {
            JSONArray point = array.optJSONArray(i);
            points[i] = new double[]{point.optDouble(0), point.optDouble(1)};
        }
        return points;
    }

    static double[] center(double[][] points) {
        double lat = 0;
        double lon = 0;
        for (double[] point : points) {
            lat += point[0] / points.length;
            lon += point[1] / points.length;
        }
        return new double[]{lat, lon};
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(String.valueOf(array.opt(i)));
        }
        return list;
    }

    private static List<String> iterable(java.util.Iterator<String> keys) {
        List<String> list = new ArrayList<>();
        keys.forEachRemaining(list::add);
        return list;
    }
}

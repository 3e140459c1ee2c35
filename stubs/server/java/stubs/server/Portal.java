/*
 * Stand-in for the portal.example services (part of StubServer, not the real portal). Data files in
 * stubs/server/data hold dates relative to today: "{{day:N HH:mm}}" becomes the local date N days
 * from today as "yyyy-MM-dd HH:mm:ss", "{{epoch:N HH:mm}}" the same moment in epoch seconds and
 * "{{now}}" the current time; they are computed on each request, so the data stays current.
 */
package stubs.server;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Portal {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private static final Pattern RELATIVE = Pattern.compile("\\{\\{(?:(day|epoch):([+-]?\\d+)(?: (\\d\\d):(\\d\\d))?|now)\\}\\}");

    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final File data;
    /** session_token -> device_identifier of each push registration. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** device_identifier -> uids of the flights it monitors. */
    private final Map<String, Set<String>> monitored = new ConcurrentHashMap<>();

    Portal(File data) {
        this.data = data;
    }

    Reply handle(String method, URI uri, String body) throws Exception {
        Map<String, String> query = query(uri.getRawQuery());
        boolean post = method.equals("POST");
        switch (uri.getPath()) {
            case "/api/content.json":
                return post ? refuse(405, "GET only") : ok(newer(load("content.json"), query, "type"));
            case "/api/mobilemenu.json":
                return post ? refuse(405, "GET only") : ok(newer(load("menu.json"), query, null));
            case "/api/weather.json":
                return post ? refuse(405, "GET only") : ok(load("weather.json"));
            case "/webservices/hiaApp/settings":
                return post ? ok(load("settings.json")) : refuse(405, "POST only");
            case "/webservices/fids":
                return post ? ok(fids(new JSONObject(body))) : refuse(405, "POST only");
            case "/webservices/push/registration":
                return post ? register(new JSONObject(body)) : refuse(405, "POST only");
            case "/webservices/push/monitor":
                return post ? monitor(new JSONObject(body)) : refuse(405, "POST only");
            default:
                return refuse(404, "no such service " + uri.getPath());
        }
    }

    /** Content nodes (or menu rows) changed after the query's startdate, of the query's type if given. */
    private JSONArray newer(String json, Map<String, String> query, String typeKey) throws JSONException {
        JSONArray all = new JSONArray(json), out = new JSONArray();
        String since = query.get("startdate");
        String type = typeKey == null ? null : query.get(typeKey);
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (type != null && !type.equalsIgnoreCase(item.optString("mcn_ntype"))) continue;
            String changed = item.has("timestamp") ? item.getString("timestamp")
                    : item.getJSONObject(item.has("en") ? "en" : "ar").getString("mcn_modified_on");
            if (since == null || LocalDateTime.parse(changed, STAMP).isAfter(LocalDateTime.parse(since, STAMP))) {
                out.put(item);
            }
        }
        return out;
    }

    /** Flights in the startTime..endTime window (epoch seconds), filtered, ordered and limited. */
    private JSONObject fids(JSONObject req) throws Exception {
        JSONArray all = new JSONObject(load("flights.json")).getJSONArray("flights");
        long start = Long.parseLong(req.optString("startTime", String.valueOf(Long.MIN_VALUE)));
        long end = Long.parseLong(req.optString("endTime", String.valueOf(Long.MAX_VALUE)));
        String search = req.has("globalSearch") ? squeeze(req.getString("globalSearch")) : null;
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            long time = time(f);
            if (time < start || time > end) continue;
            if (!matches(req, "type", f) || !matches(req, "uid", f)
                    || !matches(req, "gateNoGeneral", f) || !matches(req, "BaggageBelt", f)) continue;
            if (search != null) {
                JSONObject en = f.getJSONObject("lang").getJSONObject("en");
                String text = squeeze(f.getString("flightNumber") + "|" + f.getString("airlineCode") + "|"
                        + en.optString("airlineName") + "|" + en.optString("originCity") + "|" + en.optString("destinationCity"));
                if (!text.contains(search)) continue;
            }
            hits.add(f);
        }
        Comparator<JSONObject> byTime = Comparator.comparingLong(Portal::time);
        hits.sort("DESC".equalsIgnoreCase(req.optString("order")) ? byTime.reversed() : byTime);
        int limit = Integer.parseInt(req.optString("limit", "3000"));
        return new JSONObject().put("flights", new JSONArray(hits.subList(0, Math.min(limit, hits.size()))));
    }

    /** The flight's time as the app shows it: the estimate when there is one, else the schedule. */
    private static long time(JSONObject flight) {
        Object estimate = flight.opt("estimateTime");
        return Long.parseLong(String.valueOf(estimate == null || estimate == JSONObject.NULL ? flight.opt("scheduledTime") : estimate));
    }

    private static boolean matches(JSONObject req, String key, JSONObject flight) {
        return !req.has(key) || req.optString(key).equalsIgnoreCase(flight.optString(key));
    }

    private static String squeeze(String s) {
        return s.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    private Reply register(JSONObject req) throws JSONException {
        for (String key : new String[]{"username", "password", "device_token", "device_identifier"}) {
            if (req.optString(key).isEmpty()) return refuse(400, "missing " + key);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, req.getString("device_identifier"));
        return ok(new JSONObject().put("session_token", token));
    }

    /** Adds or deletes a flight in the monitor list of the session's device; answers the list. */
    private Reply monitor(JSONObject req) throws JSONException {
        String device = sessions.get(req.optString("session_token"));
        String flight = req.optString("flight_identifier");
        if (device == null) return refuse(401, "unknown session_token");
        if (flight.isEmpty()) return refuse(400, "missing flight_identifier");
        Set<String> flights = monitored.computeIfAbsent(device, d -> ConcurrentHashMap.newKeySet());
        switch (req.optString("type")) {
            case "add":
                flights.add(flight);
                break;
            case "delete":
                flights.remove(flight);
                break;
            default:
                return refuse(400, "type must be add or delete");
        }
        return ok(new JSONObject().put("status", "ok").put("flights", new JSONArray(flights)));
    }

    /** A data file with its relative dates made absolute. */
    String load(String name) throws Exception {
        String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        Matcher m = RELATIVE.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            LocalDateTime at = LocalDateTime.now().withNano(0);
            if (m.group(1) != null) {
                at = LocalDate.now().plusDays(Long.parseLong(m.group(2))).atTime(m.group(3) == null ? LocalTime.MIDNIGHT
                        : LocalTime.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))));
            }
            String value = "epoch".equals(m.group(1)) ? String.valueOf(at.atZone(ZoneId.systemDefault()).toEpochSecond())
                    : at.format(STAMP);
            m.appendReplacement(out, value);
        }
        return m.appendTail(out).toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Reply ok(Object json) {
        return new Reply(200, json.toString());
    }

    private static Reply refuse(int status, String why) throws JSONException {
        return new Reply(status, new JSONObject().put("error", why).toString());
    }
}

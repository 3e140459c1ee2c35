package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server's own work, asked over HTTPS by the host names the code uses. */
public class StubServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Status code, then body. */
    static String[] call(String url, String postBody) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        if (postBody != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(postBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = con.getResponseCode();
        try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
            return new String[]{String.valueOf(status), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    private static List<String> fids(String body) throws Exception {
        String[] reply = call("https://portal.example/webservices/fids", body);
        assertEquals("200", reply[0]);
        JSONArray flights = new JSONObject(reply[1]).getJSONArray("flights");
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < flights.length(); i++) uids.add(flights.getJSONObject(i).getString("uid"));
        return uids;
    }

    @Test
    public void fidsFiltersByWindowTypeGateSearchAndUid() throws Exception {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        String day = "\"startTime\":\"" + today + "\",\"endTime\":\"" + (today + 86399) + "\"";
        String days = "\"startTime\":\"" + (today - 86400) + "\",\"endTime\":\"" + (today + 2 * 86400 - 1) + "\"";

        assertEquals(List.of("F1003", "F1004", "F1005"), fids("{" + day + ",\"order\":\"ASC\",\"limit\":\"3000\"}"));
        assertEquals(List.of("F1004"), fids("{" + day + ",\"type\":\"arrivals\"}"));
        assertEquals(List.of("F1005"), fids("{" + days + ",\"gateNoGeneral\":\"A4\",\"order\":\"DESC\",\"limit\":\"1\"}"));
        assertEquals(List.of("F1002", "F1006"), fids("{" + days + ",\"BaggageBelt\":\"5\"}"));
        assertEquals(List.of("F1004"), fids("{" + days + ",\"globalSearch\":\"NW102\",\"limit\":\"300\"}"));
        assertEquals(List.of("F1001", "F1004", "F1007"), fids("{" + days + ",\"globalSearch\":\"London\"}"));
        assertEquals(List.of("F1008"), fids("{\"endTime\":\"" + (today + 5 * 86400) + "\",\"uid\":\"F1008\"}"));
    }

    @Test
    public void contentAndMenuNewerThanStartdate() throws Exception {
        String weekAgo = URLEncoder.encode(LocalDateTime.now().minusDays(7).format(Portal.STAMP), "UTF-8");
        JSONArray recent = new JSONArray(call("https://portal.example/api/content.json?startdate=" + weekAgo + "&androidversion=3.3.7", null)[1]);
        for (int i = 0; i < recent.length(); i++) {
            String type = recent.getJSONObject(i).getString("mcn_ntype");
            assertTrue(type, type.matches("banner|Shop|Dine|Relax|promotion|alert"));
        }
        assertEquals(8, recent.length());

        JSONArray promotions = new JSONArray(call("https://portal.example/api/content.json?type=promotion&startdate="
                + URLEncoder.encode("2023-07-17 12:00:00", "UTF-8") + "&androidversion=3.3.7", null)[1]);
        assertEquals(3, promotions.length());
        String now = URLEncoder.encode(LocalDateTime.now().format(Portal.STAMP), "UTF-8");
        assertEquals("[]", call("https://portal.example/api/content.json?startdate=" + now + "&androidversion=3.3.7", null)[1]);
        assertEquals("[]", call("https://portal.example/api/mobilemenu.json?startdate=" + now + "&androidversion=3.3.7", null)[1]);
    }

    @Test
    public void registrationTokenOpensTheFlightMonitor() throws Exception {
        String[] reg = call("https://portal.example/webservices/push/registration", "{\"username\":\"push_notifications_webservice_user\","
                + "\"password\":\"p\",\"type\":\"Android3_1\",\"device_token\":\"fcm-1\",\"device_identifier\":\"dev-1\",\"language\":\"en\"}");
        assertEquals("200", reg[0]);
        String token = new JSONObject(reg[1]).getString("session_token");
        String flight = "{\"device_identifier\":\"dev-1\",\"flight_identifier\":\"F1004\",\"language\":\"en\",\"session_token\":\"" + token + "\",\"type\":";

        assertEquals("[\"F1004\"]", new JSONObject(call("https://portal.example/webservices/push/monitor", flight + "\"add\"}")[1]).getJSONArray("flights").toString());
        assertEquals("[]", new JSONObject(call("https://portal.example/webservices/push/monitor", flight + "\"delete\"}")[1]).getJSONArray("flights").toString());
        assertEquals("401", call("https://portal.example/webservices/push/monitor", flight.replace(token, "") + "\"add\"}")[0]);
        assertEquals("400", call("https://portal.example/webservices/push/registration", "{\"device_token\":\"fcm-1\"}")[0]);
    }

    @Test
    public void licenceEndpointsRefuseAndTheMapDescriptorIsServed() throws Exception {
        assertEquals("403", call("http://license.renlevex.com/renew/LICENSE_ID_PLACEHOLDER", null)[0]);
        assertEquals("403", call("https://indoor-api.example/", "{\"clientId\":\"x\"}")[0]);
        String[] descriptor = call("https://mapserver.renlevex.com/venue-map/descriptor.json", null);
        assertEquals("200", descriptor[0]);
        assertEquals("com.example.venue/venuemodels", new JSONObject(descriptor[1]).getJSONArray("maps").getJSONObject(0).getString("name"));
    }
}

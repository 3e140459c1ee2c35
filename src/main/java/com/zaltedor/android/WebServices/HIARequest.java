/*
 * Sends HTTP requests to service endpoints whose scheme prefix comes from the session's service
 * header. sendGet fetches a given path and joins the response lines. sendPost looks up the path
 * for a numeric ID, encodes a string map as a flat JSON object, posts it and returns the response.
 * Both methods first call isInternetAvailable, which opens and connects a probe to the same URL,
 * and throw an Exception when that probe fails. sendGet lets request errors propagate unchanged,
 * while sendPost wraps them in an Exception carrying the URL.
 */
package com.zaltedor.android.WebServices;

import android.content.Context;

import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class HIARequest {
    // HTTP GET request
    public static String sendGet(String Url, Context context) throws Exception {
        StringBuffer response = new StringBuffer();
        Boolean isSecure = false;
        String url = null;
        // When the header equals "https" ignoring case, the lowercase literal "https" is prefixed
        // and the redirect handling below is enabled; any other header is prefixed exactly as
        // stored. For example, a header of "HTTPS" and a path P give "https" + P.
        if (SessionUtils.getServiceHeader(context).equalsIgnoreCase("https")) {
            url = "https" + Url;
            isSecure = true;
        } else {
            url = SessionUtils.getServiceHeader(context) + Url;
            isSecure = false;
        }

        // The probe makes its own connection attempt to the same URL before the real request is
        // opened.
        if (isInternetAvailable(url)) {
            URL obj = null;
            HttpURLConnection con = null;
            obj = new URL(url);
            con = (HttpURLConnection) obj.openConnection();

            // optional default is GET
            con.setRequestMethod("GET");

            con.setInstanceFollowRedirects(true);

            if (isSecure) {
                // getResponseCode sends the request. A 302, 301 or 303 response opens a fresh
                // connection to the URL in the Location header, and that connection uses the
                // default GET method. Any other non-200 status keeps the original connection,
                // whose getInputStream throws for 4xx and 5xx codes.
                int status = con.getResponseCode();
                boolean redirect = false;
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                if (redirect) {
                    String newUrl = con.getHeaderField("Location");
                    URL hiaURL = new URL(newUrl);
                    con = (HttpURLConnection) hiaURL.openConnection();
                }
            }
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
            } finally {
                try {
                    if (in != null)
                        in.close();
                    // This runs on success and on a read failure. An exception while closing is
                    // only printed, so it does not replace the response or the original exception.
                    con.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return response.toString();
        } else {
            throw new Exception("state: Sorry, No Internet Connection : " + url);
        }

    }


    // HTTP POST request
    public static String sendPost(int id, HashMap<String, String> values, Context context) throws Exception {
        StringBuffer response = new StringBuffer();
        String ServiceUrl = HIAUtility.getUrl(id);
        String url = SessionUtils.getServiceHeader(context) + ServiceUrl;

        if (isInternetAvailable(url)) {
            // Builds {"k1":"v1","k2":"v2"} in the map's iteration order, and the trailing comma is
            // removed; an empty map gives {}. Every value is written as a JSON string; for
            // example, key a with value x"y becomes {"a":"x\"y"}. A null key or value becomes the
            // quoted text null, because escapeJson returns null and that is concatenated.
            String PostParameters = "{";
            for (Map.Entry<String, String> entry : values.entrySet()) {
                PostParameters = PostParameters + "\"" + escapeJson(entry.getKey()) + "\":\"" + escapeJson(entry.getValue()) + "\"";
                PostParameters = PostParameters + ",";
            }
            if (PostParameters != null && PostParameters.endsWith(","))
                PostParameters = PostParameters.substring(0, PostParameters.length() - 1);

            PostParameters = PostParameters + "}";

            URL obj = null;
            HttpURLConnection con = null;
            BufferedReader br = null;
            try {
                obj = new URL(url);
                con = (HttpURLConnection) obj.openConnection();

                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                con.setInstanceFollowRedirects(true);

                // Requesting the output stream with doOutput set makes HttpURLConnection send the
                // request as a POST.
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(PostParameters);
                wr.flush();

                br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = "";
                StringBuilder responseOutput = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    // Unlike sendGet, each line is followed by "\n", so a non-empty body ends with
                    // a newline.
                    responseOutput.append(line + "\n");
                }
                response = new StringBuffer(responseOutput.toString());

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an error status raised by getInputStream, is rethrown as
                // a plain Exception whose message has the URL added. The original exception is not
                // attached as its cause.
                throw new Exception(e.getMessage() + " ---ServiceUrl Not Success---" + url);
            } finally {
                try {
                    if (br != null)
                        br.close();
                    if (con != null)
                        con.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            throw new Exception("state: Sorry, No Internet Connection : " + url);
        }

        return response.toString();
    }

    // Escapes backslashes, quotes and control characters so a value cannot break out of its JSON string.
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example, a\"b becomes a\\\"b.
        String escaped = value.replace("\\", "\\\\").replace("\"", "\\\"");
        StringBuilder sb = new StringBuilder();
        for (char c : escaped.toCharArray()) {
            if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns true once a connection to url opens and connects, without reading any response. Any
     * exception, including a malformed URL, is printed and gives false. Afterwards only HTTP
     * connections are disconnected.
     */
    public static boolean isInternetAvailable(String url) {
        URL obj = null;
        URLConnection probe = null;
        try {
            obj = new URL(url);
            probe = obj.openConnection();
            probe.connect();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (probe instanceof HttpURLConnection)
                ((HttpURLConnection) probe).disconnect();
        }
        return false;
    }


}

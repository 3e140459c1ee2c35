/*
 * Sends one HTTP request through a new Apache DefaultHttpClient and returns the reply as a single
 * string. On status 200 the body is read as UTF-8, line by line. On any other status the reason
 * phrase is returned instead. If sending or reading throws a ClientProtocolException or
 * IOException, the result is null. Each call builds its own client and shuts down that client's
 * connection manager before returning.
 */
package com.zaltedor.android.HIAUtils.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {

    public String getHttpResponse(HttpRequestBase request) {
        String responseString = null;
        DefaultHttpClient client = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            client = new DefaultHttpClient(httpParameters);
            // A ClientProtocolException or IOException thrown here jumps to the finally block, so
            // responseString keeps its initial null.
            HttpResponse response = client.execute(request);
            int responseCode = response.getStatusLine().getStatusCode();
            String message = response.getStatusLine().getReasonPhrase();

            StringBuilder builder = new StringBuilder();
            // Only 200 reads the body; any other code, such as 204 or 404, yields the reason
            // phrase, so callers get a string in both cases.
            if (responseCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                // Line breaks are dropped as lines are appended, so a body "a\nb" comes back as
                // "ab"; try-with-resources closes the reader and the entity stream.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8), 8)) {
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                }
            } else {
                builder.append(message);
            }
            responseString = builder.toString();

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // client is still null only if building it threw; shutting down the manager releases
            // the connection even when the body was never read.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return responseString;
    }

}

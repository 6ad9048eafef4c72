package com.valbetro.mvwebrtc.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class HttpUtils {

    /**
     * Sends body (if any) as application/json and returns the answer's body. Returns null for a
     * non-2xx answer or when the request fails.
     *
     * @param insecure not used: certificates and host names are always checked
     */
    public static String request(String url, String method, String body, boolean insecure) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Without a body, nothing is written and no Content-Type is set.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Only 200 to 299 are read. Example: 199, 300 and 401 all give null.
            if (code < 200 || code >= 300) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(Utils.inputStreamToByteArray(in), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early return and a thrown exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

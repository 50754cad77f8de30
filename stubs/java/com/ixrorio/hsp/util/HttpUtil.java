/*
 * Stand-in for the platform SDK's HTTP helper: a real HTTP GET with the given headers; gzip bodies
 * are inflated. null when the server can't be reached.
 */
package com.ixrorio.hsp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;

public final class HttpUtil {
    private HttpUtil() {
    }

    public enum ResponseType { STRING, BYTES }

    public static final class HttpResult {
        private final int statusCode;
        private final Object content;

        HttpResult(int statusCode, Object content) {
            this.statusCode = statusCode;
            this.content = content;
        }

        public int getStatusCode() {
            return statusCode;
        }

        /** A String (STRING) or byte[] (BYTES) body. */
        public Object getContent() {
            return content;
        }
    }

    public static HttpResult queryRESTUrlWithGET(String url, List<NameValuePair> headers, ResponseType type) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                for (NameValuePair header : headers) {
                    conn.setRequestProperty(header.getName(), header.getValue());
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = new byte[0];
            if (in != null) {
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                try (InputStream stream = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    stream.transferTo(out);
                    body = out.toByteArray();
                }
            }
            return new HttpResult(status, type == ResponseType.BYTES ? body : new String(body, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            Log.e("HttpUtil", "GET " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

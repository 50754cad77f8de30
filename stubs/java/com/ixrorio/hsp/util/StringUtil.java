/*
 * Stand-in for the platform SDK's string helpers: null counts as empty; URL-encoding in UTF-8.
 */
package com.ixrorio.hsp.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The URL-encoded form of s; null gives "". */
    public static String getUrlEncodedString(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}

/*
 * Stand-in for the platform server's launching data. It ships as hsp/lnc.json (stubs/resources).
 * The IdP infos and login URLs, which a login needs, are there once the core exists; the rest is
 * held once a login has succeeded (the core ONLINE; null before). "{server}" in it is the
 * platform server's address on this machine: System property hsp.server, by default
 * http://127.0.0.1:18080. A System property hsp.lnc.<key> overrides a top-level entry.
 */
package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.HSPCore;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class LncInfoManager {
    private LncInfoManager() {
    }

    public static Map<String, Object> getLaunchingInfoMap() {
        return HSPCore.isLoggedIn() ? setting() : null;
    }

    private static Map<String, Object> setting() {
        try (InputStream in = LncInfoManager.class.getResourceAsStream("/hsp/lnc.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("{server}", System.getProperty("hsp.server", "http://127.0.0.1:18080"));
            Map<String, Object> map = toMap(new JSONObject(text));
            for (String key : map.keySet()) {
                String override = System.getProperty("hsp.lnc." + key);
                if (override != null) {
                    map.put(key, override);
                }
            }
            return map;
        } catch (Exception e) {
            throw new IllegalStateException("launching data unreadable", e);
        }
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            Object value = json.opt(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }

    private static Object get(String key) {
        Map<String, Object> map = getLaunchingInfoMap();
        return map == null ? null : map.get(key);
    }

    private static String getString(String key) {
        Object value = get(key);
        return value == null ? "" : value.toString();
    }

    public static String getCheckAuthUrl() {
        return getString("checkAuthUrl");
    }

    public static String getReAuthUrl() {
        return getString("reAuthUrl");
    }

    public static String getIdpClientId() {
        return getString("idpClientId");
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getLoginUrlMap() {
        return HSPCore.getInstance() == null ? null : (Map<String, Object>) setting().get("loginUrl");
    }

    /** The IdP info for authType ("toast", "google", ...); null when none. */
    @SuppressWarnings("unchecked")
    public static LncIdpInfo getIdpInfo(String authType) {
        Map<String, Object> idps = HSPCore.getInstance() == null ? null : (Map<String, Object>) setting().get("idp");
        Map<String, Object> idp = idps == null ? null : (Map<String, Object>) idps.get(authType);
        return idp == null ? null : new LncIdpInfo(idp);
    }
}

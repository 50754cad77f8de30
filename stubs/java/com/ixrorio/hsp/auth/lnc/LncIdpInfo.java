/*
 * Stand-in for the platform server's launching data of one IdP (see LncInfoManager).
 */
package com.ixrorio.hsp.auth.lnc;

import java.util.Map;

public final class LncIdpInfo {
    private final Map<String, Object> info;

    LncIdpInfo(Map<String, Object> info) {
        this.info = info;
    }

    private String get(String key) {
        Object value = info.get(key);
        return value == null ? "" : value.toString();
    }

    public String getClientId() {
        return get("clientId");
    }

    public String getId() {
        return get("id");
    }

    public String getSecret() {
        return get("secret");
    }
}

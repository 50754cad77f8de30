/*
 * Stand-in for the platform SDK's auth page URLs: the agreement page of the launching data.
 */
package com.ixrorio.hsp.auth;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;

import java.util.Map;

public final class AuthPageUrlUtil {
    private AuthPageUrlUtil() {
    }

    public static String getAgreementPageUrl() {
        Map<String, Object> info = LncInfoManager.getLaunchingInfoMap();
        return info == null ? null : (String) info.get("agreementPageUrl");
    }
}

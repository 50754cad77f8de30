/*
 * Stand-in for the platform SDK's service domain: the "serviceDomain" of the launching data
 * (TOAST, IXRORIO or NEGAME; see LncInfoManager), none before a login.
 */
package com.ixrorio.hsp.core;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.PreferenceUtil;

import java.util.Map;

public final class HSPServiceDomain {
    private HSPServiceDomain() {
    }

    public static String getServiceDomain() {
        Map<String, Object> info = LncInfoManager.getLaunchingInfoMap();
        return info == null ? null : (String) info.get("serviceDomain");
    }

    public static boolean isToastGame() {
        return "TOAST".equalsIgnoreCase(getServiceDomain());
    }

    public static boolean isIxrorio() {
        return "IXRORIO".equalsIgnoreCase(getServiceDomain());
    }

    public static boolean isNeGame() {
        return "NEGAME".equalsIgnoreCase(getServiceDomain());
    }

    /** Whether the member logged in through that IdP (the provider the core kept of the last login). */
    public static boolean isIdpLogin(String idp) {
        return getServiceDomain() != null && idp.equalsIgnoreCase(PreferenceUtil
                .getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("last.login.oauthprovider", ""));
    }
}

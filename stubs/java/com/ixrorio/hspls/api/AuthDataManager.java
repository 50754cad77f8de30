/*
 * Stand-in for the platform server's auth data: the auto-login token the server issues with a
 * login (here the login's ticket), held while logged in; null before.
 */
package com.ixrorio.hspls.api;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;

public final class AuthDataManager {
    private AuthDataManager() {
    }

    public static String getAutoLoginTokenWithoutObject() {
        return LncInfoManager.getLaunchingInfoMap() == null ? null : HSPCore.getInstance().getTicket();
    }
}

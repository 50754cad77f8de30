/*
 * Stand-in for the platform's login server: logs the core in, or maps the logged-in member to the
 * OAuth data's IdP account ("N") or overwrites that mapping ("Y"), through the core
 * (HSPCore.loginByOAuth / mapByOAuth), and answers the handler with the core's result. It keeps
 * whether the next screen is the welcome one (setWelcomeLogin).
 */
package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;

public final class HSPLoginService {
    private static boolean welcomeLogin;

    private HSPLoginService() {
    }

    public static void loginByOAuth(String idp, OAuthData data, HSPResHandler handler) {
        LoginService.getLoginService().setIsLoginProcessing(true);
        HSPCore.getInstance().loginByOAuth(data.getProviderId(), data.getAccessToken(),
                (result, openUi) -> handler.onReceive(null, result, null));
    }

    public static void mapByOAuth(String idp, OAuthData data, String overwriteYn, HSPResHandler handler) {
        LoginService.getLoginService().setIsLoginProcessing(true);
        HSPCore.getInstance().mapByOAuth(data.getProviderId(), data.getAccessToken(), "Y".equals(overwriteYn),
                (result, memberNo) -> handler.onReceive(null, result, null));
    }

    public static void setWelcomeLogin(boolean welcome) {
        welcomeLogin = welcome;
    }
}

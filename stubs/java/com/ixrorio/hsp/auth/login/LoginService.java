/*
 * Stand-in for the platform SDK's login service: whether a login is processing.
 */
package com.ixrorio.hsp.auth.login;

public final class LoginService {
    private static final LoginService INSTANCE = new LoginService();
    private volatile boolean processing;

    private LoginService() {
    }

    public static LoginService getLoginService() {
        return INSTANCE;
    }

    public void setIsLoginProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean isLoginProcessing() {
        return processing;
    }
}

/*
 * Stand-in for the platform SDK's login-result service: a login that waits for its result takes
 * the lock (beginLogin); setLoginResult hands it the result and releases it.
 */
package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPInternalState;

public final class HSPSilosService {
    private static HSPResult loginResult;

    private HSPSilosService() {
    }

    /** A login starts waiting for its result (none yet, no other login processing). */
    public static synchronized void beginLogin() {
        loginResult = null;
        LoginService.getLoginService().setIsLoginProcessing(false);
        HSPInternalState.setLock(true);
    }

    public static synchronized void setLoginResult(HSPResult result) {
        loginResult = result;
        HSPInternalState.setLock(false);
    }

    /** The result handed to the waiting login (null while none). */
    public static synchronized HSPResult getLoginResult() {
        return loginResult;
    }
}

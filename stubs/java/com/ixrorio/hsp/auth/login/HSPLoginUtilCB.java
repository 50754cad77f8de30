/*
 * Stand-in for the platform SDK's token-login error handler: a REDIRECT answer (its JSON) or an
 * error (null, with the detail already in HSPLoginUtil.mResultObj) hands a failure to the waiting
 * login.
 */
package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.DialogManager;

import org.json.JSONObject;

public class HSPLoginUtilCB {
    public void onProcessError(JSONObject json) {
        DialogManager.closeAllProgressDialog();
        LoginService.getLoginService().setIsLoginProcessing(false);
        HSPSilosService.setLoginResult(json == null ? HSPLoginUtil.mResultObj
                : HSPResult.getResult("LOGINSERVICE", 16385, "REDIRECT::" + json));
    }
}

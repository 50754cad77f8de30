/*
 * Runs a token-based login on a pool thread. It fetches a JSON token response from a URL, checks
 * its errorType, and turns the access tokens into OAuthData. That data goes to HSPLoginService as
 * a plain login or an account mapping. Most outcomes end in handleResult, which clears the saved
 * provider, the processing flag and the progress dialogs, then reports through returnResult either
 * at once or after an error dialog is dismissed. The static fields (the shared mResultObj, the
 * callback, the login type and the Facebook permission lists) are shared by every call.
 */
package com.ixrorio.hsp.auth.login;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toast를 위한 유틸.
 */
public final class HSPLoginUtil {
    private static final String TAG = "LoginUtil";
    public static final String LOGIN_TYPE_PARAM = "LoginType";

    /**
     * Each list holds the one passed to the matching add method and stays null until that method
     * is called.
     */
    public static List<String> mFBPublishPermissions = null;
    public static List<String> mFBReadPermissions = null;

    /**
     * Replaces any earlier list rather than appending to it. aPermissions must be non-null,
     * because toString is called on it in the log line before it is stored.
     */
    public static void addFBPublishPermissions(List<String> aPermissions) {
        Log.d(TAG, "addFBPublishPermissions : " + aPermissions.toString());
        mFBPublishPermissions = aPermissions;
    }

    public static void addFBReadPermissions(List<String> aPermissions){
        Log.d(TAG, "addFBReadPermissions : " + aPermissions.toString());
        mFBReadPermissions = aPermissions;
    }


    /**
     * One shared result object for every failure. Each failure overwrites its detail, so
     * overlapping logins see whichever detail was written last.
     */
    public static final HSPResult mResultObj = HSPResult.getResult("LOGINSERVICE", 16385, "wrong OAuthToken");

    /**
     * Set to the current call's callback just before the token JSON is parsed, and only when the
     * response contains a '{'.
     */
    private static HSPLoginUtilCB mOAuthLoginCB = null;

    /**
     * token URL을 파라미터로 받아 로그인한다.
     *
     * @param aTokenQueryURL Toast SSO인증 서버에서 인증 및 Tocken을 발급 받는 url
     */
    public static void loginByOAuthWithTokenUrl(final String aTokenQueryURL, final LoginType loginTp) {
        // Created per call and captured by the worker and its dialog listeners, so errors reach
        // this call's callback even if the static field changes.
        final HSPLoginUtilCB loginUtilCB = new HSPLoginUtilCB();
        // The field keeps the most recent call's type; the worker uses this call's own.
        mLoginTp = loginTp;
        Log.d(TAG, "loginByOAuthWithTokenUrl");
        // The progress dialog shown here is closed by handleResult or by the non-success and
        // parse-error branches. The REDIRECT branch does not close it.
        DialogManager.showProgressDialog(false);

        // The HTTP request and the parsing run on the pool thread, so the caller returns right
        // away. Results arrive only through handleResult or the callback.
        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> addHeaders = new ArrayList<NameValuePair>();
                // 응답 압축을 요청한다.
                addHeaders.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));

                // Profiling
                ProfilingManager.startTimeMeasure("ToastWeb");
                // The content is requested as a string. A null result and any status other than
                // 200 both fall to the network-error branch below.
                HttpUtil.HttpResult outResult = HttpUtil.queryRESTUrlWithGET(aTokenQueryURL, addHeaders, HttpUtil.ResponseType.STRING);
                ProfilingManager.endTimeMeasure("ToastWeb");
                if (outResult != null && outResult.getStatusCode() == HttpStatus.SC_OK) {
                    String oauthTokenJsonWithHeader = (String) outResult.getContent();

                    int startIdx = oauthTokenJsonWithHeader.indexOf("{");
                    // A body with no '{' is treated as a missing token: the shared result gets a
                    // detail, is stored as the login result, and goes to handleResult.
                    if (startIdx < 0) {
                        mResultObj.setDetail("ERROR_TOKEN_AUTH::there is no OAuth Token");
                        HSPSilosService.setLoginResult(mResultObj);
                        handleResult(mResultObj);
                    } else {
                        // Keeps only the text from the first '{' through the last '}', dropping
                        // anything the server puts before the JSON object, e.g.
                        // "hdr{\"errorType\":\"success\"}" becomes "{\"errorType\":\"success\"}".
                        // With no '}' after the '{' it is empty, and goes to the parse-error path.
                        String oauthTokenJson = (String) oauthTokenJsonWithHeader.subSequence(oauthTokenJsonWithHeader.indexOf("{"),
                                Math.max(startIdx, oauthTokenJsonWithHeader.lastIndexOf("}") + 1));

                        mOAuthLoginCB = loginUtilCB;
                        Log.d(TAG, "getOAuthToken");

                        try {
                            JSONObject oauthTokenJsonReader = new JSONObject(oauthTokenJson);
                            // getString throws JSONException when errorType is absent, which leads
                            // to the parse-error branch, the same as malformed JSON.
                            String errorType = oauthTokenJsonReader.getString("errorType");
                            // A REDIRECT response passes the parsed object to the callback and
                            // skips handleResult.
                            if (errorType.equalsIgnoreCase("REDIRECT")) {
                                loginUtilCB.onProcessError(oauthTokenJsonReader);
                            } else if (!errorType.equalsIgnoreCase("success")) {

                                // The whole JSON text becomes the detail, so the error dialog
                                // shows the server's response.
                                mResultObj.setDetail(oauthTokenJson);
                                DialogManager.closeAllProgressDialog();
                                // When the configuration is not the Toast type, the callback runs
                                // immediately. When it is, an alert is shown first and the
                                // callback runs only after it is clicked.
                                if (!HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
                                    loginUtilCB.onProcessError(null);
                                } else {
                                    HSPResultUtil.showErrorAlertDialog(mResultObj, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            loginUtilCB.onProcessError(null);
                                        }
                                    });
                                }
                            } else {
                                // Both token fields are required. If either is missing, a
                                // JSONException sends the flow to the parse-error branch.
                                String oauthToken = oauthTokenJsonReader.getString("access_token");
                                String acctokenSecret = oauthTokenJsonReader.getString("access_token_secret");
                                String expiresIn = "";
                                long expiresInSec = 0L;
                                // expires_in is optional. "3600" gives 3600 seconds, while a
                                // missing, empty or non-numeric value (such as "abc") leaves
                                // expiresInSec at 0. Its exception is only logged.
                                try {
                                    expiresIn = oauthTokenJsonReader.getString("expires_in");
                                    if (!TextUtils.isEmpty(expiresIn)) {
                                        expiresInSec = Long.parseLong(expiresIn);
                                    }
                                } catch (Exception anE) {
                                    Log.d(TAG, "expiresIn : " + expiresIn + "::" + anE.toString());
                                }

                                // The identity-provider id is looked up under the "toast" key and
                                // stored in the OAuth data.
                                LncIdpInfo toastGroupInfo = LncInfoManager.getIdpInfo("toast");
                                String idpId = toastGroupInfo.getId();

                                Log.d(TAG, "LoginResult expiresIn : " + expiresIn);

                                // The loginTp from this call is passed on, not the static field,
                                // so a later call cannot change which service method runs.
                                OAuthData oauthData = OAuthData.createGlobalGameGSquareOAuthData(idpId, null, oauthToken, acctokenSecret, expiresInSec, null);
                                //login to HSPIDP
                                loginByOAuth(oauthData, loginTp);
                            }
                        } catch (JSONException anE) {
                            // Malformed JSON, including the empty text cut from a body with no
                            // closing brace, ends here with the raw text kept in the detail.
                            anE.printStackTrace();
                            DialogManager.closeAllProgressDialog();
                            mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn(" + oauthTokenJson + ")");
                            HSPSilosService.setLoginResult(mResultObj);
                            handleResult(mResultObj);
                        }
                    }
                } else {
                    // On a network failure the shared result is stored as the login result, but
                    // handleResult receives a separate result with code 4098.
                    mResultObj.setDetail("ERROR_NETWORK_CONNECTION::cannot access tokenLogin");
                    HSPSilosService.setLoginResult(mResultObj);
                    HSPResult cannotTokenLoginRes = HSPResult.getResult("LOGINSERVICE", 4098, "cannot access tokenLogin");
                    handleResult(cannotTokenLoginRes);
                }
            }
        });

    }

    /**
     * OAuth방식으로 로그인한다.
     *
     * @param oauthData oauth인증 정보
     */
    public static void loginByOAuth(OAuthData oauthData, LoginType loginTp) {
        // The types are compared by their numbers. LOGIN logs in, MAPPING maps with "N", and any
        // other type (OVERWRITE_MAPPING) maps with "Y". loginTp must be non-null.
        if (loginTp.getValue() == LoginType.LOGIN.getValue()) {
            HSPLoginService.loginByOAuth("toast", oauthData, new HSPResHandler() {
                @Override
                public void onReceive(Object context, HSPResult result, byte[] recData) {
                    Log.d(TAG, "loginByOAuth result : " + result);
                    handleResult(result);
                }
            });
        } else if (loginTp.getValue() == LoginType.MAPPING.getValue()) {
            HSPLoginService.mapByOAuth("toast", oauthData,"N",new HSPResHandler() {
                @Override
                public void onReceive(Object context, HSPResult result, byte[] recData) {
                    Log.d(TAG, "mapByOAuth result : " + result);
                    handleResult(result);
                }
            });
        } else {
            HSPLoginService.mapByOAuth("toast", oauthData, "Y",new HSPResHandler() {

                @Override
                public void onReceive(Object context, HSPResult result, byte[] recData) {
                    Log.d(TAG, "mapByOAuth result : " + result);
                    handleResult(result);
                }
            });
        }

    }

    /**
     * 로그인 결과를 처리한다.
     *
     * @param res 로그인 결과
     */
    public static void handleResult(HSPResult res) {
        // res must be non-null, because toString and isSuccess are called on it.
        Log.d(TAG, "handleResult : " + res.toString());
        // 마지막으로 로그인하려는 provider정보를 삭제한다.
        PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "");

        // The flag is cleared before returnResult runs, so on this path returnResult sees false
        // unless another thread sets the flag again in between.
        LoginService.getLoginService().setIsLoginProcessing(false);
        DialogManager.closeAllProgressDialog();
        // On success returnResult runs at once. On failure it runs only after the error dialog is
        // clicked, and that dialog appears only for the Toast type with a code other than
        // -2130706321. Otherwise nothing more is reported from here.
        if (res.isSuccess()) {
            HSPLoginService.setWelcomeLogin(true);
            returnResult();
        } else {
            if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType() && res.getCode() != -2130706321) {
                HSPResultUtil.showErrorAlertDialog(res, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnResult();
                    }
                });
            }
        }
    }

    private static LoginType mLoginTp = null;

    /**
     * Each type has a fixed number: LOGIN is 1, MAPPING is 2 and OVERWRITE_MAPPING is 3.
     */
    public static enum LoginType {
        LOGIN(1), MAPPING(2), OVERWRITE_MAPPING(3);

        private final int mValue;


        LoginType(int aValue) {
            mValue = aValue;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Any value other than 1 or 2 maps to OVERWRITE_MAPPING. For example, 0 or 7 both give
         * OVERWRITE_MAPPING.
         */
        public static LoginType getLoginTypeByNum(int aValue) {
            return aValue == 1 ? LOGIN : aValue == 2 ? MAPPING : OVERWRITE_MAPPING;
        }

    }

    /**
     * 로그인결과을 호출자에게 전달한다.
     */
    private static void returnResult() {
        // Acts only while the internal state is locked. Otherwise returnResult stores nothing.
        if (HSPInternalState.isLock()) {
            HSPResult lockRes;
            // 결과를 받았는데 만약 로그인중인 경우 null이 전달되도록 한다.
            if (LoginService.getLoginService().isLoginProcessing()) {
                // A null login result means a login is still running when this result arrives.
                lockRes = null;
            } else {
                // When no login is running, the stored result is a LOGINSERVICE result with code
                // 16389 and no message.
                lockRes = HSPResult.getResult("LOGINSERVICE", 16389);
            }

            HSPSilosService.setLoginResult(lockRes);
        }
    }
}

/*
 * Stand-in for the platform SDK's core (sign-in service not rebuilt). Its state: the account this
 * device saved at its last login (the package-named SharedPreferences), the platform's members and
 * their accounts (server.PlatformAccounts) and the device's Google accounts (AccountManager, type
 * "com.google"). Every answer comes on the main thread.
 */
package com.ixrorio.hsp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.SharedPreferences;

import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.server.PlatformAccounts;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HSPCore {
    public interface HSPLoginCB {
        void onLogin(HSPResult result, boolean isPlayable);
    }

    public interface HSPLogoutCB {
        void onLogout(HSPResult result);
    }

    public interface HSPReMappingAndMemberNoCB {
        void onIdpIDMap(HSPResult result, long idpMemberNo);
    }

    public interface HSPTransferkeyCB {
        void onTransferkeyResult(HSPResult result, String transferKey);
    }

    /** The ordinal goes to the native game. */
    public enum HSPLoginType {
        HSP_LOGIN_TYPE_NONE,
        HSP_LOGIN_TYPE_GUEST,
        HSP_LOGIN_TYPE_GOOGLE,
        HSP_LOGIN_TYPE_OAUTH
    }

    private static final int CODE_NO_SAVED_ACCOUNT = 65537;
    private static final int CODE_LOGIN_CANCELLED = 4105;
    private static final int CODE_GOOGLE_ACCOUNT_NEEDED = 73735;
    private static final int CODE_NOT_LOGGED_IN = 4109;
    private static final int CODE_WRONG_TOKEN = 16385;
    private static final int CODE_ACCOUNT_OF_OTHER_MEMBER = 1310829;
    private static final int CODE_INVALID_TRANSFER_KEY = 2162691;

    private static final String SAVED_ACCOUNT = "hsp.login.account";
    private static final String SAVED_MEMBER = "hsp.login.member";
    private static final String LAST_PROVIDER = "last.login.oauthprovider";

    /** A logged-in member: the account it came in by, and the ticket and token of this login. */
    private static final class Session {
        final long memberNo;
        final String account;
        final String ticket = UUID.randomUUID().toString();
        final String token = UUID.randomUUID().toString();

        Session(long memberNo, String account) {
            this.memberNo = memberNo;
            this.account = account;
        }
    }

    private static volatile HSPCore sInstance;

    private final Activity activity;
    private final int gameNo;
    private final HSPServiceProperties serviceProperties;
    private volatile HSPState state = HSPState.HSP_STATE_INIT;
    private volatile Session session;

    private HSPCore(Activity activity, int gameNo) {
        this.activity = activity;
        this.gameNo = gameNo;
        this.serviceProperties = new HSPServiceProperties(activity);
    }

    public static void createInstance(Activity activity, int gameCode, String gameKey, String appVersion) {
        sInstance = new HSPCore(activity, gameCode);
    }

    /** The core; null before createInstance. */
    public static HSPCore getInstance() {
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    /** For tests: no core, a fresh platform server, default configuration, unpaid billing. */
    public static void reset() {
        sInstance = null;
        HSPConfiguration.sInstance = null;
        PlatformAccounts.reset();
        HSPPayment.setNextPurchasePaid(false);
    }

    /** Whether a core exists and a login succeeded. */
    public static boolean isLoggedIn() {
        HSPCore core = sInstance;
        return core != null && core.state == HSPState.HSP_STATE_ONLINE;
    }

    public Activity getGameActivity() {
        return activity;
    }

    public int getGameNo() {
        return gameNo;
    }

    public HSPServiceProperties getServiceProperties() {
        return serviceProperties;
    }

    public HSPState getState() {
        return state;
    }

    public long getMemberNo() {
        Session s = session;
        return s == null ? 0 : s.memberNo;
    }

    /** The member's id at the provider it logged in by; empty for a guest or nobody. */
    public String getMemberID() {
        Session s = session;
        return s == null || s.account.startsWith("guest:") ? "" : s.account.substring(s.account.indexOf(':') + 1);
    }

    public String getTicket() {
        Session s = session;
        return s == null ? null : s.ticket;
    }

    public String getOAuthAccessToken() {
        Session s = session;
        return s == null ? null : s.token;
    }

    public HSPLoginType loginType() {
        Session s = session;
        if (s == null) {
            return HSPLoginType.HSP_LOGIN_TYPE_NONE;
        }
        String provider = provider(s.account);
        return provider.equals("guest") ? HSPLoginType.HSP_LOGIN_TYPE_GUEST
                : provider.equals("google") ? HSPLoginType.HSP_LOGIN_TYPE_GOOGLE : HSPLoginType.HSP_LOGIN_TYPE_OAUTH;
    }

    /** Resumes the account the last login saved on this device. */
    public void login(Activity activity, boolean showUi, final HSPLoginCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            String account = prefs().getString(SAVED_ACCOUNT, null);
            long memberNo = prefs().getLong(SAVED_MEMBER, 0);
            if (account == null) {
                failLogin(cb, CODE_NO_SAVED_ACCOUNT, "no account saved on this device");
            } else if (provider(account).equals("google") && !googleAccounts().contains(account)) {
                failLogin(cb, CODE_GOOGLE_ACCOUNT_NEEDED, "the saved Google account is not on this device");
            } else if (PlatformAccounts.memberOf(account, false) != memberNo) {
                failLogin(cb, CODE_LOGIN_CANCELLED, "the platform no longer has this login");
            } else {
                loginAs(memberNo, account);
                cb.onLogin(HSPResult.getSuccessResult("LOGINSERVICE"), true);
            }
        });
    }

    /** Logs in by the device's guest account or its (first) Google account, making a member where new. */
    public void login(Activity activity, final HSPOAuthProvider provider, final HSPLoginCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            List<String> google = googleAccounts();
            if (provider == HSPOAuthProvider.GOOGLE && google.isEmpty()) {
                failLogin(cb, CODE_GOOGLE_ACCOUNT_NEEDED, "no Google account on this device");
                return;
            }
            String account = provider == HSPOAuthProvider.GOOGLE ? google.get(0) : guestAccount();
            loginAs(PlatformAccounts.memberOf(account, true), account);
            cb.onLogin(HSPResult.getSuccessResult("LOGINSERVICE"), true);
        });
    }

    /** Logs in as the member of that IdP account (for the platform's login service), making it where new. */
    public void loginByOAuth(final String idpId, final String accessToken, final HSPLoginCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            if (accessToken == null || accessToken.isEmpty()) {
                failLogin(cb, CODE_WRONG_TOKEN, "wrong OAuthToken");
                return;
            }
            String account = idpId + ":" + accessToken;
            loginAs(PlatformAccounts.memberOf(account, true), account);
            cb.onLogin(HSPResult.getSuccessResult("LOGINSERVICE"), true);
        });
    }

    public void logout(final HSPLogoutCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            session = null;
            state = HSPState.HSP_STATE_INIT;
            prefs().edit().remove(SAVED_ACCOUNT).remove(SAVED_MEMBER).apply();
            cb.onLogout(HSPResult.getSuccessResult("LOGINSERVICE"));
        });
    }

    /** Maps the logged-in member to the device's (first) Google account. */
    public void requestMappingToAccount(HSPMappingType type, final boolean overwrite, final HSPReMappingAndMemberNoCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            List<String> google = googleAccounts();
            if (google.isEmpty()) {
                cb.onIdpIDMap(HSPResult.getResult("LOGINSERVICE", CODE_GOOGLE_ACCOUNT_NEEDED, "no Google account on this device"), 0);
            } else {
                map(google.get(0), overwrite, cb);
            }
        });
    }

    /** Maps the logged-in member to that IdP account (for the platform's login service). */
    public void mapByOAuth(final String idpId, final String accessToken, final boolean overwrite,
            final HSPReMappingAndMemberNoCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            if (accessToken == null || accessToken.isEmpty()) {
                cb.onIdpIDMap(HSPResult.getResult("LOGINSERVICE", CODE_WRONG_TOKEN, "wrong OAuthToken"), 0);
            } else {
                map(idpId + ":" + accessToken, overwrite, cb);
            }
        });
    }

    /** Issues a transfer key for the logged-in member. */
    public void getTransferkey(final HSPTransferkeyCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            Session s = session;
            if (s == null) {
                cb.onTransferkeyResult(HSPResult.getResult("LOGINSERVICE", CODE_NOT_LOGGED_IN, "login first"), null);
            } else {
                cb.onTransferkeyResult(HSPResult.getSuccessResult("LOGINSERVICE"), PlatformAccounts.issueTransferKey(s.memberNo));
            }
        });
    }

    /** Takes over the member of a key issued earlier: this device's guest account becomes that member's. */
    public void transferAccount(final HSPTransferkeyCB cb, final String transferKey) {
        UiThreadUtil.runOnUiThread(() -> {
            long memberNo = PlatformAccounts.redeemTransferKey(transferKey);
            if (memberNo == 0) {
                cb.onTransferkeyResult(HSPResult.getResult("LOGINSERVICE", CODE_INVALID_TRANSFER_KEY, "unknown transfer key"), transferKey);
                return;
            }
            String account = guestAccount();
            PlatformAccounts.link(account, memberNo, true);
            loginAs(memberNo, account);
            cb.onTransferkeyResult(HSPResult.getSuccessResult("LOGINSERVICE"), transferKey);
        });
    }

    private void map(String account, boolean overwrite, HSPReMappingAndMemberNoCB cb) {
        Session s = session;
        if (s == null) {
            cb.onIdpIDMap(HSPResult.getResult("LOGINSERVICE", CODE_NOT_LOGGED_IN, "login first"), 0);
            return;
        }
        long owner = PlatformAccounts.link(account, s.memberNo, overwrite);
        if (owner != 0) {
            cb.onIdpIDMap(HSPResult.getResult("LOGINSERVICE", CODE_ACCOUNT_OF_OTHER_MEMBER, "the account is member " + owner + "'s"), owner);
        } else {
            cb.onIdpIDMap(HSPResult.getSuccessResult("LOGINSERVICE"), s.memberNo);
        }
    }

    private void loginAs(long memberNo, String account) {
        session = new Session(memberNo, account);
        state = HSPState.HSP_STATE_ONLINE;
        prefs().edit().putString(SAVED_ACCOUNT, account).putLong(SAVED_MEMBER, memberNo)
                .putString(LAST_PROVIDER, provider(account)).apply();
    }

    private void failLogin(HSPLoginCB cb, int code, String detail) {
        session = null;
        state = HSPState.HSP_STATE_UNAVAILABLE;
        cb.onLogin(HSPResult.getResult("LOGINSERVICE", code, detail), false);
    }

    private static String provider(String account) {
        return account.substring(0, account.indexOf(':'));
    }

    /** The package-named preferences, where the device keeps its login. */
    private SharedPreferences prefs() {
        return PreferenceUtil.getPreferencesWithPackageNm(activity);
    }

    private String guestAccount() {
        return "guest:" + DeviceInfoUtil.getUdid(activity);
    }

    private List<String> googleAccounts() {
        List<String> accounts = new ArrayList<>();
        for (Account account : AccountManager.get(activity).getAccountsByType("com.google")) {
            accounts.add("google:" + account.name);
        }
        return accounts;
    }
}

/*
 * Tests the token-URL login of HSPLoginUtil against a loopback server that returns the body the
 * test put in answer for every path. Each login is started with HSPSilosService.beginLogin and run
 * through loginByOAuthWithTokenUrl. The test waits while HSPInternalState holds its lock, then
 * reads the result back from HSPSilosService. Cases cover a plain login, mapping an IdP account to
 * the current member with and without overwriting, bad token answers, an unreachable server, and
 * choosing login types by number.
 */
package com.ixrorio.hsp.auth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.auth.login.HSPLoginUtil.LoginType;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.server.PlatformAccounts;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Bridges;

@RunWith(RobolectricTestRunner.class)
public class HSPLoginUtilTest {
    /**
     * Written by the test thread and read by the server's thread, hence volatile.
     */
    private volatile String answer;
    private HttpServer server;
    private String url;
    private HSPCore core;

    /** A fresh core and a loopback token server that answers the body each test sets. */
    @Before
    public void start() throws Exception {
        HSPCore.reset();
        HSPCore.createInstance(Bridges.start(), 100, "key", "1.0");
        core = HSPCore.getInstance();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = answer.getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Every path gets the same answer; the path only makes the URL look like the token
        // endpoint.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/toast/tokenLogin.nhn";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** A waiting login given the token answer; what was handed to it (alerts are dismissed). */
    private HSPResult tokenLogin(String body, LoginType type) throws InterruptedException {
        answer = body;
        HSPSilosService.beginLogin();
        HSPLoginUtil.loginByOAuthWithTokenUrl(url, type);
        // Waits up to about five seconds while the login lock is held. It presses the positive
        // button on any showing alert so an error dialog cannot stall the login. ProgressDialog is
        // an AlertDialog subclass, so it is excluded and left alone.
        for (int i = 0; i < 500 && HSPInternalState.isLock(); i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null && alert.isShowing() && !(alert instanceof ProgressDialog)) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return HSPSilosService.getLoginResult();
    }

    private static String token(String accessToken) {
        // Success answer with text before the JSON object; the access token becomes the member id.
        return "hdr{\"errorType\":\"success\",\"access_token\":\"" + accessToken + "\",\"access_token_secret\":\"s\"}";
    }

    @Test
    public void addPermissionsKeepTheLists() {
        List<String> publish = List.of("publish_actions");
        List<String> read = List.of("email");
        HSPLoginUtil.addFBPublishPermissions(publish);
        HSPLoginUtil.addFBReadPermissions(read);
        // The lists are kept as the same objects, not copies.
        assertSame(publish, HSPLoginUtil.mFBPublishPermissions);
        assertSame(read, HSPLoginUtil.mFBReadPermissions);
    }

    @Test
    public void tokenUrlLoginLogsInMapsAndOverwritesTheMapping() throws Exception {
        assertEquals(16389, tokenLogin(token("t1"), LoginType.LOGIN).getCode());
        assertEquals(HSPState.HSP_STATE_ONLINE, core.getState());
        assertEquals("t1", core.getMemberID());
        long owner = core.getMemberNo();
        // Switches to a guest member, so the following mappings have a second member to attach
        // accounts to.
        core.login(core.getGameActivity(), HSPOAuthProvider.GUEST, (result, playable) -> { });
        ShadowLooper.idleMainLooper();
        long guest = core.getMemberNo();
        assertEquals(16389, tokenLogin(token("t2"), LoginType.MAPPING).getCode());
        // MAPPING attaches the unmapped account toast-idp:t2 to the current guest member.
        assertEquals(guest, PlatformAccounts.memberOf("toast-idp:t2", false));
        HSPConfiguration.getInstance(core.getGameActivity()).setToastType(true);
        // With the toast type on, MAPPING an account that already belongs to the first member
        // leaves it there; OVERWRITE_MAPPING then moves it to the guest.
        assertEquals(16389, tokenLogin(token("t1"), LoginType.MAPPING).getCode());
        assertEquals(owner, PlatformAccounts.memberOf("toast-idp:t1", false));
        assertEquals(16389, tokenLogin(token("t1"), LoginType.OVERWRITE_MAPPING).getCode());
        assertEquals(guest, PlatformAccounts.memberOf("toast-idp:t1", false));
    }

    @Test
    public void badTokenAnswersAndAnUnreachableServerFailTheWaitingLogin() throws Exception {
        // An answer with no JSON object fails with "there is no OAuth Token"; JSON that lacks
        // errorType fails with the body quoted in the detail.
        assertEquals("ERROR_TOKEN_AUTH::there is no OAuth Token", tokenLogin("none", LoginType.LOGIN).getDetail());
        assertEquals("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn({\"access_token\":\"t\"})",
                tokenLogin("{\"access_token\":\"t\"}", LoginType.LOGIN).getDetail());
        // errorType REDIRECT puts the raw body after a REDIRECT prefix; any other errorType gives
        // the raw body as the detail, with code 16385.
        assertEquals("REDIRECT::{\"errorType\":\"REDIRECT\"}", tokenLogin("{\"errorType\":\"REDIRECT\"}", LoginType.LOGIN).getDetail());
        HSPResult failed = tokenLogin("{\"errorType\":\"fail\"}", LoginType.LOGIN);
        assertEquals("{\"errorType\":\"fail\"}", failed.getDetail());
        assertEquals(16385, failed.getCode());
        server.stop(0);
        assertEquals("ERROR_NETWORK_CONNECTION::cannot access tokenLogin", tokenLogin(token("t1"), LoginType.LOGIN).getDetail());
        // After all these failures the core is still in its initial state.
        assertEquals(HSPState.HSP_STATE_INIT, core.getState());
    }

    @Test
    public void loginTypeByNumGivesOverwriteForAnyOtherNumber() {
        assertEquals(LoginType.LOGIN, LoginType.getLoginTypeByNum(1));
        assertEquals(LoginType.MAPPING, LoginType.getLoginTypeByNum(2));
        assertEquals(LoginType.OVERWRITE_MAPPING, LoginType.getLoginTypeByNum(3));
        // Numbers outside 1 to 3, such as 0, also give OVERWRITE_MAPPING.
        assertEquals(LoginType.OVERWRITE_MAPPING, LoginType.getLoginTypeByNum(0));
    }
}

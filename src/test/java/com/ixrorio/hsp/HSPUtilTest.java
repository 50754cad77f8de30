/*
 * Exercises the static helpers of HSPUtil under Robolectric against a loopback HTTP server that
 * the hsp.server property points to. Each test starts from a reset core. The server answers each
 * path with the status and body put in answers, or 404 with no body, and keeps the last query
 * string. Callbacks store what they are given in got, and asynchronous helpers are read through
 * result, which pumps the main looper until a value arrives. Dialogs are driven by clicking tagged
 * views or alert buttons.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.HSPUtil.HSPAgeRequirement;
import com.ixrorio.hsp.HSPUtil.HSPJogaResult;
import com.ixrorio.hsp.HSPUtil.HSPUserAuthValidType;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Bridges;

@RunWith(RobolectricTestRunner.class)
public class HSPUtilTest {
    private static final HSPUserAuthValidType REAUTH = HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE;
    /**
     * Response for each request path, as {status code, body bytes}; tests fill it through serve,
     * or directly when the body is binary.
     */
    private final Map<String, Object[]> answers = new HashMap<>();
    /**
     * Query string of the most recent request; it is written on the server's thread, hence atomic.
     */
    private final AtomicReference<String> query = new AtomicReference<>();
    /**
     * Last value any callback handed over; result and getAndSet(null) clear it so each check sees
     * only a fresh value.
     */
    private final AtomicReference<Object> got = new AtomicReference<>();
    private AppActivity activity;
    private HttpServer server;
    private String base;

    /** A fresh core and a loopback platform server whose answers (code, body) each test sets. */
    @Before
    public void start() throws Exception {
        HSPCore.reset();
        activity = Bridges.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            query.set(ex.getRequestURI().getQuery());
            // Unserved paths get 404 with an empty body; the download and check tests rely on this
            // for their not-found and network-error cases.
            Object[] answer = answers.getOrDefault(ex.getRequestURI().getPath(), new Object[] {404, new byte[0]});
            ex.sendResponseHeaders((Integer) answer[0], ((byte[]) answer[1]).length);
            ex.getResponseBody().write((byte[]) answer[1]);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Points the helpers at this server; stop clears this and the other properties tests set,
        // so none leaks into the next test.
        System.setProperty("hsp.server", base);
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("hsp.server");
        System.clearProperty("hsp.lnc.serviceDomain");
        System.clearProperty("hsp.lnc.checkAuthUrl");
    }

    private void core() {
        // Creates the core with game number 100, which the URL test expects to see as gameNo=100.
        HSPCore.createInstance(activity, 100, "key", "1.0");
    }

    /** The core logged in as the member of that IdP account (its member id is the token). */
    private HSPCore login(String idp, String token) {
        if (HSPCore.getInstance() == null) {
            core();
        }
        // The callback is empty; idling the main looper lets any work posted there finish before
        // the core is read.
        HSPCore.getInstance().loginByOAuth(idp, token, (result, playable) -> { });
        ShadowLooper.idleMainLooper();
        return HSPCore.getInstance();
    }

    private void serve(String path, int code, String body) {
        answers.put(path, new Object[] {code, body.getBytes()});
    }

    /** What the callback gave (waits for pool threads and the main thread), then clears it. */
    private Object result() throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round
        // because callbacks may be delivered there; on timeout it returns null.
        for (int i = 0; i < 500 && got.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return got.getAndSet(null);
    }

    private void click(String tag) {
        // Idles first so the requested dialog is showing, clicks the view with that tag in the
        // newest dialog, then idles again so the callback runs.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Formats the callback as width x height, domain and code, or "none" in place of the size when
     * no bitmap came, for example "3x2 ICONSERVICE 0".
     */
    private final HSPUtil.HSPDownloadImageCB image = (bitmap, r) -> got.set((bitmap == null ? "none"
            : bitmap.getWidth() + "x" + bitmap.getHeight()) + " " + r.getDomain() + " " + r.getCode());

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(width, height, 2), "png", out);
        return out.toByteArray();
    }

    private String check(boolean toast) throws InterruptedException {
        // Joins code, detail, date and target with spaces; an empty date leaves two spaces, as in
        // "7 expired  false".
        HSPUtil.HSPToastCheckUserAuthValidCB cb = (r, date, target) -> got.set(r.getCode() + " " + r.getDetail() + " " + date + " " + target);
        if (toast) {
            HSPUtil.checkToastUserAuthValid(cb);
        } else {
            // The other check takes a different callback type, so the same lambda is adapted
            // through a method reference.
            HSPUtil.checkIxrorioUserAuthValid(cb::onCheckResult);
        }
        return (String) result();
    }

    @Test
    public void versionDeviceCountryAndCarrierNeedTheCore() {
        // Before the core exists these return null, "ZZ" or empty strings rather than failing.
        assertNull(HSPUtil.getHSPVersion());
        assertNull(HSPUtil.getUniqueDeviceID());
        assertEquals("ZZ", HSPUtil.getCountryCode());
        assertEquals("", HSPUtil.getCarrierCode());
        assertEquals("", HSPUtil.getCarrierName());
        core();
        TelephonyManager telephony = activity.getApplicationContext().getSystemService(TelephonyManager.class);
        // The SIM values are set after the core is created and still show up, so the carrier
        // getters read the telephony service on each call.
        shadowOf(telephony).setSimOperator("45005");
        shadowOf(telephony).setSimOperatorName("SKT");
        assertEquals("1.0.0-standin", HSPUtil.getHSPVersion());
        assertFalse(HSPUtil.getUniqueDeviceID().isEmpty());
        assertEquals("US", HSPUtil.getCountryCode());
        assertEquals("45005", HSPUtil.getCarrierCode());
        assertEquals("SKT", HSPUtil.getCarrierName());
    }

    @Test
    public void downloadImageGivesTheBitmapOrTheServersCode() throws Exception {
        answers.put("/a.png", new Object[] {200, png(3, 2)});
        // A 3 by 2 PNG served with 200 comes back as a 3x2 bitmap and code 0; an unserved path
        // gives no bitmap and the server's 404 as the code.
        HSPUtil.downloadImage(base + "/a.png", image);
        assertEquals("3x2 ICONSERVICE 0", result());
        HSPUtil.downloadImage(base + "/none.png", image);
        assertEquals("none ICONSERVICE 404", result());
    }

    @Test
    public void aPickedGalleryImageIsGivenOnceAndCancelGivesCode1() throws Exception {
        core();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // The picker lists files in the public pictures directory, and its entry for this file is
        // found by the tag "b.png".
        Files.write(new File(pictures, "b.png").toPath(), png(4, 5));
        HSPUtil.getSelectedImageFromGallery(image);
        click("b.png");
        assertEquals("4x5 PHOTOSERVICE 0", result());
        HSPUtil.getSelectedImageFromGallery(image);
        click("cancel");
        // Cancel gives no bitmap and code 1 under the same domain.
        assertEquals("none PHOTOSERVICE 1", result());
    }

    /**
     * Fixture for containsStringInClass, with one public String field and one public int field.
     */
    public static class UserTypes {
        public String guest = "guest";
        public int number = 1;
    }

    @Test
    public void containsStringInClassLooksAtPublicStringFields() {
        assertTrue(HSPUtil.containsStringInClass(UserTypes.class.getName(), "guest"));
        // The int field's value 1 does not match, so only String field values are compared.
        assertFalse(HSPUtil.containsStringInClass(UserTypes.class.getName(), "1"));
    }

    @Test
    public void jogaWebViewAgreedAlreadyAgreedAndCancelled() throws Exception {
        login("ixrorio", "m1");
        HSPUtil.jogaWebView(got::set);
        click("agree");
        assertEquals(HSPJogaResult.HSP_JOGA_AGREE, got.getAndSet(null));
        // Once the user has agreed, the second call answers ALREADY_AGREED at once, with no dialog
        // to click.
        HSPUtil.jogaWebView(got::set);
        assertEquals(HSPJogaResult.HSP_JOGA_ALREADY_AGREED, got.getAndSet(null));
        // Clearing the package preferences forgets the agreement, so the dialog appears again.
        PreferenceUtil.getPreferencesWithPackageNm(activity).edit().clear().commit();
        HSPUtil.jogaWebView(got::set);
        click("close");
        assertEquals(HSPJogaResult.HSP_JOGA_CANCELED, got.get());
    }

    @Test
    public void isLaunchFromPushReadsTheIntentOrTheGamesIntent() {
        core();
        assertFalse(HSPUtil.isLaunchFromPush());
        // The no-argument form reads the extra from the game activity's current intent.
        activity.setIntent(new Intent().putExtra(HSPUtil.IS_RUN_FROM_PUSH, true));
        assertTrue(HSPUtil.isLaunchFromPush());
        assertTrue(HSPUtil.isLaunchFromPush(activity.getIntent()));
        assertFalse(HSPUtil.isLaunchFromPush(new Intent()));
    }

    @Test
    public void termsAreAgreedAtOnceOutsideKoreanAndInKoreanByTheTermsView() {
        core();
        assertFalse(HSPUtil.isCountryThatNeedsAdPushAgreement());
        // Outside the Korean locale both consent helpers answer true at once, without a dialog.
        HSPUtil.showTermsView(activity, true, got::set);
        assertEquals(true, got.getAndSet(null));
        HSPUtil.alertViewWithToastTerms(activity, got::set);
        assertEquals(true, got.getAndSet(null));
        // Switching the qualifiers to Korean makes both helpers show their dialogs instead.
        RuntimeEnvironment.setQualifiers("ko-rKR");
        assertTrue(HSPUtil.isCountryThatNeedsAdPushAgreement());
        HSPUtil.showTermsView(activity, true, got::set);
        click("agree");
        assertEquals(true, got.getAndSet(null));
        HSPUtil.alertViewWithToastTerms(activity, got::set);
        click("decline");
        assertEquals(false, got.getAndSet(null));
        HSPUtil.showTermsView(activity, false, got::set);
        ShadowLooper.idleMainLooper();
        // Dismissing the dialog without pressing a button still answers false.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(false, got.get());
    }

    @Test
    public void checkUserAuthValidReadsTheServersAnswer() throws Exception {
        login("ixrorio", "m1");
        // The body has text before and after the JSON object and is still parsed. "Y" becomes
        // target true, and member id m1 goes out as the memberId query.
        serve("/auth/check", 200, "ok{\"statusCode\":0,\"lastAuthDt\":\"20240101\",\"isAuthTarget\":\"Y\"}\n");
        assertEquals("0 null 20240101 true", check(false));
        assertEquals("memberId=m1", query.get());
        serve("/auth/check", 200, "{\"statusCode\":7,\"statusMsg\":\"expired\"}");
        assertEquals("7 expired  false", check(false));
        // Setting the service domain property switches the check to the other answer format, read
        // from header.resultCode and certifTargetYn. Lowercase "y" still counts as true, and the
        // id goes out as idNo.
        System.setProperty("hsp.lnc.serviceDomain", "TOAST");
        serve("/auth/check", 200, "{\"header\":{\"resultCode\":0},\"finalCertifDate\":\"20240102\",\"certifTargetYn\":\"y\"}");
        assertEquals("0 null 20240102 true", check(true));
        assertEquals("idNo=m1", query.get());
        serve("/auth/check", 200, "{\"header\":{\"resultCode\":9,\"resultMessage\":\"no\"}}");
        assertEquals("9 no  false", check(true));
    }

    @Test
    public void userAuthValidUrlsFollowTheLogin() {
        HSPCore core = login("google", "a@b");
        // Zone "ALPHA-KR" appears in the URL as hspZone=alpha, the part before the hyphen in lower
        // case.
        HSPConfiguration.getInstance(activity).setLaunchingZone("ALPHA-KR");
        assertEquals(base + "/auth/reauth?gameNo=100&authTicket=" + core.getTicket() + "&memberNo=" + core.getMemberNo()
                + "&hspZone=alpha", HSPUtil.ixrorioUserAuthValidUrl());
        String url = base + "/auth/reauth?clientId=hsp-game-client&nextUrl=hsp://closeView&access_token=" + core.getTicket();
        // The reauth type maps to certifReason=reauth, and the payment type maps to
        // Identification.
        assertEquals(url + "&certifReason=reauth", HSPUtil.toastUserAuthValidUrl(REAUTH));
        assertEquals(url + "&certifReason=Identification",
                HSPUtil.toastUserAuthValidUrl(HSPUserAuthValidType.HSP_TOAST_REAUTH_PAYMENT_TYPE));
        // With the last login provider recorded as GUEST, no URL is built.
        PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "GUEST");
        assertNull(HSPUtil.toastUserAuthValidUrl(REAUTH));
    }

    @Test
    public void getTokenUrlFillsTheIdpInfoAndStoresTheToken() {
        // Without a core the token URL is empty.
        assertEquals("", HSPUtil.getTokenUrl("toast", new HashMap<>()));
        core();
        Map<String, String> data = new LinkedHashMap<>(Map.of("accessToken", "t 1", "clientId", "mine"));
        String url = HSPUtil.getTokenUrl("toast", data);
        // The data map is rewritten in place. accessToken moves to snsToken, the IdP code, client
        // id and secret are added, and an existing clientId is kept.
        assertEquals(Map.of("snsCd", "toast", "clientId", "mine", "snsClientId", "toast-idp",
                "snsClientSecret", "toast-secret", "snsToken", "t 1"), data);
        assertTrue(url.startsWith(base + "/toast/tokenLogin.nhn?agreeYn=N&returnType=JSON&"));
        // Values are form-encoded, so the space in "t 1" becomes "+".
        assertTrue(url.contains("&snsToken=t+1"));
        assertEquals("t 1", PreferenceUtil.getPreferencesWithPackageNm(activity).getString("silos.login.accesstoken", null));
        // The IdP "line" gives an empty URL even with a core present.
        assertEquals("", HSPUtil.getTokenUrl("line", new HashMap<>()));
    }

    /**
     * Opens the age dialog and presses the given buttons in turn on the newest alert, idling
     * before each so the next dialog is up.
     */
    private void answerAge(int... buttons) {
        HSPUtil.alertViewWithAgeRequirement(activity, got::set);
        for (int button : buttons) {
            ShadowLooper.idleMainLooper();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ageRequirementRemembersAdultsOnly() {
        core();
        answerAge(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_POSITIVE);
        // Positive then positive gives a kid permitted by parents; positive then negative gives a
        // kid not permitted; a single negative gives an adult.
        assertEquals(HSPAgeRequirement.HSP_KID_PERMITTED_BY_PARENTS, got.getAndSet(null));
        answerAge(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(HSPAgeRequirement.HSP_KID_NOT_PERMITTED_BY_PARENTS, got.getAndSet(null));
        answerAge(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(HSPAgeRequirement.HSP_ADULT, got.getAndSet(null));
        // The kid answers did not stop the next dialogs from appearing. After the adult answer no
        // dialog is shown and the result is ALREADY_AUTHENTICATED_AS_ADULT.
        answerAge();
        assertEquals(HSPAgeRequirement.HSP_ALREADY_AUTHENTICATED_AS_ADULT, got.get());
    }

    /**
     * Contacts provider fixture that returns two fixed rows for any query; each row has two
     * values, so the queried projection must have two columns.
     */
    public static class Contacts extends ContentProvider {
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"Ann", "010-1"});
            cursor.addRow(new Object[] {"Bo", "010-2"});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void queryAddressBookInfosGivesTheDevicesContacts() throws Exception {
        core();
        HSPUtil.queryAddressBookInfos((list, r) -> got.set(list == null ? r : list));
        // Before the provider is registered the query gives no list and a result with code 4103.
        assertEquals(4103, ((HSPResult) result()).getCode());
        // Registers the fixture under the contacts authority, so the next query reads its rows as
        // name and number.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        HSPUtil.queryAddressBookInfos((list, r) -> got.set(list));
        assertEquals("[Ann 010-1, Bo 010-2]", result().toString());
    }

    @Test
    public void checksAndUrlsNeedALoginTheDomainAndAMemberId() throws Exception {
        core();
        // Without a login both checks fail with 4109; their messages differ only in "login"
        // against "log in".
        assertEquals("4109 you must login before this action  false", check(false));
        assertEquals("4109 you must log in before this action  false", check(true));
        assertNull(HSPUtil.ixrorioUserAuthValidUrl());
        assertNull(HSPUtil.toastUserAuthValidUrl(REAUTH));
        // After a google login both checks are refused with the domain message, whatever the
        // service domain property says.
        login("google", "a@b");
        String domain = "4109 we don't allow you use this api in this domain  false";
        assertEquals(domain, check(true));
        System.setProperty("hsp.lnc.serviceDomain", "NEGAME");
        assertEquals(domain, check(false));
        System.setProperty("hsp.lnc.serviceDomain", "TOAST");
        assertEquals(domain, check(false));
        // After a guest login both checks get past the domain test and reach the same result,
        // which the assertions match by the prefix of its code.
        HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (result, playable) -> { });
        ShadowLooper.idleMainLooper();
        assertTrue(check(true).startsWith("-2130661376 "));
        System.clearProperty("hsp.lnc.serviceDomain");
        assertTrue(check(false).startsWith("-2130661376 "));
        // An empty check URL property brings back the domain refusal.
        System.setProperty("hsp.lnc.checkAuthUrl", "");
        assertEquals(domain, check(false));
    }

    @Test
    public void badAnswersAndNetworkFailuresHaveTheirCodes() throws Exception {
        login("ixrorio", "m1");
        System.setProperty("hsp.lnc.serviceDomain", "NEGAME");
        String network = "4098 there is something network error  false";
        // The server has no /auth/check path here, so the 404 surfaces as network error 4098.
        assertEquals(network, check(false));
        serve("/auth/check", 200, "no data");
        assertEquals("4103 there is no Data  false", check(false));
        // A body with no parsable JSON object, whether plain text or broken braces, gives 4103.
        serve("/auth/check", 200, "{bad}");
        assertEquals("4103 there is no Data  false", check(false));
        System.setProperty("hsp.lnc.serviceDomain", "TOAST");
        // A resultCode given as a string is rejected as a JSON data error, with the raw body
        // appended to the detail.
        serve("/auth/check", 200, "{\"header\":{\"resultCode\":\"0\"}}");
        assertEquals("-2130657280 json data error{\"header\":{\"resultCode\":\"0\"}}  false", check(true));
        // With the server stopped the request cannot connect, and the network error returns.
        server.stop(0);
        assertEquals(network, check(true));
    }
}

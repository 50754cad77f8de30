/*
 * Checks HspJniUtil's login, mapping, transfer, product, purchase, maintenance, web view and push
 * calls against the HSP SDK classes, whose state HSPCore.reset and PlatformAccounts.reset clear.
 * Every asynchronous step goes through run(), which requires the step's listener to answer exactly
 * once and returns OK or the failure code. Google accounts are put on the device through the
 * shadowed AccountManager, which is where the Google and auto-login paths look for one.
 */
package com.garnevo.marveltsumtsum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.server.PlatformAccounts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import nativegame.NativeGame;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HspJniUtilTest {
    private static final String OK = "ok";
    /**
     * getLoginType returns the enum's ordinal, so the guest constant is compared by its ordinal.
     */
    private static final int GUEST = HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST.ordinal();
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        HSPCore.reset();
        activity = testsupport.Bridges.start();
        // Every test starts with an initialised core on a fresh activity.
        HspJniUtil.initHSPCore("1.0", 100, "key");
    }

    /** Runs a step as the native game does; what its listener gave, once: OK or the failure code. */
    private Object run(Consumer<JavaNativeListener> step) throws Exception {
        NativeGame.clear();
        step.accept(new JavaNativeListener(7));
        // Runs any main-thread work the step posted, then waits until the GL thread has run its
        // queue, which is how answers reach the native side.
        ShadowLooper.idleMainLooper();
        CountDownLatch gl = new CountDownLatch(1);
        activity.runOnGLThread(gl::countDown);
        assertTrue(gl.await(5, TimeUnit.SECONDS));
        List<Object> results = new ArrayList<>();
        for (NativeGame.Call call : NativeGame.calls()) {
            if (call.name.equals("onNativeSuccess")) {
                results.add(OK);
            } else if (call.name.equals("onNativeFailure")) {
                // For a failure, args[1] is its code; args[0] is the listener id, which is 7 here.
                results.add(call.args[1]);
            }
        }
        // No answer, or more than one, fails the test.
        assertEquals(1, results.size());
        return results.get(0);
    }

    private void google(String name) {
        // The Google login finds accounts of type com.google.
        shadowOf(AccountManager.get(activity)).addAccount(new Account(name, "com.google"));
    }

    @Test
    public void initHSPCoreCreatesTheCoreOnce() {
        HSPCore core = HSPCore.getInstance();
        // A second init with other values keeps the first core.
        HspJniUtil.initHSPCore("2.0", 200, "other");
        assertSame(core, HSPCore.getInstance());
        assertSame(activity, core.getGameActivity());
        assertTrue(HspJniUtil.isInitState());
        HSPCore.reset();
        // After reset every getter gives its empty answer: not initialised, not logged in, login
        // type 0, no ticket and an empty token. purchase also refuses at once.
        assertFalse(HspJniUtil.isInitState() || HspJniUtil.isLogin() || HspJniUtil.isLoginFailure());
        assertEquals(0, HspJniUtil.getLoginType());
        assertNull(HspJniUtil.getTicket());
        assertEquals("", HspJniUtil.getToken());
        assertFalse(HspJniUtil.purchase("dia_120", new JavaNativeListener(7)));
    }

    @Test
    public void loginAutoWithoutSavedAccountLogsInAsGuest() throws Exception {
        assertEquals(OK, run(HspJniUtil::loginAuto));
        assertTrue(HspJniUtil.isLogin());
        assertEquals(GUEST, HspJniUtil.getLoginType());
        assertNotEquals(0, HspJniUtil.getMemberNo());
    }

    @Test
    public void loginsLogoutAndGetters() throws Exception {
        // With no Google account on the device, login fails with 73735 and isLoginFailure becomes
        // true.
        assertEquals(73735, run(HspJniUtil::loginGoogle));
        assertTrue(HspJniUtil.isLoginFailure());
        google("a@example.com");
        assertEquals(OK, run(HspJniUtil::loginGoogle));
        assertTrue(HspJniUtil.isIDPLogin());
        long googleMember = HspJniUtil.getMemberNo();
        String ticket = HspJniUtil.getTicket();
        assertFalse(HspJniUtil.getToken().isEmpty());
        // logout posts its work, so the looper is idled before the state is checked.
        HspJniUtil.logout();
        ShadowLooper.idleMainLooper();
        assertTrue(HspJniUtil.isInitState());
        assertEquals(0, HspJniUtil.getMemberNo());
        // Right after logout there is nothing to resume.
        assertEquals(65537, run(HspJniUtil::resumeLogin));
        assertEquals(OK, run(HspJniUtil::loginGuest));
        long guest = HspJniUtil.getMemberNo();
        assertNotEquals(googleMember, guest);
        // resumeLogin brings back the last login, the guest: same member, and a ticket other than
        // the Google one.
        assertEquals(OK, run(HspJniUtil::resumeLogin));
        assertEquals(GUEST, HspJniUtil.getLoginType());
        assertEquals(guest, HspJniUtil.getMemberNo());
        assertNotEquals(ticket, HspJniUtil.getTicket());
    }

    @Test
    public void loginAutoFallbacks() throws Exception {
        google("a@example.com");
        assertEquals(OK, run(HspJniUtil::loginGoogle));
        long a = HspJniUtil.getMemberNo();
        // The saved Google account left the device: Google login, which has none to use.
        shadowOf(AccountManager.get(activity)).removeAllAccounts();
        assertEquals(73735, run(HspJniUtil::loginAuto));
        google("b@example.com");
        // A different Google account logs in as a different member.
        assertEquals(OK, run(HspJniUtil::loginAuto));
        assertTrue(HspJniUtil.isIDPLogin());
        assertNotEquals(a, HspJniUtil.getMemberNo());
        // The platform no longer has the saved login (4105): guest login.
        PlatformAccounts.reset();
        assertEquals(OK, run(HspJniUtil::loginAuto));
        assertEquals(GUEST, HspJniUtil.getLoginType());
    }

    @Test
    public void mappingLinksTheGoogleAccount() throws Exception {
        run(HspJniUtil::loginGuest);
        long guest = HspJniUtil.getMemberNo();
        google("a@example.com");
        // The guest links the Google account. Overwriting afterwards still succeeds and leaves no
        // mapping member to report.
        assertEquals(OK, run(HspJniUtil::mapping));
        assertEquals(OK, run(HspJniUtil::mappingOverWrite));
        assertEquals(0, HspJniUtil.getMappingMemberNo());
        run(HspJniUtil::loginGoogle);
        // Google login now reaches the guest's member.
        assertEquals(guest, HspJniUtil.getMemberNo());
    }

    @Test
    public void mappingAnotherMembersAccount() throws Exception {
        google("a@example.com");
        run(HspJniUtil::loginGoogle);
        long owner = HspJniUtil.getMemberNo();
        run(HspJniUtil::loginGuest);
        long guest = HspJniUtil.getMemberNo();
        // The account already belongs to owner, so mapping fails with 1310829 and
        // getMappingMemberNo names that owner.
        assertEquals(1310829, run(HspJniUtil::mapping));
        assertEquals(owner, HspJniUtil.getMappingMemberNo());
        // Overwriting moves the account to the guest and clears the reported member.
        assertEquals(OK, run(HspJniUtil::mappingOverWrite));
        assertEquals(0, HspJniUtil.getMappingMemberNo());
        run(HspJniUtil::loginGoogle);
        assertEquals(guest, HspJniUtil.getMemberNo());
    }

    @Test
    public void maintenanceFollowsTheZonesLaunchingState() throws Exception {
        // isMaintenance stays false until a request reads a zone's state. The default zone is not
        // in maintenance; ALPHA-KR is.
        assertFalse(HspJniUtil.isMaintenance());
        assertEquals(OK, run(HspJniUtil::isMaintenanceRequest));
        assertFalse(HspJniUtil.isMaintenance());
        HspJniUtil.initLaunchingZone("ALPHA-KR");
        assertEquals(OK, run(HspJniUtil::isMaintenanceRequest));
        assertTrue(HspJniUtil.isMaintenance());
    }

    @Test
    public void transferAccountTakesOverTheKeysMember() throws Exception {
        run(HspJniUtil::loginGuest);
        long a = HspJniUtil.getMemberNo();
        // The key is issued for member a.
        assertEquals(OK, run(HspJniUtil::requestTransferKey));
        String key = HspJniUtil.getTransferKey();
        google("b@example.com");
        run(HspJniUtil::loginGoogle);
        // While logged in as a new Google member, using the key switches the session to member a
        // and uses up the key.
        assertEquals(OK, run(l -> HspJniUtil.transferAccount(key, l)));
        assertEquals(a, HspJniUtil.getMemberNo());
        assertNull(HspJniUtil.getTransferKey());
    }

    @Test
    public void transferFailures() throws Exception {
        // No key can be requested before login.
        assertEquals(4109, run(HspJniUtil::requestTransferKey));
        assertNull(HspJniUtil.getTransferKey());
        run(HspJniUtil::loginGuest);
        run(HspJniUtil::requestTransferKey);
        String key = HspJniUtil.getTransferKey();
        assertEquals(2162691, run(l -> HspJniUtil.transferAccount("UNKNOWN", l)));
        assertEquals(OK, run(l -> HspJniUtil.transferAccount(key, l)));
        // A key works once; reusing it fails with the same code as an unknown key.
        assertEquals(2162691, run(l -> HspJniUtil.transferAccount(key, l)));
    }

    @Test
    public void productsReachUpdatePaymentProduct() throws Exception {
        run(HspJniUtil::loginGuest);
        assertEquals(OK, run(HspJniUtil::updatePaymentProductsData));
        // run() cleared the calls, so this await finds the call made by this step. The five arrays
        // are parallel: ids, names, currency codes, prices and price strings, with index 2 being
        // dia_980.
        Object[] args = NativeGame.await("UpdatePaymentProduct", 0).args;
        assertArrayEquals(new String[] {"dia_120", "dia_480", "dia_980", "dia_1960"}, (String[]) args[0]);
        assertEquals("1000 Dia", ((String[]) args[1])[2]);
        assertEquals("JPY", ((String[]) args[2])[2]);
        assertEquals("980", ((String[]) args[3])[2]);
        assertEquals("980", ((String[]) args[4])[2]);
        // The empty entry between the commas is skipped and the given order is kept. In this
        // variant the names equal the ids, and the last array carries the currency symbol.
        assertEquals(OK, run(l -> HspJniUtil.updatePaymentProductsDataInfo("dia_980,,dia_120", l)));
        args = NativeGame.await("UpdatePaymentProduct", 0).args;
        assertArrayEquals(new String[] {"dia_980", "dia_120"}, (String[]) args[0]);
        assertArrayEquals(new String[] {"dia_980", "dia_120"}, (String[]) args[1]);
        assertArrayEquals(new String[] {"JPY", "JPY"}, (String[]) args[2]);
        assertArrayEquals(new String[] {"980", "120"}, (String[]) args[3]);
        assertArrayEquals(new String[] {"¥980", "¥120"}, (String[]) args[4]);
    }

    @Test
    public void productFailures() throws Exception {
        assertEquals(4109, run(HspJniUtil::updatePaymentProductsData));
        // Before login the info variant fails with code 0, unlike the 4109 from the list variant.
        assertEquals(0, run(l -> HspJniUtil.updatePaymentProductsDataInfo("dia_120", l)));
        run(HspJniUtil::loginGuest);
        assertEquals(0, run(l -> HspJniUtil.updatePaymentProductsDataInfo("nothing,", l)));
        // When no id is known, no UpdatePaymentProduct call is made at all.
        assertNull(NativeGame.await("UpdatePaymentProduct", 0));
    }

    @Test
    public void purchaseAnswersUnpaid() throws Exception {
        run(HspJniUtil::loginGuest);
        boolean[] started = new boolean[1];
        // purchase returns true once the flow starts; the unpaid answer arrives later through the
        // listener.
        assertEquals(524296, run(l -> started[0] = HspJniUtil.purchase("dia_120", l)));
        assertTrue(started[0]);
    }

    @Test
    public void purchaseResults() throws Exception {
        run(HspJniUtil::loginGuest);
        // A null purchase result maps to -1.
        assertEquals(-1, run(l -> new PurchaseCBImpl(l).onPurchase(null, null)));
        HSPPayment.setNextPurchasePaid(true);
        assertEquals(OK, run(l -> HspJniUtil.purchase("dia_120", l)));
        // An unknown product returns false at once.
        assertFalse(HspJniUtil.purchase("nothing", new JavaNativeListener(7)));
    }

    @Test
    public void openWebViewShowsTheUrl() {
        HspJniUtil.openWebView("http://127.0.0.1/notice");
        ShadowLooper.idleMainLooper();
        Dialog screen = ShadowDialog.getLatestDialog();
        assertTrue(screen.isShowing());
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The WebView sits one level inside the dialog's content view.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void isStoreErrorToTitle() {
        assertFalse(HspJniUtil.isStoreErrorToTitle(524296) || HspJniUtil.isStoreErrorToTitle(524310)
                || HspJniUtil.isStoreErrorToTitle(524308));
        // 0 sends the player back to the title; the three store codes above do not.
        assertTrue(HspJniUtil.isStoreErrorToTitle(0));
    }

    @Test
    public void sendPushNotificationReachesTheMember() throws Exception {
        // Before login, sending fails with code 0.
        assertEquals(0, run(l -> HspJniUtil.sendPushNotification(1, "hi", l)));
        run(HspJniUtil::loginGuest);
        long me = HspJniUtil.getMemberNo();
        assertEquals(OK, run(l -> HspJniUtil.sendPushNotification(me, "hi", l)));
        // The message lands in the inbox of the member number that was given.
        assertEquals(List.of("hi"), PlatformAccounts.inbox(me));
    }
}

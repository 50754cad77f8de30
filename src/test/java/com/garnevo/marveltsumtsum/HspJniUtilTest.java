package com.garnevo.marveltsumtsum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.FrameLayout;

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
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        HSPCore.reset();
        activity = testsupport.Bridges.start();
        HspJniUtil.initHSPCore("1.0", 100, "key");
    }

    /** Runs a step as the native game does; what its listener gave, once: OK or the failure code. */
    private Object run(Consumer<JavaNativeListener> step) throws Exception {
        NativeGame.clear();
        step.accept(new JavaNativeListener(7));
        ShadowLooper.idleMainLooper();
        CountDownLatch gl = new CountDownLatch(1);
        activity.runOnGLThread(gl::countDown);
        assertTrue(gl.await(5, TimeUnit.SECONDS));
        List<Object> results = new ArrayList<>();
        for (NativeGame.Call call : NativeGame.calls()) {
            if (call.name.equals("onNativeSuccess")) {
                results.add(OK);
            } else if (call.name.equals("onNativeFailure")) {
                results.add(call.args[1]);
            }
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    private void addGoogleAccount(String name) {
        shadowOf(AccountManager.get(activity)).addAccount(new Account(name, "com.google"));
    }

    @Test
    public void loginAutoWithoutSavedAccountLogsInAsGuest() throws Exception {
        assertTrue(HspJniUtil.isInitState());
        assertEquals(OK, run(HspJniUtil::loginAuto));
        assertTrue(HspJniUtil.isLogin());
        assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST.ordinal(), HspJniUtil.getLoginType());
        assertNotEquals(0, HspJniUtil.getMemberNo());
    }

    @Test
    public void openWebViewShowsTheUrl() {
        HspJniUtil.openWebView("http://127.0.0.1/notice");
        ShadowLooper.idleMainLooper();
        Dialog screen = ShadowDialog.getLatestDialog();
        assertTrue(screen.isShowing());
        FrameLayout content = screen.findViewById(android.R.id.content);
        WebView web = (WebView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());
    }
}

/*
 * Drives GameJniUtil's static bridge methods against a started AppActivity under Robolectric. It
 * checks their effects on shadowed Android services: started intents, scheduled alarms, posted
 * notifications, dialogs, frame views, locale and vibration. Answers to the native game are
 * recorded by NativeGame and read back through natives(), which first waits for the GL thread to
 * run everything already queued. The sign-in and dialog tests also check that each listener hears
 * exactly one answer, either success or failure with code 0.
 */
package com.garnevo.marveltsumtsum;

import static com.garnevo.marveltsumtsum.GameJniUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.widget.FrameLayout;

import java.util.*;

import nativegame.NativeGame;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import testsupport.Bridges;

@RunWith(RobolectricTestRunner.class)
public class GameJniUtilTest {
    /**
     * Set by start(), which every test calls first.
     */
    AppActivity a;

    void start() throws Exception {
        a = Bridges.start();
        // Clears the calls made while the bridges started, so natives() shows only what the test
        // itself caused.
        NativeGame.clear();
    }

    /** What reached the native side once the GL thread ran all it was given. */
    String natives() throws Exception {
        // The GL thread runs its queue in order, so once the end marker arrives every call queued
        // before it has run. The marker is then cut out of the listing.
        a.runOnGLThread(() -> NativeGame.call("end"));
        assertNotNull(NativeGame.await("end", 2000));
        return NativeGame.calls().toString().replace(", end[]", "");
    }

    void handle(String action, String uri) {
        // Without a matching ResolveInfo the package manager finds no handler for the intent; this
        // is how openBrowser's false case is produced.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(action, Uri.parse(uri)), new ResolveInfo());
    }

    ShadowAlarmManager alarms() {
        return shadowOf(a.getSystemService(AlarmManager.class));
    }

    @Test
    public void signInAnswersTheListener() throws Exception {
        start();
        // The listener id 7 comes back as the argument of onNativeSuccess.
        connectWithListener(new JavaNativeListener(7));
        assertEquals("[onNativeSuccess[7]]", natives());
    }

    @Test
    public void achievementsShowAndUnlockOnlyWhenSignedIn() throws Exception {
        start();
        showAchievements();
        ShadowActivity.IntentForResult shown = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, shown.requestCode);
        assertTrue(shown.intent.getAction().endsWith("VIEW_ACHIEVEMENTS"));
        // The same set object is checked after connect, so it has to show unlocks made later.
        Set<String> unlocked = getGameHelper().getApiClient().getUnlockedAchievements();
        clearAchivement("a1");
        assertTrue(unlocked.isEmpty());
        // Before sign-in the unlock is refused and logged; the second log entry under that tag
        // carries the error.
        assertTrue(ShadowLog.getLogsForTag("GameJniUtilImpl").get(1).msg.contains("1 ERROR"));
        connect();
        clearAchivement("a1");
        assertEquals(Set.of("a1"), unlocked);
    }

    @Test
    public void localNotificationFiresAfterItsSecondsAndPostsTheMessage() throws Exception {
        start();
        long now = System.currentTimeMillis();
        registLocalNotication("Come back", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // 60 seconds become now plus 60000 ms, with 2 s of slack for the time the calls take.
        assertEquals(now + 60000, alarm.triggerAtTime, 2000);
        // Firing the PendingIntent by hand and then idling the main looper lets its target run and
        // post the notification.
        alarm.operation.send();
        idleMainLooper();
        Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The title is the app's display name, the same value getAppDisplayName returns.
        assertEquals("Puzzle Game", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Come back", n.tickerText);
        assertEquals(RHelper.get("R.drawable.ic_mtm"), n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        // Tapping the notification reopens AppActivity.
        assertEquals(AppActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tenSlotsCycleAndCancelAllClearsThem() throws Exception {
        start();
        // Eleven registrations, m0 to m10, go into ten slots.
        for (int i = 0; i <= 10; i++) {
            registLocalNotication("m" + i, 60 + i);
        }
        String messages = "";
        for (ShadowAlarmManager.ScheduledAlarm s : alarms().getScheduledAlarms()) {
            messages += shadowOf(s.operation).getSavedIntent().getStringExtra("message") + " ";
        }
        // Ten alarms remain: m10 took m0's slot, so the slots are reused in turn instead of
        // growing.
        assertEquals(10, messages.split(" ").length);
        assertTrue(messages.contains("m10 "));
        assertFalse(messages.contains("m0 "));
        cancelAllLocalNotication();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void openBrowserStartsAViewActivityOnlyWhereOneHandlesTheUrl() throws Exception {
        start();
        String url = "http://127.0.0.1/news";
        // No activity resolves the URL yet, so openBrowser returns false and starts nothing.
        assertFalse(openBrowser(url));
        assertNull(shadowOf(a).getNextStartedActivity());
        handle(Intent.ACTION_VIEW, url);
        assertTrue(openBrowser(url));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }

    @Test
    public void sendSmsStartsTheComposerWithTheText() throws Exception {
        start();
        // sendSMSMessage also needs a handler, here for sms:.
        handle(Intent.ACTION_SENDTO, "sms:");
        assertTrue(sendSMSMessage("Join me"));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("sms:", started.getDataString());
        // The text travels in the sms_body extra.
        assertEquals("Join me", started.getStringExtra("sms_body"));
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        start();
        assertEquals("Puzzle Game", getAppDisplayName());
        assertEquals("com.garnevo.marveltsumtsumGL", getBundleId());
        assertEquals("1", getInsideVersion());
        assertEquals("1.0.0", getUserViewAppVersion());
        assertEquals(Build.VERSION.RELEASE, getOSVersion());
        assertFalse(isTablet());
        // By default the device info is the build fingerprint.
        assertEquals(Build.FINGERPRINT, getDeviceInfo());
        ShadowBuild.setFingerprint("unknown");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setProduct("unknown");
        ShadowBuild.setModel("P1");
        // With fingerprint and product both set to unknown, it falls back to manufacturer and
        // model joined by a space.
        assertEquals("Acme P1", getDeviceInfo());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void anXlargeScreenIsATablet() throws Exception {
        start();
        assertTrue(isTablet());
    }

    @Test
    public void dialogYesGivesSuccess() throws Exception {
        start();
        setDialogListener(new JavaNativeListener(1));
        showDialog("Quit?", "Really quit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit?", shadowOf(dialog).getTitle());
        assertEquals("Really quit", shadowOf(dialog).getMessage());
        // The positive button answers success to the listener that was set before showDialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals("[onNativeSuccess[1]]", natives());
    }

    @Test
    public void setOutFrameAddsSideFramesOnlyForAGapOfTwoPixels() throws Exception {
        start();
        FrameLayout frame = a.getFrameLayout();
        int before = frame.getChildCount();
        // Worked case: 960x640 content on a 961x640 screen scales by 1 and leaves a 1-pixel gap,
        // too small, so no frame views are added.
        setOutFrame(961, 640, 960, 640);
        idleMainLooper();
        assertEquals(before, frame.getChildCount());
        // On 1280x720 the fit scale is 720/640 = 1.125, so the content is 1080 wide. The 200-pixel
        // gap splits into two bars of 100, at left 0 and at 1280 - 100 = 1180, each 720 high.
        setOutFrame(1280, 720, 960, 640);
        idleMainLooper();
        assertEquals(before + 2, frame.getChildCount());
        // The two new children are the last two added: left, then right.
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) frame.getChildAt(before).getLayoutParams();
        FrameLayout.LayoutParams r = (FrameLayout.LayoutParams) frame.getChildAt(before + 1).getLayoutParams();
        assertArrayEquals(new int[] {0, 100, 720, 1180, 100, 720},
                new int[] {l.leftMargin, l.width, l.height, r.leftMargin, r.width, r.height});
    }

    @Test
    public void languageLocalTimeAndVibrate() throws Exception {
        start();
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // Default locale and time zone are process-wide, so the finally block puts them back for
        // later tests.
        try {
            setDeviceLanguageCode("ja");
            assertEquals("ja", Locale.getDefault().getLanguage());
            assertEquals("ja", a.getResources().getConfiguration().locale.getLanguage());
            // The second argument is seconds since the epoch, as a string. Time 0 in Tokyo, nine
            // hours ahead of UTC, reads 09:00 on the epoch's first day, a Thursday.
            assertEquals("1970,01,01,09,00,00,Thu", getNativeDefaultLocalTime("Asia/Tokyo", "0"));
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // USER uses the default zone. 1000000000 s is 01:46:40 UTC, which New York, four hours
            // behind in summer, shows as 21:46:40 on the day before.
            assertEquals("2001,09,08,21,46,40,Sat", getNativeDefaultLocalTime("USER", "1000000000"));
            // Text that is not a number gives an empty string.
            assertEquals("", getNativeDefaultLocalTime("UTC", "soon"));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
        vibrate();
        // vibrate runs for 100 ms.
        assertEquals(100, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void signInListenerIsAnsweredOnceAndHearsFailureOffline() throws Exception {
        start();
        connectWithListener(new JavaNativeListener(1));
        // A second connect must not answer listener 1 again.
        connect();
        // With no active network, the next sign-in answers failure with code 0.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        connectWithListener(new JavaNativeListener(2));
        assertEquals("[onNativeSuccess[1], onNativeFailure[2, 0]]", natives());
    }

    @Test
    public void dialogNoAndRemoveEachGiveFailureOnce() throws Exception {
        start();
        setDialogListener(new JavaNativeListener(2));
        showDialog("t", "m");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        setDialogListener(new JavaNativeListener(3));
        showDialog("t", "m");
        // removeDialog dismisses the dialog and counts as a failure answer, just like the negative
        // button.
        removeDialog();
        idleMainLooper();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("[onNativeFailure[2, 0], onNativeFailure[3, 0]]", natives());
    }
}

/*
 * Checks, under Robolectric, how the game activity starts and how it survives a rotation. The
 * first test starts from reset bridges. It then follows the location permission from its check,
 * which asks with request code 1, to the native callback that each answer produces. The second
 * test rotates the activity and checks that the same instance stays in place for the bridges,
 * which then open a browser through it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;

import com.garnevo.marveltsumtsum.GameJniUtil;
import com.garnevo.marveltsumtsum.LocationManagerJni;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Bridges;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsTheBridgesGoingAndHandsThePermissionAnswerToTheNativeSide() throws Exception {
        // Bridges.start clears the bridges' statics and NativeGame's record first, so index 0
        // below is the first native call of this start.
        AppActivity activity = Bridges.start();
        assertSame(activity, AppActivity.getActivity());
        assertNotNull(GameJniUtil.getGameHelper());
        assertEquals("initAnalyticsNative", NativeGame.calls().get(0).name);

        // Robolectric grants no permission by default, so the check answers false and leaves
        // behind the request that the next line reads.
        assertFalse(LocationManagerJni.checkLocationPermission());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A single denied fine-location answer must produce the NG callback.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNotNull(NativeGame.await("LocationManagerOnPermissionNG", 2000));
        // Fine denied but coarse granted must still produce the OK callback, so one granted
        // location permission is enough.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(NativeGame.await("LocationManagerOnPermissionOK", 2000));
    }

    @Test
    public void aRotationKeepsTheActivityTheBridgesHold() throws Exception {
        // build().setup() is used instead of start() because configurationChange needs the
        // controller.
        ActivityController<AppActivity> game = Bridges.build().setup();
        AppActivity activity = game.get();
        // "+land" changes only the orientation qualifier and keeps the rest of the current
        // configuration.
        RuntimeEnvironment.setQualifiers("+land");
        game.configurationChange();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        // The same instance after configurationChange means the change went to the running
        // activity instead of recreating it. So AppActivity.getActivity still points at a live
        // activity.
        assertSame(activity, game.get());
        assertSame(activity, AppActivity.getActivity());
        assertFalse(activity.isDestroyed());

        String url = "http://127.0.0.1/news";
        // Robolectric's package manager resolves no intent until one is registered, so this makes
        // the VIEW intent for url resolvable.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), new ResolveInfo());
        assertTrue(GameJniUtil.openBrowser(url));
        // The started intent must carry url unchanged.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garnevo.marveltsumtsum.GameJniUtil;
import com.garnevo.marveltsumtsum.LocationManagerJni;
import com.garnevo.marveltsumtsum.RHelper;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Bridges;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsTheBridgesGoingAndHandsThePermissionAnswerToTheNativeSide() throws Exception {
        AppActivity activity = Bridges.start();
        assertSame(activity, AppActivity.getActivity());
        assertNotNull(GameJniUtil.getGameHelper());
        assertEquals("initAnalyticsNative", NativeGame.calls().get(0).name);

        assertFalse(LocationManagerJni.checkLocationPermission());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNotNull(NativeGame.await("LocationManagerOnPermissionNG", 2000));
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(NativeGame.await("LocationManagerOnPermissionOK", 2000));
    }

    @Test
    public void theAppsResourcesManifestAndAssetsAreLoaded() throws Exception {
        AppActivity activity = Bridges.start();
        assertEquals("Puzzle Game", activity.getString(RHelper.get("R.string.app_name")));
        assertEquals(RHelper.get("R.string.app_name"),
                activity.getResources().getIdentifier("app_name", "string", activity.getPackageName()));
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        assertEquals("1.0.0", info.versionName);
        assertEquals(1, info.versionCode);
        assertNotNull(android.graphics.BitmapFactory.decodeStream(activity.getAssets().open("tablet/M_frame_L.png")));
    }
}

/*
 * Boots the game's Java side. onCreate runs the engine's setup first, stores the activity in a
 * static for callers that have no context, then starts the game, location and analytics bridges in
 * that order. It also keeps a static query string for the native side, and routes the answer to
 * the location permission request to native OK or NG callbacks.
 */
package org.cocos2dx.cpp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.garnevo.marveltsumtsum.AnalyticsJniUtil;
import com.garnevo.marveltsumtsum.GameJniUtil;
import com.garnevo.marveltsumtsum.LocationManagerJni;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine's activity that sets the Java bridges going.
 */
public class AppActivity extends Cocos2dxActivity {
    public static final int LOCATION_PERMISSION_REQUEST = 1;
    private static AppActivity sActivity;
    /**
     * Starts as an empty string, not null, so getQuery returns null only if setQuery was given
     * null.
     */
    private static String sQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the bridges start, so getActivity already returns this instance while they
        // initialise.
        sActivity = this;
        GameJniUtil.initialize(this);
        LocationManagerJni.initialize(this);
        AnalyticsJniUtil.initAnalyticsNative();
    }

    public static AppActivity getActivity() {
        return sActivity;
    }

    /** Keeps the query of the link that opened the game (SchemeActivity). */
    public static void setQuery(String query) {
        sQuery = query;
    }

    /** Read by the native side. */
    public static String getQuery() {
        return sQuery;
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    /** The answer to LocationManagerJniImpl.checkLocationPermission's request. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != LOCATION_PERMISSION_REQUEST) {
            return;
        }
        boolean granted = false;
        for (int result : grantResults) {
            // Any one granted entry counts: if fine and coarse were both asked for and only coarse
            // is granted, this still reports OK. An empty array, as from an interrupted request,
            // reports NG.
            granted |= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            LocationManagerJni.LocationManagerOnPermissionOK();
        } else {
            LocationManagerJni.LocationManagerOnPermissionNG();
        }
    }
}

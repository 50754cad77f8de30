/*
 * Checks LocationManagerJni's permission check and its one-shot location updates against
 * Robolectric's shadow LocationManager, with network and gps enabled before each test. A recent
 * last-known fix is sent straight to the native side. Otherwise listeners go on network and gps,
 * and the first update, a disabled provider or removeUpdatLocation ends all of them. Results are
 * read from the native calls LocationManagerOnLocationChanged, OnProviderDisabled and
 * OnLocationFailed.
 */
package com.garnevo.marveltsumtsum;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import nativegame.NativeGame;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Bridges;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerJniTest {
    private AppActivity activity;
    private ShadowLocationManager lm;

    @Before
    public void start() throws Exception {
        activity = Bridges.start();
        lm = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled("network", true);
        lm.setProviderEnabled("gps", true);
    }

    private static Location fix(String provider, double lat, long ageMs) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        // Longitude is latitude plus 100, so a latitude of 5 gives 5 and 105. A negative age puts
        // the fix in the future.
        l.setLongitude(lat + 100);
        l.setTime(System.currentTimeMillis() - ageMs);
        return l;
    }

    /** The latitude of the first fix that reached the native side. */
    private static double reported() throws Exception {
        ShadowLooper.idleMainLooper();
        // Waits up to 2 s and reads args[0], the latitude.
        return (double) NativeGame.await("LocationManagerOnLocationChanged", 2000).args[0];
    }

    @Test
    public void checkLocationPermissionIsTrueWithFineOrCoarseElseAsksForBoth() {
        assertFalse(LocationManagerJni.checkLocationPermission());
        // With neither permission it returns false and asks for fine, then coarse, in one request.
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Coarse alone is enough, and so is fine alone.
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        assertTrue(LocationManagerJni.checkLocationPermission());
        shadowOf(activity.getApplication()).denyPermissions(ACCESS_COARSE_LOCATION);
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        assertTrue(LocationManagerJni.checkLocationPermission());
    }

    @Test
    public void updatLocationSendsAFreshLastKnownFix() throws Exception {
        // A fix 30 s old is recent enough to send at once, so no listener is registered.
        lm.setLastKnownLocation("gps", fix("gps", 5, 30000));
        assertTrue(LocationManagerJni.updatLocation());
        Object[] args = NativeGame.await("LocationManagerOnLocationChanged", 2000).args;
        assertArrayEquals(new Object[] {5.0, 105.0}, args);
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void updatLocationRegistersAndTheFirstUpdateEndsEveryRegistration() throws Exception {
        assertTrue(LocationManagerJni.updatLocation());
        assertEquals(1, lm.getLocationUpdateListeners("network").size());
        assertEquals(1, lm.getLocationUpdateListeners("gps").size());
        // The passive provider is never registered.
        assertTrue(lm.getLocationUpdateListeners("passive").isEmpty());
        lm.simulateLocation(fix("gps", 7, 0));
        assertEquals(7.0, reported(), 0);
        // The first fix ends the registrations on both providers.
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aDisabledProviderEndsTheUpdates() throws Exception {
        LocationManagerJni.updatLocation();
        // Disabling gps while waiting is reported, and all listeners are dropped.
        lm.setProviderEnabled("gps", false);
        ShadowLooper.idleMainLooper();
        assertNotNull(NativeGame.await("LocationManagerOnProviderDisabled", 2000));
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void removeUpdatLocationEndsEveryRegistration() {
        LocationManagerJni.updatLocation();
        LocationManagerJni.removeUpdatLocation();
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void staleOrFutureLastKnownFixesAreNotSent() throws Exception {
        // A fix 61 s old and one 10 s in the future are both ignored, so listeners are registered
        // and the later live fix at latitude 1 is the one reported.
        lm.setLastKnownLocation("network", fix("network", 9, 61000));
        lm.setLastKnownLocation("gps", fix("gps", 8, -10000));
        assertTrue(LocationManagerJni.updatLocation());
        lm.simulateLocation(fix("gps", 1, 0));
        assertEquals(1.0, reported(), 0);
    }

    @Test
    public void providersGoNetworkGpsOthersNeverPassive() throws Exception {
        lm.setProviderEnabled("fused", true);
        for (String p : new String[] {"gps", "network", "fused", "passive"}) {
            // Each provider's fix has a latitude equal to the length of its name: gps 3, network
            // 7, fused 5, passive 7, all 1 s old.
            lm.setLastKnownLocation(p, fix(p, p.length(), 1000));
        }
        // Network answers first, then gps once network is disabled, then fused; disabling each in
        // turn makes the next one answer.
        for (String next : new String[] {"network", "gps", "fused"}) {
            NativeGame.clear();
            assertTrue(LocationManagerJni.updatLocation());
            assertEquals(next.length(), reported(), 0);
            lm.setProviderEnabled(next, false);
        }
        // With network, gps and fused disabled, passive's fix is still not used: updatLocation
        // returns false and reports failure.
        assertFalse(LocationManagerJni.updatLocation());
        assertNotNull(NativeGame.await("LocationManagerOnLocationFailed", 2000));
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
    }
}

/*
 * Static entry points for location that native code calls. Each request is forwarded to one shared
 * LocationManagerJniImpl, and location results go back to native code through native methods.
 * initialize must run first, because impl is set only there and the other calls use it without a
 * check. Later initialize calls keep the first activity.
 */
package com.garnevo.marveltsumtsum;

import android.app.Activity;
import android.util.Log;

public class LocationManagerJni {

    static private LocationManagerJniImpl impl = null;
    final static String TAG = "LocationManagerJni";

    public static void initialize(Activity activity) {
        Log.d(TAG, "initialize");
        if( impl == null ) {
            impl = new LocationManagerJniImpl();
            impl.initialize(activity);
        }
    }

    public static boolean checkLocationPermission() {
        Log.d(TAG, "checkLocationPermission");
        return impl.checkLocationPermission();
    }

    public static boolean updatLocation() {
        Log.d(TAG, "updatLocation");
        return impl.updatLocation();
    }

    public static void removeUpdatLocation() {
        Log.d(TAG, "removeUpdatLocation");
        impl.removeUpdatLocation();
    }

    /**
     * Forwards the coordinates to native code unchanged.
     */
    public static void onLocationChanged(double lat, double lon) {
        Log.d(TAG, "onLocationChanged");
        LocationManagerOnLocationChanged(lat, lon);
    }

    public static void onProviderDisabled() {
        Log.d(TAG, "onProviderDisabled");
        LocationManagerOnProviderDisabled();
    }

    /**
     * Implemented in native code. Only two of these five are called in this class.
     */
    public static native void LocationManagerOnLocationChanged(double lat, double lon);
    public static native void LocationManagerOnLocationFailed();
    public static native void LocationManagerOnPermissionOK();
    public static native void LocationManagerOnPermissionNG();
    public static native void LocationManagerOnProviderDisabled();
}

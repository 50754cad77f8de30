/*
 * Finds the device position for the native game code through Android's LocationManager, with this
 * object acting as its own LocationListener. After initialize stores the activity and the system
 * service, updatLocation builds an ordered list of enabled providers. If any of them has a cached
 * fix up to 60 seconds old, it reports that fix at once; otherwise it registers for updates from
 * every listed provider on the main looper. The first onLocationChanged removes all registrations
 * and hands latitude and longitude to LocationManagerJni on the GL thread, and a disabled provider
 * also cancels everything and is reported. requestCount and sendEnableProviderList tie each
 * request to its later removal.
 */
package com.garnevo.marveltsumtsum;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.cpp.AppActivity;

public class LocationManagerJniImpl implements LocationListener {
    
    static final String TAG = "LocationManagerJniImpl";
    
    // 位置情報が取得できない場合のタイムアウト時間
    private static final int LOCATION_TIMEOUT_TIME = 60000;
    
    // 次の位置情報取得を行う待機時間
    private static final int LOCATION_NEXT_SEND_TIME = 20000;
    
    // Activity部品を保持
    private Activity _activity;
    
    // 位置情報
    private LocationManager _locationManager = null;

    /**
     * Number of requestLocationUpdates calls that did not throw since the last
     * removeUpdatLocation, which calls removeUpdates this many times and then resets it to zero.
     */
    private int requestCount = 0;

    private Timer locationTimer = null;
    /**
     * Enabled providers in request order (network, then GPS, then any others). updatLocation fills
     * it and resetSendEnableProviderList empties it.
     */
    private List<String> sendEnableProviderList = new ArrayList<String>();
    /**
     * Next list position used by requestSendEnableLocation; requestAllSendEnableLocation moves it
     * to the end of the list.
     */
    private int sendEnableProviderIndex = 0;
    private Long sendLocationTime = 0L;

    //=============================================================================
    //PUBLIC
    //=============================================================================
    //初期化
    public void initialize(Activity activity) {
        Log.d(TAG, "initialize");
        _activity = activity;
        // Only the first call fetches the service; later calls replace the activity but keep the
        // same manager.
        if (_locationManager == null) {
            _locationManager = (LocationManager) _activity.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * Returns true if either fine or coarse permission is granted. Otherwise it asks for both with
     * AppActivity's request code and returns false at once, without waiting for the dialog.
     */
    public boolean checkLocationPermission() {
        Log.d(TAG, "checkLocationPermission");

        // Either grant is enough, so a device with only the coarse permission still gets true.
        boolean isGps = false;
        //パーミッションのチェック
        int permissionCheckFine = ContextCompat.checkSelfPermission(this._activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheckFine == PackageManager.PERMISSION_GRANTED) {
            isGps = true;
        }
        int permissionCheckCoares = ContextCompat.checkSelfPermission(this._activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheckCoares == PackageManager.PERMISSION_GRANTED) {
            isGps = true;
        }
        //パーミッション許可のリクエスト
        if (!isGps) {
            String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(this._activity,permissions, AppActivity.LOCATION_PERMISSION_REQUEST);
        }
        return isGps;
    }

    public boolean updatLocation(){
        // Returns true when a fresh cached fix was reported or at least one provider registration
        // succeeded. Every false return has already called LocationManagerOnLocationFailed.
        Log.d(TAG, "updatLocation");
        if (_locationManager != null) {
            String searchProvider = null;
            // Starts from an empty list and index, because addAll further down would otherwise
            // append providers left over from an earlier call.
            resetSendEnableProviderList();
            
            // searchProvider is still null here, so this branch always runs and the list is
            // rebuilt from the providers that are enabled now.
            if(searchProvider == null || searchProvider.equals(LocationManager.PASSIVE_PROVIDER) || !_locationManager.isProviderEnabled(searchProvider)){
                List<String> searchProviderList = new ArrayList<String>();
                
                //端末が対応しているLocationProviderをすべて取得
                List<String> searchProviders = _locationManager.getAllProviders();
                List<String> enableProviders = new ArrayList<String>();
                boolean isExistProvider = false;
                for (int i = 0; i < searchProviders.size(); i++) {
                    String providerName = searchProviders.get(i);
                    // The passive provider is never put in the list, so it counts neither as an
                    // enabled provider nor as a request target.
                    if(providerName.equals(LocationManager.PASSIVE_PROVIDER)){
                        continue;
                    }else if(_locationManager.isProviderEnabled(providerName)){
                        enableProviders.add(providerName);
                        isExistProvider = true;
                    }
                }
                if(!isExistProvider){
                    LocationManagerJni.LocationManagerOnLocationFailed();
                    return false;
                }
                
                // Example: getAllProviders gives [passive, gps, network, fused], all enabled.
                // enableProviders becomes [gps, network, fused]; network is moved first, then gps,
                // leaving [fused]; the final list is [network, gps, fused].
                String[] orderProviders = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER,};
                for(int j = 0; j < orderProviders.length; j++){
                    for(int k = 0; k < enableProviders.size(); k++){
                        String providerName = enableProviders.get(k);
                        if(orderProviders[j].equals(providerName)){
                            searchProviderList.add(enableProviders.get(k));
                            // Removing the match and breaking at once keeps the shifted indexes
                            // from being read in the same inner loop.
                            enableProviders.remove(k);
                            break;
                        }
                    }
                }
                
                // Enabled providers not named in orderProviders keep their getAllProviders order
                // after network and GPS.
                if(enableProviders.size() > 0){
                    searchProviderList.addAll(enableProviders);
                }
                
                if(searchProviderList.size() > 0){
                    searchProvider = searchProviderList.get(0);
                    sendEnableProviderList.addAll(searchProviderList);
                }else{
                    LocationManagerJni.LocationManagerOnLocationFailed();
                    return false;
                }
            }
            Log.d(TAG, "searchProvider " + searchProvider);
            
            // Providers are tried in list order, and the first one whose cached fix is fresh is
            // reported. An exception from getLastKnownLocation leaves location null, and the loop
            // moves on to the next provider.
            for (String sendProvider : sendEnableProviderList) {
                Location location = null;
                try {
                    //最後に取得した位置情報を取得する
                    location = _locationManager.getLastKnownLocation(sendProvider);
                } catch (Exception e) {
                }
                if (location != null) {
                    Date date = new Date();
                    //時間差を求める
                    long diffTime = date.getTime() - location.getTime();
                    Log.d(TAG, "lastKnownLocation " + sendProvider + " time = " + location.getTime() + "  diffTime = " + diffTime + " nowTime = " + (location.getTime() + diffTime));
                    // Example: now is 100000 ms and the fix time is 50000, so diffTime is 50000
                    // and the fix is used. A fix time of 30000 gives 70000, over the 60000 limit,
                    // so it is skipped. A fix stamped at or after now is also skipped.
                    if (diffTime > 0 && diffTime <= LOCATION_TIMEOUT_TIME) {
                        locationChangeFinish(location);
                        return true;
                    }
                }
            }
            
            // No cached fix is fresh enough, so updates are requested from every listed provider
            // at once; the position arrives later through onLocationChanged.
            boolean isRet = requestAllSendEnableLocation();
            
            if(!isRet){
                LocationManagerJni.LocationManagerOnLocationFailed();
                return false;
            }
            
            return true;
        }
        LocationManagerJni.LocationManagerOnLocationFailed();
        return false;
    }

    public void removeUpdatLocation(){
        Log.d(TAG, "removeUpdatLocation");
        if (_locationManager != null) {
            // removeUpdates is called once for each registration counted in requestCount.
            for(int i = 0; i < requestCount; i++){
                _locationManager.removeUpdates(this);
            }
        }
        requestCount = 0;
        // Also cancels the timer and empties the provider list, so a later updatLocation starts
        // from nothing.
        resetSendEnableProviderList();
    }
    
    // タイマー停止
    public void cancelLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer.purge();
            locationTimer = null;
        }
    }

    public void resetSendEnableProviderList() {
        cancelLocationTimer();
        sendEnableProviderList.clear();
        sendEnableProviderIndex = 0;
    }

    /**
     * Registers only the provider at sendEnableProviderIndex and advances the index even if the
     * registration throws. Returns true whenever a provider was tried, and false once the list is
     * used up.
     */
    public boolean requestSendEnableLocation() {
        if(sendEnableProviderIndex >= sendEnableProviderList.size()){
            return false;
        }else{
            String sendProvider = sendEnableProviderList.get(sendEnableProviderIndex);
            sendEnableProviderIndex++;
            Log.d(TAG, "sendProvider : " + sendProvider);
            try {
                //位置情報が取得される度に呼ばれるリスナーを登録する。
                _locationManager.requestLocationUpdates(sendProvider, 0, 0, this, Looper.getMainLooper());
                sendLocationTime = new Date().getTime();
                requestCount++;
           } catch (Exception e) {
               //失敗したとしても次の処理に行く
           }
        }
        return true;
    }

    /**
     * Registers every listed provider with zero minimum time and distance. Returns false only for
     * an empty list or when every registration threw.
     */
    public boolean requestAllSendEnableLocation() {
        if (sendEnableProviderList.size() <= 0) {
            return false;
        }
        // Moving the index to the end makes requestSendEnableLocation return false from now on.
        sendEnableProviderIndex = sendEnableProviderList.size();
        boolean isError = false;
        int iniCount = requestCount;
        for (String sendProvider : sendEnableProviderList) {
            Log.d(TAG, "sendProvider : " + sendProvider);
            try {
                //位置情報が取得される度に呼ばれるリスナーを登録する。
                _locationManager.requestLocationUpdates(sendProvider, 0, 0, this, Looper.getMainLooper());
                sendLocationTime = new Date().getTime();
                requestCount++;
            } catch (Exception e) {
                isError = true;
            }
        }
        // Example: with two providers where one throws, requestCount rises by one, so the result
        // is true despite the error.
        if (isError && iniCount == requestCount) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * 位置情報が更新された場合に呼ばれる。
     *
     */
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged(" + location.getProvider() + ") 緯度=" + location.getLatitude() + " 経度=" + location.getLongitude());
        //位置情報更新の解除
        removeUpdatLocation();

        locationChangeFinish(location);
    }

    public void locationChangeFinish(Location location) {
        // The coordinates are copied into finals because the Runnable runs later on the GL thread,
        // which then reads only these numbers.
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        AppActivity.getActivity().runOnGLThread(new Runnable() {
          @Override
          public void run() {
            LocationManagerJni.LocationManagerOnLocationChanged(latitude, longitude);
          }
        });
    }
    
    /**
     * プロバイダーのステータスが変わった場合に呼ばれる。
     *
     */
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "onStatusChanged " + provider);
    }
    
    /**
     * プロバイダーが有効になった場合に呼ばれる。
     *
     */
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "onProviderEnabled " + provider);
    }
    
    /**
     * プロバイダーが無効になった場合に呼ばれる。
     *
     */
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "onProviderDisabled " + provider);
        // Any provider being disabled drops every registration and the provider list, then tells
        // the native side on the GL thread.
        removeUpdatLocation();
        AppActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LocationManagerJni.LocationManagerOnProviderDisabled();
            }
        });
    }    
}

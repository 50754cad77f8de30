/*
 * Stand-in for the Play Games sign-in helper (sign-in service, not served). Sign-in succeeds
 * where the device has a connected network and fails where it has none; the listener hears once
 * per sign-in.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 0x01;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity activity;
    private final GoogleApiClient apiClient = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean connectOnStart = true;

    /**
     * clientsToUse is ignored here, unlike the BaseGameUtils GameHelper, which builds its client's
     * APIs from it.
     */
    public GameHelper(Activity activity, int clientsToUse) {
        this.activity = activity;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void beginUserInitiatedSignIn() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            apiClient.connect();
            listener.onSignInSucceeded();
        } else {
            listener.onSignInFailed();
        }
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }
}

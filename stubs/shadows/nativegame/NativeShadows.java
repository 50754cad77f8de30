/*
 * Stand-in for the native game under Robolectric: shadows of the bridges' `native` methods,
 * registered in robolectric.properties, hand each call with its arguments to NativeGame.
 */
package nativegame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class NativeShadows {
    private NativeShadows() {
    }

    @Implements(className = "com.garnevo.marveltsumtsum.JavaNativeListener")
    public static class Listener {
        @Implementation
        protected void onNativeSuccess(long delegate) {
            NativeGame.call("onNativeSuccess", delegate);
        }

        @Implementation
        protected void onNativeFailure(long delegate, int errorCode) {
            NativeGame.call("onNativeFailure", delegate, errorCode);
        }
    }

    @Implements(className = "com.garnevo.marveltsumtsum.AnalyticsJniUtil")
    public static class Analytics {
        @Implementation
        protected static void initAnalyticsNative() {
            NativeGame.call("initAnalyticsNative");
        }
    }

    @Implements(className = "com.garnevo.marveltsumtsum.LocationManagerJni")
    public static class Location {
        @Implementation
        protected static void LocationManagerOnLocationChanged(double lat, double lon) {
            NativeGame.call("LocationManagerOnLocationChanged", lat, lon);
        }

        @Implementation
        protected static void LocationManagerOnLocationFailed() {
            NativeGame.call("LocationManagerOnLocationFailed");
        }

        @Implementation
        protected static void LocationManagerOnPermissionOK() {
            NativeGame.call("LocationManagerOnPermissionOK");
        }

        @Implementation
        protected static void LocationManagerOnPermissionNG() {
            NativeGame.call("LocationManagerOnPermissionNG");
        }

        @Implementation
        protected static void LocationManagerOnProviderDisabled() {
            NativeGame.call("LocationManagerOnProviderDisabled");
        }
    }

    @Implements(className = "com.garnevo.marveltsumtsum.WebSocketManager")
    public static class WebSocket {
        @Implementation
        protected static void WebSocketOnOpen(int wsId) {
            NativeGame.call("WebSocketOnOpen", wsId);
        }

        @Implementation
        protected static void WebSocketOnConnect(int wsId) {
            NativeGame.call("WebSocketOnConnect", wsId);
        }

        @Implementation
        protected static void WebSocketOnReceiveMessage(int wsId, String destination, byte[] message, int length) {
            NativeGame.call("WebSocketOnReceiveMessage", wsId, destination, message, length);
        }

        @Implementation
        protected static void WebSocketOnClose(int wsId, int closeCode) {
            NativeGame.call("WebSocketOnClose", wsId, closeCode);
        }

        @Implementation
        protected static void WebSocketOnError(int wsId) {
            NativeGame.call("WebSocketOnError", wsId);
        }
    }

    @Implements(className = "com.garnevo.marveltsumtsum.HspJniUtil")
    public static class Hsp {
        @Implementation
        protected static void UpdatePaymentProduct(String[] id, String[] name, String[] currency, String[] price,
                String[] formatPrice) {
            NativeGame.call("UpdatePaymentProduct", id, name, currency, price, formatPrice);
        }
    }
}

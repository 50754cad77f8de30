/*
 * Drives WebSocketManager by connection id against a local STOMP server and checks the callbacks
 * it reports to NativeGame, which records each named call with its arguments. Each test starts the
 * bridges, opens a connection and waits for each expected callback in order. It clears the record
 * between phases so a wait cannot match an earlier event. A WebSocketConnector is also fed raw
 * frames directly, and calls on ids never opened, or on a device with no network, must report
 * nothing or only an error.
 */
package com.garnevo.marveltsumtsum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.nio.charset.StandardCharsets;

import nativegame.NativeGame;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stompserver.StompServer;
import testsupport.Bridges;

@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    /**
     * Waits up to 5000 ms for the next recorded call with that name and returns its arguments; on
     * timeout it returns null, which then fails the array comparison.
     */
    private static Object[] await(String name) throws InterruptedException {
        NativeGame.Call call = NativeGame.await(name, 5000);
        return call == null ? null : call.args;
    }

    @Test
    public void stompOverWebSocketWithTheServer() throws Exception {
        Bridges.start();
        StompServer server = new StompServer(0);
        String url = server.startAndWait();
        try {
            WebSocketManager.wsOpen(7, url);
            assertArrayEquals(new Object[] {7}, await("WebSocketOnOpen"));
            WebSocketManager.wsConnect(7);
            assertArrayEquals(new Object[] {7}, await("WebSocketOnConnect"));
            // The body holds a NUL, a newline, a colon and a byte above 127, the characters STOMP
            // uses to end frames and split headers, so the round trip shows the body travels as
            // raw bytes and its length of 5 comes back unchanged.
            byte[] body = {1, 0, '\n', ':', (byte) 200};
            WebSocketManager.wsSubscribe(7, "/topic/room");
            WebSocketManager.wsSendMessage(7, "/topic/room", body, "application/octet-stream", "protobuf");
            assertArrayEquals(new Object[] {7, "/topic/room", body, 5}, await("WebSocketOnReceiveMessage"));
            WebSocketManager.wsClose(7);
            // 1000 is the WebSocket normal-closure code; after it the manager no longer holds id
            // 7, so close returns false.
            assertArrayEquals(new Object[] {7, 1000}, await("WebSocketOnClose"));
            assertFalse(WebSocketManager.close(7));

            NativeGame.clear();
            WebSocketManager.wsOpen(8, url);
            assertArrayEquals(new Object[] {8}, await("WebSocketOnOpen"));
            // Stopping the server closes the socket from the server's side, which is reported as
            // 1001, the going-away code.
            server.stop();
            assertArrayEquals(new Object[] {8, 1001}, await("WebSocketOnClose"));
            assertFalse(WebSocketManager.close(8));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReopenedIdClosesTheEarlierConnectionAndKeepsTheNewOne() throws Exception {
        Bridges.start();
        StompServer server = new StompServer(0);
        String url = server.startAndWait();
        try {
            WebSocketManager.wsOpen(4, url);
            assertArrayEquals(new Object[] {4}, await("WebSocketOnOpen"));
            NativeGame.clear();
            // Opening id 4 again reports the new open and then a 1000 close for the earlier
            // socket; the connect that follows succeeds, so the id now refers to the new
            // connection.
            WebSocketManager.wsOpen(4, url);
            assertArrayEquals(new Object[] {4}, await("WebSocketOnOpen"));
            assertArrayEquals(new Object[] {4, 1000}, await("WebSocketOnClose"));
            NativeGame.clear();
            WebSocketManager.wsConnect(4);
            assertArrayEquals(new Object[] {4}, await("WebSocketOnConnect"));
            WebSocketManager.wsClose(4);
            assertArrayEquals(new Object[] {4, 1000}, await("WebSocketOnClose"));
            assertFalse(WebSocketManager.close(4));
        } finally {
            server.stop();
        }
    }

    @Test
    public void framesUnknownIdsAndNoNetwork() throws Exception {
        AppActivity activity = Bridges.start();
        NativeGame.clear();
        WebSocketConnector connector = new WebSocketConnector(5);
        // These frames go straight to the connector. The NUL-terminated MESSAGE yields body bytes
        // 104, 105 with length 2, because the terminator is dropped. CONNECTED yields a connect,
        // and the MESSAGE with no NUL yields an error.
        connector.onMessage("MESSAGE\ndestination:/a\nmessage-id:3\n\nhi\0".getBytes(StandardCharsets.UTF_8));
        connector.onMessage("CONNECTED\nversion:1.1\n\n\0".getBytes(StandardCharsets.UTF_8));
        connector.onMessage("MESSAGE\ndestination:/a\n\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("[WebSocketOnReceiveMessage[5, /a, [104, 105], 2], WebSocketOnConnect[5], WebSocketOnError[5]]",
                NativeGame.calls().toString());

        NativeGame.clear();
        // Id 9 was never opened, so these calls must record nothing; the later expectation of a
        // single call proves it.
        WebSocketManager.wsConnect(9);
        WebSocketManager.wsSubscribe(9, "/a");
        WebSocketManager.wsSendMessage(9, "/a", new byte[] {1}, null, null);
        WebSocketManager.wsClose(9);
        // With no active network the open fails before connecting, reports only an error and
        // leaves no entry for id 3.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebSocketManager.wsOpen(3, "ws://127.0.0.1:1/");
        assertEquals("[WebSocketOnError[3]]", NativeGame.calls().toString());
        assertFalse(WebSocketManager.close(3));
    }
}

/*
 * Wraps a Java-WebSocket client behind a smaller API. The constructor copies the extra headers
 * into a map that the library sends with the opening handshake. An anonymous subclass then
 * forwards each library callback to the single Listener it was given. The wrapper holds no state
 * of its own beyond that library client, so connect, send and disconnect act directly on it.
 */
package com.garnevo.marveltsumtsum.mushup.koush;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The WebSocket client WebSocketConnector uses. The protocol is handled by Java-WebSocket; this class
 * passes its events on to a Listener, on the socket's own thread.
 */
public class WebSocketClient {

    /** Events of one connection. */
    public interface Listener {
        void onConnect();

        void onMessage(String message);

        /**
         * Binary frames come through this overload as a plain array, separate from text frames.
         */
        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final org.java_websocket.client.WebSocketClient client;

    public WebSocketClient(URI uri, final Listener listener, List<BasicNameValuePair> extraHeaders) {
        // A LinkedHashMap keeps the headers in list order; a repeated name keeps its first
        // position but takes the last value.
        Map<String, String> headers = new LinkedHashMap<>();
        for (BasicNameValuePair header : extraHeaders) {
            headers.put(header.getName(), header.getValue());
        }
        client = new org.java_websocket.client.WebSocketClient(uri, headers) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // Copies only the bytes between the buffer's position and limit, so the listener
                // gets its own array rather than the library's buffer.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // The remote flag is dropped, so the listener cannot tell which side closed the
                // connection.
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception error) {
                listener.onError(error);
            }
        };
    }

    /** Opens the connection on its own thread; Listener.onConnect follows once it is open. */
    public void connect() {
        client.connect();
    }

    /** Sends a text frame. */
    public void send(String text) {
        client.send(text);
    }

    /** Sends a binary frame. */
    public void send(byte[] data) {
        client.send(data);
    }

    /** Starts the closing handshake; Listener.onDisconnect follows. */
    public void disconnect() {
        client.close();
    }
}

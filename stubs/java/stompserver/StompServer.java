/*
 * Stand-in for the game's STOMP-over-WebSocket server (not rebuilt). It listens on 127.0.0.1 only
 * and does the STOMP work the game's connector needs: CONNECT is answered by CONNECTED, SUBSCRIBE
 * keeps the destination for that connection, SEND delivers a MESSAGE frame (binary, with the
 * destination header and the same body bytes) to every subscriber of that destination. A frame
 * other than CONNECT before CONNECT, or an unknown command, gets an ERROR frame and the close.
 * Start by hand: java stompserver.StompServer [port] (port 0 or none: a free one); it prints its URL.
 */
package stompserver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class StompServer extends WebSocketServer {
    /** Per connected client: destination -> subscription id; present once CONNECT was answered. */
    private final Map<WebSocket, Map<String, String>> subscriptions = new ConcurrentHashMap<>();
    private final AtomicInteger messageIds = new AtomicInteger();
    private final CountDownLatch started = new CountDownLatch(1);

    public StompServer(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        setReuseAddr(true);
    }

    /** Starts and waits until it listens; returns its ws:// URL. */
    public String startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("STOMP server did not start");
        }
        return "ws://127.0.0.1:" + getPort() + "/";
    }

    public static void main(String[] args) throws InterruptedException {
        StompServer server = new StompServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("STOMP server at " + server.startAndWait());
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscriptions.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("STOMP server: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        onFrame(conn, message.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] data = new byte[message.remaining()];
        message.get(data);
        onFrame(conn, data);
    }

    /** Command line, header lines, a blank line, the body (content-length bytes, else up to NUL). */
    private void onFrame(WebSocket conn, byte[] data) {
        int at = 0;
        String command = null;
        Map<String, String> headers = new HashMap<>();
        while (at < data.length) {
            int end = at;
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            String line = new String(data, at, end - at, StandardCharsets.UTF_8).replace("\r", "");
            at = end + 1;
            if (line.isEmpty()) {
                break;
            } else if (command == null) {
                command = line;
            } else if (line.indexOf(':') > 0) {
                // Header values are kept exactly as sent; a STOMP 1.1 server decodes the escapes
                // in header lines, which this one does not.
                headers.putIfAbsent(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1));
            }
        }
        if (command == null) {
            return;
        }
        at = Math.min(at, data.length);
        int bodyEnd = at;
        if (headers.containsKey("content-length")) {
            bodyEnd = Math.min(data.length, at + Integer.parseInt(headers.get("content-length").trim()));
        } else {
            while (bodyEnd < data.length && data[bodyEnd] != 0) {
                bodyEnd++;
            }
        }
        byte[] body = Arrays.copyOfRange(data, at, bodyEnd);
        Map<String, String> subs = subscriptions.get(conn);
        String destination = headers.get("destination");
        if (command.equals("CONNECT") || command.equals("STOMP")) {
            subscriptions.putIfAbsent(conn, new ConcurrentHashMap<>());
            conn.send("CONNECTED\nversion:1.1\n\n\0");
        } else if (subs != null && command.equals("SUBSCRIBE") && destination != null) {
            // A SUBSCRIBE without an id is kept under its destination here, where STOMP 1.1
            // requires the id.
            subs.put(destination, headers.getOrDefault("id", destination));
        } else if (subs != null && command.equals("SEND") && destination != null) {
            for (Map.Entry<WebSocket, Map<String, String>> client : subscriptions.entrySet()) {
                String id = client.getValue().get(destination);
                if (id != null) {
                    client.getKey().send(frame("MESSAGE\ndestination:" + destination + "\nsubscription:" + id
                            + "\nmessage-id:" + messageIds.incrementAndGet() + "\ncontent-length:" + body.length, body));
                }
            }
        } else if (subs != null && command.equals("DISCONNECT")) {
            // A receipt header gets no RECEIPT frame here, on DISCONNECT or any other frame,
            // though STOMP asks a server to send one.
            conn.close();
        } else {
            conn.send(frame("ERROR\nmessage:" + command + " not valid here", new byte[0]));
            conn.close();
        }
    }

    private static byte[] frame(String head, byte[] body) {
        byte[] headBytes = (head + "\n\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = Arrays.copyOf(headBytes, headBytes.length + body.length + 1);
        System.arraycopy(body, 0, out, headBytes.length, body.length);
        return out;
    }
}

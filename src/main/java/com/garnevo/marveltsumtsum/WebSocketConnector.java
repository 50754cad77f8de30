/*
 * Runs one STOMP session over a WebSocket for a numeric wsId and reports every event to
 * WebSocketManager. open creates the client and connects it. Once onOpen sets isOpen, connect,
 * subscribe and send build STOMP frames that end in a NUL byte; any of these called before that is
 * dropped without error. Incoming text and binary frames go through one byte parser that reads the
 * command line and headers. MESSAGE bodies and CONNECTED replies are then passed to the manager.
 * delegate points to the instance itself, so listener callbacks run these same methods.
 */
package com.garnevo.marveltsumtsum;

import android.util.Log;

import com.garnevo.marveltsumtsum.mushup.koush.WebSocketClient;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class WebSocketConnector {
	/**
	 * WebSocket接続処理の実体 エンドユーザーが意識することはない
	 */

	private URI uri;

	private WebSocketClient ws;

	static final String TAG = "WebSocketConnector";
	/**
	 * Always this instance, set in the constructor.
	 */
	private WebSocketConnector delegate;
	private int wsId;
	
	/**
	 * The parser splits lines on byte 10, and send ends each frame with byte 0.
	 */
	private final byte LineFeed = 10;
	private final byte NullChar = 0;

	/**
	 * Subscription counter: open resets it to 0 and each subscribe uses it and adds one, giving
	 * ids sub-0, sub-1 and so on.
	 */
	private int id;
	
	/**
	 * Set by onOpen and cleared by close; connect, subscribe and send transmit only while it is
	 * true.
	 */
	private boolean isOpen = false;

	public WebSocketConnector ( int wsId) {
		this.wsId = wsId;
		this.delegate = this;
		this.id = 0;
	}

	public void open ( String uristr) {
		
		Log.d(TAG, "open " + uristr);
		
		// An empty list, so the handshake carries no extra HTTP headers.
		List<BasicNameValuePair> extraHeaders = Arrays.asList(new BasicNameValuePair[0]);
		
		id = 0;
		uri = URI.create(uristr);
		
		ws = new WebSocketClient(uri, new WebSocketClient.Listener() {
			
			@Override
			public void onConnect () {
				delegate.onOpen();
			}
			
			@Override
			public void onMessage (String str) {
				byte[] message = null;
				try {
					// Text frames are turned into UTF-8 bytes so that both frame kinds share the
					// byte parser in onMessage(byte[]).
					message = str.getBytes("UTF-8");					
				}catch (UnsupportedEncodingException e) {
					this.onError(e);
				}
				delegate.onMessage(message);
			}
			
			@Override
			public void onMessage (byte[] msg) {
				delegate.onMessage(msg);
			}
			
			@Override
			public void onDisconnect (int closeCode, String message) {
				delegate.onClose(closeCode, message);
			}
			
			@Override
			public void onError (Exception error) {
				delegate.onError("websocket error " + error.getMessage());
			}
		}, extraHeaders);
		ws.connect();
	}

	public void connect () {
		Log.d(TAG, "connect");
		
		StringBuffer buf = new StringBuffer();
		
		buf.append("CONNECT\n");
		buf.append("login:user1\n");
		buf.append("passcode:xyz\n");
		buf.append("accept-version:1.1,1.0\n");
		buf.append("\n");
		buf.append("\0");
		
		try {
			if(isOpen){
				ws.send(buf.toString());
			}
		}catch (Exception e) {
			delegate.onError("websocket stomp connect error");
		}

	}

	/**
	 * STOMPのSUBSCRIBEメッセージの送信 STOMPのdestinationを指定し購読を要求する destinationにメッセージを配送された場合、delegateのonMessageが呼び出される
	 * @param destination
	 */
	public void subscribe (String destination) {
		StringBuffer buf = new StringBuffer();
		buf.append("SUBSCRIBE\n");
		buf.append("destination:").append(destination).append("\n");
		// Each subscription on this connection gets the next counter value as its id.
		buf.append("id:sub-").append(id++).append("\n");
		buf.append("\n");
		
		buf.append("\0");
		
		try {
			if(isOpen){
				ws.send(buf.toString());
			}
		}catch (Exception e) {
			delegate.onError("websocket stomp subscribe error");
		}
		
	}

	/**
	 * STOMPのSENDメッセージの送信
	 * STOMPのdestinationをbyte[]のmessage(データ/プロトバッファ)を指定しメッセージを送信する
	 * @param destination
	 * @param message
	 * @param contentType
	 * @param serializationType
	 */
	public void send (String destination, byte[] message, String contentType, String serializationType) {
		
		try {
			
			StringBuffer buf = new StringBuffer();
			buf.append("SEND\n");
			buf.append("destination:").append(destination).append("\n");
			// content-length counts only the body bytes, not the header text or the terminator.
			buf.append("content-length:").append(message.length).append("\n");
			
			buf.append("\n");
			
			byte[] header = buf.toString().getBytes("UTF-8");
			
			// One extra byte holds the NUL terminator written after the body.
			ByteBuffer byteBuf = ByteBuffer.allocate(header.length + message.length + 1);
			byteBuf.put(header);
			byteBuf.put(message);
			
			byteBuf.put(NullChar);
			
			if(isOpen){
				ws.send(byteBuf.array());
			}
			
		}catch (Exception e) {
			delegate.onError("websocket stomp send error");
		}
	}

	/**
	 * WebSocketのコネクション切断
	 */
	public void close () {
		Log.d(TAG, "close");
		
		// isOpen is cleared first, so later sends are skipped even if disconnect throws.
		isOpen = false;
		try {
			ws.disconnect();	
		}catch (Exception e) {
			delegate.onError("websocket close error");
		}
	}	
	
	/**
	 * 以下delegate関数
	 * 
	 * WebSocketプロトコルレベルでのコネクション(onOpen)及び切断(onClose)
	 * STOMPレベルのコネクションが確立(CONNECTED)された際に呼ばれる(onConnect)
	 * STOMPレベルのsubscribeしたあとのメッセージ受信(onReceiveMessage)
	 */

	public void onOpen () {
		isOpen = true;
		WebSocketManager.onOpen(wsId);
	}
	
	public void onClose (int closeCode, String message) {
		// A remote disconnect also runs the local close, then lets the manager drop this
		// connector.
		close();
		WebSocketManager.onClose(this, wsId, closeCode);
	}

	public void onMessage (byte[] data) {
		// Example frame "MESSAGE\ndestination:/a\n\nBODY\0" of 29 bytes: the first line (bytes
		// 0-6) sets stompCmd to MESSAGE. The header line ends at 22, the blank line leaves idx1 at
		// 23, and the body is bytes 24 to 27, which excludes the final NUL.
		int idx1 = 0;
		int idx2 = 0;
		int idxEnd = data.length;
		String stompCmd = null;
		Map<String, String> headers = new HashMap<String, String>();
		
		try {
			// Each pass reads one line ending in a line feed and jumps idx1 to that line feed. An
			// empty line (a line feed right at idx1) stops the scan, leaving idx1 on the blank
			// line before the body.
			for ( ; idx1 < idxEnd; idx1 ++){
				if ( data[idx1] == LineFeed ){
					break;
				}else {
					for ( idx2 = idx1 + 1; idx2 < idxEnd; idx2 ++ ){
						if ( data[idx2] == LineFeed ){
							String header = new String(Arrays.copyOfRange(data, idx1, idx2), "UTF-8");
							if ( stompCmd == null ){
								stompCmd = header;
							}else {
								// A header keeps the text before the first colon as key and the
								// part up to the next colon as value. A line with no colon throws
								// and is reported as a parse error.
								String[] buf = header.split(":");
								headers.put(buf[0], buf[1]);
							}
							idx1 = idx2;
							break;
						}
					}
				}
			}
		}catch (Exception e){
			onError("onMessage parse error " + e.getMessage());
			return;
		}
		
		if (stompCmd == null){
			return;
		}
		
		if (stompCmd.equals("MESSAGE")){
			// The body runs from after the blank line to one byte before the end, dropping the
			// trailing NUL. A frame ending right after the blank line with no NUL fails this
			// check.
			if (idx1 + 1 > idxEnd - 1){
				onError("onMessage parse error frame too short");
				return;
			}
			String destination = headers.get("destination");
			WebSocketManager.onReceiveMessage(wsId, destination, Arrays.copyOfRange(data, idx1 + 1, idxEnd - 1));
		}else if (stompCmd.equals("CONNECTED")){
			WebSocketManager.onConnect(wsId);
		}
	}
	
	public void onError(String error) {
		Log.d(TAG, error);
		WebSocketManager.onError(wsId);
	}

}

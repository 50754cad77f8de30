/*
 * Static bridge between native code and WebSocketConnector instances, keyed by an integer wsId
 * chosen by the caller. The ws* methods are the native entry points. open closes any connector
 * already held under that id before it registers a new one, and connect, subscribe and sendMessage
 * do nothing for an id with no entry. Connector events come back through onOpen, onConnect,
 * onReceiveMessage, onClose and onError, and each of these forwards to a WebSocketOn* native
 * method.
 */
package com.garnevo.marveltsumtsum;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.cpp.AppActivity;

/**
 * WebSocket接続処理
 */
public class WebSocketManager {

	static final String TAG = "WebSocketManager";

	/**
	 * Live connectors by wsId; open adds an entry, and close or a remote close removes it.
	 */
	private static ConcurrentHashMap<Integer, WebSocketConnector> wsConnectors = new ConcurrentHashMap<Integer, WebSocketConnector>();

	/**
	 * C++からJavaのWebSocketメソッド呼び出し
	 */
	public static void wsOpen(int wsId, String url) {
		
		ConnectivityManager cm = (ConnectivityManager) AppActivity.
				getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// Without an active, connected network no connector is created, and native code gets
		// WebSocketOnError for the id instead.
		if (nInfo != null && nInfo.isConnected()) {
			open(wsId, url);
		}else {
			WebSocketOnError(wsId);
		}
	}

	public static void wsConnect (int wsId) {
		connect(wsId);
	}

	public static void wsSubscribe (int wsId, String destination) {
		subscribe(wsId, destination);
	}

	public static void wsSendMessage (int wsId, String destination, byte[] message,
			String contentType, String serializationType) {
		sendMessage(wsId, destination, message, contentType, serializationType);
	}
	
	public static void wsClose (int wsId) {
		close(wsId);
	}

	/**
	 * C++からJavaのJNIのメソッド呼び出しはnativeメソッド実行

	 * @param wsId
	 * @param url
	 */
	public static void open (int wsId, String url) {
		Log.d(TAG, "WebSocketManager open called.");
		
		// A reopened id's earlier connector is closed first, as wsClose would; the new one takes its entry.
		close(wsId);
		WebSocketConnector ws = new WebSocketConnector(wsId);
		wsConnectors.put(wsId, ws);
		ws.open(url);

	}

	private static void connect (int wsId) {
		Log.d(TAG, "WebSocketManager connect called.");
		
		WebSocketConnector ws = wsConnectors.get(wsId);
		if ( ws != null ) {
			ws.connect();
		}
	}

	private static void subscribe (int wsId, String destination) {
		WebSocketConnector ws = wsConnectors.get(wsId);
		if ( ws != null ) {
			ws.subscribe(destination);
		}
	}

	private static void sendMessage (int wsId, String destination, byte[] message,
			String contentType, String serializationType) {
		WebSocketConnector ws = wsConnectors.get(wsId);
		if ( ws != null ) {
			ws.send(destination, message, contentType, serializationType);
		}
	}

	/**
	 * Returns true only when an entry existed. The entry is removed before the connector is
	 * closed, so later calls with this id are ignored.
	 */
	public static boolean close(int wsId) {
		Log.d(TAG, "WebSocketManager close called.");
		
		WebSocketConnector ws = wsConnectors.get(wsId);
		if ( ws != null ) {
			wsConnectors.remove(wsId);
			ws.close();
			
			return true;

		}
		
		return false;
	}

	/**
	 * JavaのメソッドからC++のコールバック呼び出し
	 * onReceiveMessageはJNIでbyteArrayをベクトルに変換しコールバック呼び出し
	 * 
	 * @param wsId
	 */
	
	public static void onOpen (int wsId) {
		Log.d(TAG, "WebSocketManager onOpen called.");
		WebSocketOnOpen(wsId);
	}

	public static void onConnect (int wsId) {
		Log.d(TAG, "WebSocketManager onConnect called.");
		WebSocketOnConnect(wsId);
	}

	public static void onReceiveMessage (int wsId, String destination, byte[] message) {
		// The byte count is passed together with the array to the native callback.
		WebSocketOnReceiveMessage(wsId, destination, message, message.length);	
	}
	
	public static void onClose (WebSocketConnector ws, int wsId, int closeCode) {
		Log.d(TAG, "WebSocketManager onClose called.");
		
		// A remote close also drops the entry, so later calls with this id are ignored until it is
		// reopened. A connector that was closed or replaced no longer holds it, so a reopened id keeps its entry.
		wsConnectors.remove(wsId, ws);
		WebSocketOnClose(wsId, closeCode);
	}

	public static void onError (int wsId) {
		Log.d(TAG, "WebSocketManager onError called.");
		WebSocketOnError(wsId);
	}

	/**
	 * Declared native, so their bodies come from the loaded native library.
	 */
	public static native void WebSocketOnOpen (int wsId);

	public static native void WebSocketOnConnect (int wsId);

	public static native void WebSocketOnReceiveMessage (
			int wsId , String destination, byte[] message, int messageLength);

	public static native void WebSocketOnClose (int wsId, int closeCode);

	public static native void WebSocketOnError (int wsId);
}

/*
 * Static entry points forward game events to the TOAST GameAnalytics SDK, each call passing its
 * arguments through unchanged. Every wrapper except tracePurchase turns the SDK's integer result
 * into a boolean by comparing it with RESULT_SUCCESS. initAnalytics ties the SDK to the activity
 * that AppActivity currently holds.
 */
package com.garnevo.marveltsumtsum;

import com.toast.android.analytics.GameAnalytics;

import org.cocos2dx.cpp.AppActivity;

public class AnalyticsJniUtil {
	/**
	 * The SDK result code that counts as success; any other code makes the boolean wrappers return
	 * false.
	 */
	static final int RESULT_SUCCESS = 0;
	
	/**
	 * TOAST Analytics設定関連
	 */
	/// SDK初期化
	public static void initAnalytics(String toastAppID, String companyId, String appVersion) {
		// The final argument is always true here; the activity comes from AppActivity at call
		// time, so that activity must already exist.
		GameAnalytics.initializeSdk(AppActivity.getActivity(), toastAppID, companyId, appVersion, true);
	}
	
	/// ユーザID設定
	public static boolean setUserId(String userId) {
		return (GameAnalytics.setUserId(userId, false) == RESULT_SUCCESS);
	}
	
	/// カスタムイベント送信
	public static boolean traceCustomEvent(String eventType, String stringParam1, String stringParam2, String stringParam3, double numberParam1, int numberParam2) {
		return (GameAnalytics.traceEvent(eventType, stringParam1, stringParam2, stringParam3, numberParam1, numberParam2) == RESULT_SUCCESS);
	}
	
	/**
	 * アプリanalytics関連
	 */
	/// フレンド数設定
	public static boolean traceFriendCount(int num) {
		return (GameAnalytics.traceFriendCount(num) == RESULT_SUCCESS);
	}
	
	/// 課金イベント送信
	public static int tracePurchase(String usageCode, float paymentPrice, float gemReceive, String currency, int buyCount) {
		// Returns the raw SDK code instead of a boolean, so callers must compare it with 0
		// themselves.
		return GameAnalytics.tracePurchase(usageCode, paymentPrice, gemReceive, currency, buyCount);
	}
	
	/// ダイヤ入手イベント送信
	public static boolean traceGetDia(String usageCode, double buyCount, int totalCount) {
		// Diamonds are recorded under ITEM_TYPE_1 and assists under ITEM_TYPE_2, so acquisition
		// and consumption of each currency must keep using the same type.
		return (GameAnalytics.traceMoneyAcquisition(usageCode, GameAnalytics.ITEM_TYPE_1, buyCount, totalCount) == RESULT_SUCCESS);
	}

	/// ダイヤ消費イベント送信
	public static boolean traceUseDia(String usageCode, double useCount, int totalCount) {
		return (GameAnalytics.traceMoneyConsumption(usageCode, GameAnalytics.ITEM_TYPE_1, useCount, totalCount) == RESULT_SUCCESS);
	}
	
	/// アシスト入手イベント送信
	public static boolean traceGetAsset(String usageCode, double buyCount, int totalCount) {
		return (GameAnalytics.traceMoneyAcquisition(usageCode, GameAnalytics.ITEM_TYPE_2, buyCount, totalCount) == RESULT_SUCCESS);
	}
	
	/// アシスト消費イベント送信
	public static boolean traceUseAsset(String usageCode, double useCount, int totalCount) {
		return (GameAnalytics.traceMoneyConsumption(usageCode, GameAnalytics.ITEM_TYPE_2, useCount, totalCount) == RESULT_SUCCESS);
	}
	
	/// ユーザレベル設定
	public static boolean traceLevelUp(int level) {
		return (GameAnalytics.traceLevelUp(level) == RESULT_SUCCESS);
	}
	
	//----------------------- native関数 ---------------------------
	public static native void initAnalyticsNative();
}

/*
 * Stand-in for the analytics SDK (an analytics service, not served). It keeps the SDK settings
 * and records each event with its arguments; every call answers 0 once the SDK is initialized and
 * a failure code before that.
 */
package com.toast.android.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GameAnalytics {
    public static final String ITEM_TYPE_1 = "ITEM_TYPE_1";
    public static final String ITEM_TYPE_2 = "ITEM_TYPE_2";

    private static final int SUCCESS = 0;
    private static final int ERROR_NOT_INITIALIZED = -1;

    private static String appId;
    private static String companyId;
    private static String appVersion;
    private static final List<String> EVENTS = new ArrayList<>();

    private GameAnalytics() {
    }

    public static int initializeSdk(Context context, String appId, String companyId, String appVersion,
            boolean useLoggingUserId) {
        GameAnalytics.appId = appId;
        GameAnalytics.companyId = companyId;
        GameAnalytics.appVersion = appVersion;
        return SUCCESS;
    }

    /** Forgets the settings and the events, as on a fresh install. */
    public static void reset() {
        appId = null;
        EVENTS.clear();
    }

    /** The recorded events, each as its name and arguments. */
    public static List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    private static int record(String name, Object... args) {
        if (appId == null) {
            return ERROR_NOT_INITIALIZED;
        }
        EVENTS.add(name + Arrays.toString(args));
        return SUCCESS;
    }

    public static int setUserId(String userId, boolean useCampaign) {
        return record("setUserId", userId, useCampaign);
    }

    public static int traceEvent(String eventType, String param1, String param2, String param3, double value,
            int level) {
        return record("traceEvent", eventType, param1, param2, param3, value, level);
    }

    public static int traceFriendCount(int count) {
        return record("traceFriendCount", count);
    }

    public static int tracePurchase(String usageCode, float price, float gemReceive, String currency, int count) {
        return record("tracePurchase", usageCode, price, gemReceive, currency, count);
    }

    public static int traceMoneyAcquisition(String usageCode, String type, double amount, int total) {
        return record("traceMoneyAcquisition", usageCode, type, amount, total);
    }

    public static int traceMoneyConsumption(String usageCode, String type, double amount, int total) {
        return record("traceMoneyConsumption", usageCode, type, amount, total);
    }

    public static int traceLevelUp(int level) {
        return record("traceLevelUp", level);
    }
}

/*
 * Stand-in for the TalkingData analytics SDK (an outside analytics service that can't be had here),
 * written from the app's calls in analytics/StatAgent. It sends nothing: it writes each call to the
 * log, after init, so page and event tracking can be seen at work.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class TCAgent {
    private static final String TAG = "TCAgent";
    private static boolean initialized;

    private TCAgent() {
    }

    public static void init(Context context, String appId, String channel) {
        initialized = true;
        Log.i(TAG, "init appId=" + appId + " channel=" + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        log("reportUncaughtExceptions " + report);
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
        log("register " + accountId + " " + type + " " + name);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        log("login " + accountId + " " + type + " " + name);
    }

    public static void onPageStart(Context context, String pageName) {
        log("pageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        log("pageEnd " + pageName);
    }

    public static void onEvent(Context context, String eventId, String label, Map params) {
        log("event " + eventId + " " + label + (params == null ? "" : " " + params));
    }

    private static void log(String text) {
        if (initialized) {
            Log.i(TAG, text);
        }
    }
}

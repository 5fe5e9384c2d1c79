/*
 * Wraps the TCAgent analytics SDK in static calls for registration, login, page start and end, and
 * custom events. init must run first: it stores the application context, starts the SDK with the
 * app channel and sets the initialized flag. Every other call checks that flag and does nothing
 * until it is set, so anything reported before init is dropped rather than failing. Each call that
 * is reported is also written to the Android log under one tag.
 */
package com.melvenex.beldaro.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import com.melvenex.beldaro.util.ApkChannel;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.Map;

public final class StatAgent {

    public static final StatAgent INSTANCE = new StatAgent();
    /**
     * Holds the application context captured by init, not an Activity, and page and event calls
     * pass it to the SDK.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    private static final String TAG = "beldaro_stat";
    /**
     * Stays false until init completes, and every reporting method tests it.
     */
    private static boolean initialized = false;

    private StatAgent() {
    }

    /**
     * The uid is sent as its decimal string, so 42 becomes "42", and the account type is always
     * REGISTERED.
     */
    public static void register(int uid, String name) {
        // The null check comes before the flag test, so a null name throws even before init.
        Intrinsics.checkParameterIsNotNull(name, "userName");
        if (initialized) {
            TCAgent.onRegister(String.valueOf(uid), TDAccount.AccountType.REGISTERED, name);
            Log.i(TAG, "用户注册成功，当前注册用户为：" + name);
        }
    }

    public static void init(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Storing the application context keeps this static field from holding an Activity alive.
        appContext = context.getApplicationContext();
        TCAgent.init(appContext, "YOUR_TALKINGDATA_APP_ID", ApkChannel.getChannel(appContext));
        // Turns off the SDK's own reporting of uncaught exceptions.
        TCAgent.setReportUncaughtExceptions(false);
        // The flag is set last, so reporting calls go through only after the SDK init call has
        // returned.
        initialized = true;
    }

    public static void login(int uid, String name) {
        Intrinsics.checkParameterIsNotNull(name, "userName");
        if (initialized) {
            TCAgent.onLogin(String.valueOf(uid), TDAccount.AccountType.REGISTERED, name);
            Log.i(TAG, "用户登录成功，当前登录用户为：" + name);
        }
    }

    public static void startPage(String pageName) {
        Intrinsics.checkParameterIsNotNull(pageName, "pageName");
        if (initialized) {
            TCAgent.onPageStart(appContext, pageName);
            Log.i(TAG, "用户打点统计，开启页面：" + pageName);
        }
    }

    public static void endPage(String pageName) {
        Intrinsics.checkParameterIsNotNull(pageName, "pageName");
        if (initialized) {
            TCAgent.onPageEnd(appContext, pageName);
            Log.i(TAG, "用户打点统计，关闭页面：" + pageName);
        }
    }

    /**
     * Shorthand that sends an empty event name and no extra attributes.
     */
    public static void trackEvent(String eventKey) {
        trackEvent(eventKey, "", null);
    }

    public static void trackEvent(String eventKey, String eventName) {
        trackEvent(eventKey, eventName, null);
    }

    /**
     * extraInfo may be null, but eventKey and eventName may not.
     */
    public static void trackEvent(String eventKey, String eventName, Map<String, String> extraInfo) {
        Intrinsics.checkParameterIsNotNull(eventKey, "eventKey");
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        if (initialized) {
            TCAgent.onEvent(appContext, eventKey, eventName, extraInfo);
            Log.i(TAG, "用户打点统计，onEvent：" + eventKey);
        }
    }
}

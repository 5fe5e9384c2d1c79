package com.melvenex.beldaro.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import b.c.b.i;

import com.melvenex.beldaro.util.ApkChannel;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.Map;

/**
 * Thin wrapper over TalkingData's TCAgent. Every tracking call below does nothing until init has
 * run.
 */
public final class StatAgent {

    public static final StatAgent INSTANCE = new StatAgent();
    /**
     * Only the application context is stored, so this static field never holds an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    private static final String TAG = "beldaro_stat";
    private static boolean initialized = false;

    private StatAgent() {
    }

    public final void register(int uid, String name) {
        i.b(name, "userName");
        if (initialized) {
            TCAgent.onRegister(String.valueOf(uid), TDAccount.AccountType.REGISTERED, name);
            Log.i(TAG, "用户注册成功，当前注册用户为：" + name);
        }
    }

    public final void init(Context context) {
        i.b(context, "context");
        // Assigned first because TCAgent.init and every page and event call below use it.
        appContext = context.getApplicationContext();
        TCAgent.init(appContext, "YOUR_TALKINGDATA_APP_ID", ApkChannel.getChannel(appContext));
        // Uncaught exceptions are not reported through this SDK.
        TCAgent.setReportUncaughtExceptions(false);
        // Set last, so calls made before init finishes are dropped and do not reach an
        // uninitialised SDK.
        initialized = true;
    }

    public final void login(int uid, String name) {
        i.b(name, "userName");
        if (initialized) {
            TCAgent.onLogin(String.valueOf(uid), TDAccount.AccountType.REGISTERED, name);
            Log.i(TAG, "用户登录成功，当前登录用户为：" + name);
        }
    }

    public final void startPage(String pageName) {
        i.b(pageName, "pageName");
        if (initialized) {
            TCAgent.onPageStart(appContext, pageName);
            Log.i(TAG, "用户打点统计，开启页面：" + pageName);
        }
    }

    public final void endPage(String pageName) {
        i.b(pageName, "pageName");
        if (initialized) {
            TCAgent.onPageEnd(appContext, pageName);
            Log.i(TAG, "用户打点统计，关闭页面：" + pageName);
        }
    }

    public final void trackEvent(String eventKey, String eventName, Map<String, String> extraInfo) {
        i.b(eventKey, "eventKey");
        i.b(eventName, "eventName");
        if (initialized) {
            TCAgent.onEvent(appContext, eventKey, eventName, extraInfo);
            Log.i(TAG, "用户打点统计，onEvent：" + eventKey);
        }
    }
}

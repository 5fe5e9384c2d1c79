/*
 * Wraps the orhanobut logger behind a static enabled switch that starts false, so every logging
 * method is silent until setEnabled(true). setEnabled also registers a console adapter with a
 * fixed tag and a disk adapter. logObject and logPair route values to debug or JSON output
 * depending on their type and text.
 */
package com.beldaro.melvenex.common.time;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.PrettyFormatStrategy;

public final class Logger {
    private  Logger() {
        instance = this;
        INSTANCE = instance;
    }

    public static void logObject(Object obj) {
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        if (enabled) {
            if (obj instanceof String) {
                logDebug((String) obj);
            } else {
                String text = obj.toString();
                // text wrapped in braces is printed as JSON
                if (text.startsWith("{") && text.endsWith("}")) {
                    logJson(text);
                } else {
                    logDebug(text);
                }
            }
        }

    }

    public static void logMessage(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (enabled) {
            com.orhanobut.logger.Logger.d(msg);
        }

    }

    //log key-value pair
    public static void logPair(String desc, Object obj) {

        Intrinsics.checkParameterIsNotNull(desc, "desc");
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        if (enabled) {
            // An empty description is skipped and only the object is logged.
            if (!TextUtils.isEmpty(desc)) {
                logDebug(desc);
            }

            logObject(obj);
        }

    }

    public static void setEnabled(boolean enabled) {

        // Each call registers another console and disk adapter with the library, on top of any
        // added by earlier calls, even when enabled is false.
        FormatStrategy config = PrettyFormatStrategy.newBuilder().showThreadInfo(false).tag("beldaro_log").build();
        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(config));
        com.orhanobut.logger.Logger.addLogAdapter(new DiskLogAdapter());
        Logger.enabled = enabled;
    }

    public static void logDebug(String msg) {

        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (enabled) {
            com.orhanobut.logger.Logger.d(msg);
        }

    }

    public static void logJson(String msg) {


        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (enabled) {
            com.orhanobut.logger.Logger.json(msg);
        }

    }

    private static boolean enabled;
    public static Logger instance = null;
    public static Logger INSTANCE = null;

    static {
        // Runs after the null initializers, so the instance and INSTANCE set by the constructor
        // remain.
        new Logger();
    }

}

/*
 * Formats times as text: a compact elapsed-time label from a timestamp in seconds, and a date
 * through a pattern.
 */
package com.beldaro.melvenex.common.time;

import android.content.Context;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeFormatter {
    private TimeFormatter() {
        INSTANCE = this;
    }

    // time is a timestamp in seconds; returns how long ago it was
    public static String formatElapsed(Context context, long time) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        long elapsed = System.currentTimeMillis() / 1000 - time;

        // Thresholds are strict, so exactly 3600 seconds yields 60 with the minute suffix and 7200
        // yields 2 with the hour suffix; 60 seconds or less, including future timestamps, gives
        // the final fixed string.
        return elapsed > 86400L? String.valueOf(elapsed / 86400L) + "天": (elapsed > 3600L? String.valueOf(elapsed / 3600L) + "小时": (elapsed > 60L? String.valueOf(elapsed / 60L) + "分钟": "刚刚"));

    }

    public static String formatDate(String format, Date date) {

        Intrinsics.checkParameterIsNotNull(format, "format");
        Intrinsics.checkParameterIsNotNull(date, "date");

        // An empty pattern returns null; otherwise a new SimpleDateFormat is built on each call
        // with the default locale.
        return TextUtils.isEmpty(format)? null: (new SimpleDateFormat(format)).format(date);
    }

    public static TimeFormatter INSTANCE;

    static {
        new TimeFormatter();
    }


}

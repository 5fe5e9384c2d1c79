/*
 * Works out the app's distribution channel, falling back to "wktv" when there is no context or no
 * channel can be found. Lookup goes from the in-memory channel field, to the "apkchannel"
 * preference, to the channel Walle reads from the APK. A value found in the APK is written to the
 * preference, so later starts skip the APK read.
 */
package com.melvenex.beldaro.util;

import android.content.Context;
import android.text.TextUtils;

import com.beldaro.melvenex.common.prefs.PrefsHelper;

public class ApkChannel {
    /**
     * Holds the APK read once it has happened; readChannelFromApk never yields null, so an empty
     * result is cached too and the APK is not read again in this process.
     */
    private static String cachedChannel = null;
    /**
     * Once non-empty, this answers every later call without touching preferences.
     */
    private static String channel;

    public static String getChannel(Context context) {
        boolean hasContext = true;
        String result = "wktv";
        if(context == null) {
            hasContext = false;
        }

        if(hasContext) {
            result = resolveChannel(context, "wktv");
        }

        return result;
    }

    // Looks in memory first, then the saved preference, then the channel read from the APK (which is saved for later).
    private static String resolveChannel(Context context, String defaultChannel) {
        boolean found = true;
        String result;
        if(context == null) {
            result = "wktv";
        } else {
            if(!TextUtils.isEmpty(channel)) {
                defaultChannel = channel;
            } else {
                channel = readSavedChannel(context);
                if(!TextUtils.isEmpty(channel)) {
                    defaultChannel = channel;
                } else {
                    channel = getCachedChannel(context);
                    // With nothing in the APK, nothing is saved and the fallback is returned;
                    // channel stays empty, so the next call checks the preference again.
                    if(TextUtils.isEmpty(channel)) {
                        found = false;
                    }

                    if(found) {
                        saveChannel(context, channel);
                        defaultChannel = channel;
                    }
                }
            }

            result = defaultChannel;
        }

        return result;
    }

    public static String getCachedChannel(Context context) {
        String result;
        if(cachedChannel != null) {
            result = cachedChannel;
        } else {
            cachedChannel = readChannelFromApk(context);
            result = cachedChannel;
        }

        return result;
    }

    private static void saveChannel(Context context, String value) {
        if(context != null) {
            PrefsHelper.putPreference(context, "apkchannel", value);
        }

    }

    private static String readChannelFromApk(Context context) {
        Context appContext = context.getApplicationContext();
        String apkChannel = com.meituan.android.walle.WalleChannelReader.getChannel(appContext);
        String result;
        if(TextUtils.isEmpty(apkChannel)) {
            result = "";
        } else {
            result = apkChannel;
        }

        return result;
    }

    private static String readSavedChannel(Context context) {
        String result;
        if(context == null) {
            result = "";
        } else {
            result = PrefsHelper.getPreference(context, "apkchannel", "");
        }

        return result;
    }
}

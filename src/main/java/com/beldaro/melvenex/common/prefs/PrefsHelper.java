/*
 * Reads and writes single values in the app's private shared preferences file named "preferences".
 * Both methods choose the SharedPreferences accessor from the runtime type of the value or default
 * passed in, covering String, Integer, Boolean, Float and Long, and both ignore empty keys. A
 * private constructor run by the static initializer leaves one instance in the public instance
 * field.
 */
package com.beldaro.melvenex.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PrefsHelper {
    public static final <T> void putPreference(Context context, String key, T value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();

            try {
                // A null value or a type outside the five handled, such as Double, matches no
                // branch, so the stored value for the key stays as it was.
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer)value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean)value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float)value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long)value);
                }
            } catch (Exception e) {
                // If a put throws, the key is removed instead, so after apply the key has no
                // stored value.
                editor.remove(key);
            }

            editor.apply();
        }

    }

    public static final <T> T getPreference(Context context, String key, T defaultValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        // The default is returned unchanged when the key is empty, the default is null, or its
        // type is not one of the five handled; e.g. getPreference(ctx, "user_id", 0) takes the
        // Integer branch and calls getInt.
        Object result = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            if (defaultValue instanceof String) {
                result = sharedPreferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                result = sharedPreferences.getInt(key, (Integer)defaultValue);
            } else if (defaultValue instanceof Boolean) {
                result = sharedPreferences.getBoolean(key, (Boolean)defaultValue);
            } else if (defaultValue instanceof Float) {
                result = sharedPreferences.getFloat(key, (Float)defaultValue);
            } else if (defaultValue instanceof Long) {
                result = sharedPreferences.getLong(key, (Long)defaultValue);
            }
        }

        return (T) result;
    }

    private PrefsHelper() {
        instance = this;
    }

    public static PrefsHelper instance = null;

    static {
        new PrefsHelper();
    }

}

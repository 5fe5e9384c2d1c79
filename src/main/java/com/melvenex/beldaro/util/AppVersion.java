/*
 * Reads the version code of an installed package through PackageManager, giving 0 for a null or
 * empty package name. Failures such as an unknown package reach the caller unchanged but
 * undeclared, through rethrowUnchecked.
 */
package com.melvenex.beldaro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppVersion {
    public static AppVersion INSTANCE = null;

    public final int getVersionCode(Context context, String packageName) {
        try {
            int versionCode;
            if(TextUtils.isEmpty(packageName)) {
                versionCode = 0;
            } else {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                versionCode = packageInfo.versionCode;
            }

            return versionCode;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original checked exception propagates as it is.
        throw (T) thrown;
    }

    private AppVersion() {
        INSTANCE = this;
    }

    static {
        new AppVersion();
    }
}

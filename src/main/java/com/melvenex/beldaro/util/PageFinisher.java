/*
 * Sends the user to this app's page in the system application settings.
 */
package com.melvenex.beldaro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app, where the user can grant refused permissions.
 */
public final class PageFinisher {
    private PageFinisher() {
    }

    public static void openAppSettings(Activity activity) {
        // The package: URI names this app, so the settings details page opens for it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}

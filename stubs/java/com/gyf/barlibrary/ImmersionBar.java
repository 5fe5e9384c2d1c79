/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary, not served here), written from the app's calls:
 * with(Activity).init() / destroy(), getStatusBarHeight(Activity), getNavigationBarHeight(Activity).
 * init() makes the status bar transparent and lets the content lay out under it.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public final class ImmersionBar {
    // One bar per activity, as the library keeps; weak keys so a missed destroy() does not leak.
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity activity;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity cannot be null");
        }
        synchronized (BARS) {
            ImmersionBar bar = BARS.get(activity);
            if (bar == null) {
                bar = new ImmersionBar(activity);
                BARS.put(activity, bar);
            }
            return bar;
        }
    }

    /** Transparent status bar with the content drawn beneath it. */
    @SuppressWarnings("deprecation")
    public void init() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Only the status bar is set up here; the library's init also applies its navigation bar
        // settings.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Forgets this activity's bar; the window itself goes away with the activity. */
    public void destroy() {
        synchronized (BARS) {
            BARS.remove(activity);
        }
    }

    /** The platform's status_bar_height in pixels; 0 for a null activity or if the platform has none. */
    public static int getStatusBarHeight(Activity activity) {
        return activity == null ? 0 : androidDimen(activity.getResources(), "status_bar_height");
    }

    /** The platform's navigation bar height for the current orientation, 0 when the device shows none. */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Resources res = activity.getResources();
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId == 0 || !res.getBoolean(showId)) {
            return 0;
        }
        boolean portrait = res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        return androidDimen(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    private static int androidDimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

/*
 * Caches display metrics and the system status and navigation bar heights in static fields.
 * initMetrics fills them on the first call only, so later readings return the first values, even
 * after rotation or another configuration change.
 */
package com.melvenex.beldaro.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static boolean initialized;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int densityDpi;
    public static float xdpi;
    public static float ydpi;
    public static float scaledDensity;
    public  static int statusBarHeight;
    public static int navigationBarHeight;
    public static int getScreenWidth(Context context) {
        initMetrics(context);
        return screenWidth;
    }

    private static int lastWidth = -1;
    private static int lastHeight = -1;
    private static int lastDensity = -1;

    public static int dpToPx(Context context, float dp) {
        initMetrics(context);
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int)(density * dp + 0.5F);
    }

    public static void initMetrics(Context context) {
        if(!initialized) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            density = metrics.density;
            scaledDensity = metrics.scaledDensity;
            densityDpi = metrics.densityDpi;
            xdpi = metrics.xdpi;
            ydpi = metrics.ydpi;
            int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // A zero identifier means the platform has no such dimension, and the height then
            // stays 0.
            if(statusBarId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(statusBarId);
            }

            int navigationBarId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if(navigationBarId > 0) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(navigationBarId);
            }

            // Set last, so a failure while reading resources leaves the cache open to another
            // attempt.
            initialized = true;
        }

    }
}

/*
 * Reports screen views and named events to StatAgent. onPageResume and onPagePause turn an
 * activity into a page name, then start or end that page; resume also sends a "page_event_" event
 * through trackEvent. The page name is the activity's entry in ActivityTitles when that entry is
 * non-empty, and its simple class name otherwise. Every public entry point passes through
 * isDisabled, which returns false here, so all calls are forwarded. The shorter trackEvent
 * overloads fill in an empty name and null parameters.
 */
package com.melvenex.beldaro.util;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenex.beldaro.analytics.StatAgent;

import java.util.List;
import java.util.Map;

public final class Analytics {
    public static final boolean isDisabled() {
        return false;
    }

    public static final void onPageResume(Activity activity) {
        if(!isDisabled()) {
            // The simple class name is the last dot-separated segment: "a.b.MainActivity" gives
            // "MainActivity", which is the key looked up in the titles map.
            List<String> parts = kotlin.text.StringsKt.split(activity.getComponentName().getClassName(), new String[]{"."}, false, 0);
            String className = kotlin.collections.CollectionsKt.last(parts);
            Map titles = ActivityTitles.INSTANCE.getTitles();
            String title = (String)titles.get(className);
            boolean hasTitle;
            if(!TextUtils.isEmpty(title)) {
                hasTitle = true;
            } else {
                hasTitle = false;
            }

            String pageName;
            if(hasTitle) {
                pageName = title;
            } else {
                pageName = className;
            }

            // onPagePause derives the name the same way, so endPage gets exactly the string
            // startPage got; a change to one derivation must be made in both.
            StatAgent.startPage(pageName);
            StringBuilder eventKey = (new StringBuilder()).append("page_event_");
            trackEvent(eventKey.append(pageName).toString(), "", null);
        }

    }

    public static final void onPagePause(Activity activity) {
        if(!isDisabled()) {
            List<String> parts = kotlin.text.StringsKt.split(activity.getComponentName().getClassName(), new String[]{"."}, false, 0);
            String className = kotlin.collections.CollectionsKt.last(parts);
            Map titles = ActivityTitles.INSTANCE.getTitles();
            String title = (String)titles.get(className);
            boolean hasTitle;
            if(!TextUtils.isEmpty(title)) {
                hasTitle = true;
            } else {
                hasTitle = false;
            }

            String pageName;
            if(hasTitle) {
                pageName = title;
            } else {
                pageName = className;
            }

            StatAgent.endPage(pageName);
        }

    }

    public static void onPageStart(Activity activity) {
        onPageResume(activity);
    }

    public static void onPageEnd(Activity activity) {
        onPagePause(activity);
    }

    public static void trackEvent(String eventKey) {
        trackEvent(eventKey, "", null);
    }

    public static void trackEvent(String eventKey, String eventName) {
        trackEvent(eventKey, eventName, null);
    }

    public static final void trackEvent(String eventKey, String eventName, Map<String, String> params) {
        if(!isDisabled()) {
            StatAgent.INSTANCE.trackEvent(eventKey, eventName, params);
        }

    }
}

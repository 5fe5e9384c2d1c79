package com.melvenex.beldaro.ui;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.util.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void routeOpensTheScreenWhichLoadsTheAddress() {
        Application app = RuntimeEnvironment.getApplication();
        String address = "http://static1.example/page/about.html?a=1&b=2";

        Router.toWebView(app, address);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(address, activity.url);
        WebView webView = activity.findViewById(R.id.web_page_webview);
        assertEquals(address, shadowOf(webView).getLastLoadedUrl());
    }
}

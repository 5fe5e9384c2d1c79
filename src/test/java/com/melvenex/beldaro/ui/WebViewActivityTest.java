/*
 * Checks the web screen both when it is reached through Router.toWebView and when it is started
 * directly with the h5_uri extra. The first test follows the address from the route's intent into
 * the activity's url field and the WebView's last loaded URL. It also checks that mixed content is
 * refused. The second test calls the screen's WebViewClient directly with links of different
 * schemes to see which stay in the WebView and which are handed off.
 */
package com.melvenex.beldaro.ui;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebSettings;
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
        // The query string with two parameters shows that the address passes through the intent
        // and into the WebView unchanged.
        String address = "http://static1.example/page/about.html?a=1&b=2";

        Router.toWebView(app, address);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(address, activity.url);
        WebView webView = activity.findViewById(R.id.web_page_webview);
        assertEquals(address, shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void linksOpenOutsideInTheAppOrHere() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("h5_uri", "http://static1.example/page/about.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_page_webview);
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();

        // false means the WebView loads the https page itself.
        assertEquals(false, client.shouldOverrideUrlLoading(webView, "https://static1.example/page/next.html"));
        assertEquals(true, client.shouldOverrideUrlLoading(webView, "mailto:help@static1.example"));
        // A mailto link is handed off as an ACTION_VIEW intent started from the activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(true, client.shouldOverrideUrlLoading(webView, "zzlikeu:///friend/add"));
        // The app's own scheme is routed to an in-app screen, started from the application
        // context.
        assertEquals(com.melvenex.beldaro.ui.message.AddFriendActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // tel links are also taken out of the WebView; where they go is not checked here.
        assertEquals(true, client.shouldOverrideUrlLoading(webView, "tel:10086"));
    }
}

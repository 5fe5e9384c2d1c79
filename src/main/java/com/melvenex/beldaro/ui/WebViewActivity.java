/*
 * In-app browser screen. onCreate takes the target from the injected url field, attaches the page
 * and chrome clients, configures the settings and loads the page. Both clients feed the page title
 * into setPageTitle, once when the title arrives and again when loading ends. The string overload
 * of shouldOverrideUrlLoading sends external schemes to other apps, the app's own scheme to the
 * Router, and keeps web links in the view.
 */
package com.melvenex.beldaro.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.util.DiskSpace;
import com.melvenex.beldaro.util.Router;

import java.util.HashMap;

public final class WebViewActivity extends SecondaryPageActivity {

  private WebView webView;
  private HashMap viewCache8;

  /**
   * Updates the title as soon as the page reports one, before loading finishes.
   */
  private final WebChromeClient chromeClient = new WebChromeClient() {
    @Override
    public void onReceivedTitle(WebView view, String title) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      Intrinsics.checkParameterIsNotNull(title, "title");
      super.onReceivedTitle(view, title);
      WebViewActivity.this.setPageTitle(title);
    }
  };

  private final WebViewClient webViewClient = new WebViewClient() {

    @Override
    public void onPageFinished(WebView view, String url) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      Intrinsics.checkParameterIsNotNull(url, "url");
      super.onPageFinished(view, url);
      // Empty or null titles are skipped, so an earlier title is kept.
      if (!TextUtils.isEmpty((CharSequence)view.getTitle())) {
        WebViewActivity webViewActivity = WebViewActivity.this;
        String string = view.getTitle();
        Intrinsics.checkExpressionValueIsNotNull(string, "view.title");
        webViewActivity.setPageTitle(string);
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      Intrinsics.checkParameterIsNotNull(request, "request");
      // Adds nothing beyond the parameter checks; the routing rules are in the string overload
      // below.
      return super.shouldOverrideUrlLoading(view, request);
    }

    // mailto/market links open externally (dropped when no app takes them), app-scheme links go
    // to the in-app router, and any other non-web scheme is blocked.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      boolean handled = false;
      Intrinsics.checkParameterIsNotNull(view, "view");
      Intrinsics.checkParameterIsNotNull(url, "url");
      // An empty url returns false, leaving the WebView to handle it itself.
      if (!TextUtils.isEmpty((CharSequence)url)) {
        if (url.startsWith("mailto") || url.startsWith("market")) {
          try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            WebViewActivity.this.startActivity(intent);
            handled = true;
          } catch (Exception ex) {
            handled = true;
          }
        } else if (url.startsWith(WebViewActivity.this.getScheme())) {
          Router.INSTANCE.navigate(WebViewActivity.this, url);
          handled = true;
        } else {
          // Returning true cancels loading, so a javascript: or file: link is blocked while links
          // starting with http or wktv load in place.
          handled = !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("wktv");
        }
      }
      return handled;
    }
  };

  /**
   * Prefix checked against each navigated url to decide whether the Router takes it.
   */
  private String appScheme = "zzlikeu://";
  public String url = "";
  /**
   * Threshold compared with getAvailableSpace before the WebView database is enabled.
   */
  private final long minFreeSpace = 10485760L;

  private final void loadUrl(String url) {
    // Does nothing before onCreate has found the WebView or when url is null or empty.
    if (this.webView != null && !TextUtils.isEmpty((CharSequence)url)) {
      WebView webView = this.webView;
      if (webView == null) {
        Intrinsics.throwNpe();
      }
      webView.loadUrl(url);
    }
  }

  private final void configureWebSettings() {
    boolean databaseEnabled = true;
    if (this.webView != null) {
      WebView webView = this.webView;
      if (webView == null) {
        Intrinsics.throwNpe();
      }
      WebSettings webSettings = webView.getSettings();
      if (webSettings != null) {
        // An exception from any settings call is caught and skips the rest of this block, but the
        // cookie manager below is still created.
        try {
          webSettings.setTextSize(WebSettings.TextSize.NORMAL);
          webSettings.setDomStorageEnabled(true);
          webSettings.setAppCachePath(this.getCacheDir().getAbsolutePath());
          webSettings.setAllowFileAccess(false);
          webSettings.setAppCacheEnabled(true);
          webSettings.setBuiltInZoomControls(true);
          webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
          webSettings.setJavaScriptEnabled(true);
          webSettings.setUseWideViewPort(true);
          webSettings.setLoadWithOverviewMode(true);
          // Mixed-content mode exists only from Lollipop; with it, http resources are refused
          // inside https pages.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
          }
          // The database is only enabled when enough space is available.
          if (this.getAvailableSpace() < this.minFreeSpace) {
            databaseEnabled = false;
          }
          webSettings.setDatabaseEnabled(databaseEnabled);
          this.enableDebugging();
        } catch (Exception ex) {
        }
      }
      // Created whenever a WebView exists, even when getSettings returned null.
      CookieSyncManager.createInstance(this);
    }
  }

  // Allows remote WebView debugging for debuggable builds only.
  private final void enableDebugging() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // setWebContentsDebuggingEnabled is process-wide, so it applies to every WebView in the app.
      if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        WebView.setWebContentsDebuggingEnabled(true);
      }
    }
  }

  @Override
  public View findCachedView(int id) {
    if (this.viewCache8 == null) {
      this.viewCache8 = new HashMap();
    }
    View view5 = (View)this.viewCache8.get(Integer.valueOf(id));
    if (view5 == null) {
      view5 = this.findViewById(id);
      this.viewCache8.put(id, view5);
    }
    return view5;
  }

  public final String getScheme() {
    return this.appScheme;
  }

  public final long getAvailableSpace() {
    return DiskSpace.instance.getAvailableBytes();
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.setSecondaryBackground(this.getResources().getColor(R.color.addfriend_title_color));
    this.setContentLayout(R.layout.act_webview);
    // Fills url from the intent, so it must run before loadUrl below.
    Router.INSTANCE.injectActivity(this);
    this.webView = (WebView) this.findViewById(R.id.web_page_webview);
    WebView webView = this.webView;
    if (webView == null) {
      Intrinsics.throwNpe();
    }
    webView.setBackgroundColor(this.getResources().getColor(R.color.white));
    WebView webView2 = this.webView;
    if (webView2 == null) {
      Intrinsics.throwNpe();
    }
    webView2.setWebViewClient(this.webViewClient);
    WebView webView3 = this.webView;
    if (webView3 == null) {
      Intrinsics.throwNpe();
    }
    webView3.setWebChromeClient(this.chromeClient);
    // Settings and clients are applied before the first load so they take effect for it.
    this.configureWebSettings();
    this.loadUrl(this.url);
  }
}

/*
 * Onboarding screen with a single button: tapping it logs an analytics event, opens the main
 * screen through the router and finishes this activity. The back key is consumed, so the button is
 * the only way off this screen. Views are found once through a lazily built id-to-view cache.
 * Analytics page tracking starts in onResume and ends in onPause.
 */
package com.melvenex.beldaro.ui.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenex.beldaro.ResourceIds;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.ui.BaseActivity;
import com.melvenex.beldaro.util.Analytics;
import com.melvenex.beldaro.util.Router;

import java.util.HashMap;

public final class MainGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on first lookup; keys are boxed view ids. A null findViewById result is stored too,
     * but get returns null again, so that id is searched again on every call.
     */
    private HashMap viewCache;

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        Analytics.trackEvent("guide_start_btn");
        Router.toMain(this);
        // Finishing after routing leaves the guide off the back stack, so back from the main
        // screen cannot return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_main_guide);
        // The cast assumes the view with this id is a TextView. The lookup must come after
        // setContentView, or findViewById finds nothing.
        TextView textView = (TextView) findCachedView(ResourceIds.ViewIds.tvGuideBtn);
        textView.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The back key is swallowed on the guide screen.
        if (i == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press before super sees it, so the activity stays
            // open; every other key goes to super.
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onPageStart(this);
    }
}

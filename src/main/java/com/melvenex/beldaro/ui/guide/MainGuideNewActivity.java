/*
 * Three-page onboarding guide held in a CustomViewPager with touch paging turned off. Pages change
 * only through switchPage, which calls setCurrentItem. The pager opens on the last page (index 2).
 * Views come from the same lazily built id-to-view cache as the other guide screen. The back key
 * is consumed, and analytics page tracking follows onResume and onPause.
 */
package com.melvenex.beldaro.ui.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;

import com.melvenex.beldaro.ResourceIds;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.ui.BaseActivity;
import com.melvenex.beldaro.util.Analytics;
import com.melvenex.beldaro.widget.CustomViewPager;

import java.util.HashMap;

public final class MainGuideNewActivity extends BaseActivity {

    private HashMap viewCache;
    /**
     * Built in onCreate from the support fragment manager and kept for the activity's lifetime.
     */
    private GuidePagerAdapter pageAdapter;

    /**
     * The codes are not page indexes. For example, 1 shows index 1 (GuideFeatureFragment), 2 shows
     * index 0 (GuideIntroFragment), and any other value does nothing.
     */
    public final void switchPage(int i) {
        switch (i) {
            case 1:
                CustomViewPager customViewPager = (CustomViewPager) findCachedView(ResourceIds.ViewIds.vpMainGuide);
                customViewPager.setCurrentItem(1);
                return;
            case 2:
                CustomViewPager customViewPager2 = (CustomViewPager) findCachedView(ResourceIds.ViewIds.vpMainGuide);
                customViewPager2.setCurrentItem(0);
                return;
            default:
                return;
        }
    }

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
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_main_guide_new);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.pageAdapter = new GuidePagerAdapter(supportFragmentManager);
        CustomViewPager customViewPager = (CustomViewPager) findCachedView(ResourceIds.ViewIds.vpMainGuide);
        GuidePagerAdapter guidePagerAdapter = this.pageAdapter;
        customViewPager.setAdapter(guidePagerAdapter);
        ((CustomViewPager) findCachedView(ResourceIds.ViewIds.vpMainGuide)).setScanScroll(false);
        CustomViewPager customViewPager2 = (CustomViewPager) findCachedView(ResourceIds.ViewIds.vpMainGuide);
        // This runs after setAdapter, so index 2 (GuideStartFragment) exists when it is selected,
        // and the guide opens on its last page.
        customViewPager2.setCurrentItem(2);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The back key is swallowed on the guide screen.
        if (i == KeyEvent.KEYCODE_BACK) {
            // Consuming the back press keeps the guide open; only other keys reach super.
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

    /**
     * The page count is fixed at 3, so the pager asks getItem only for positions 0 to 2.
     * FragmentPagerAdapter calls getItem only when no fragment is attached yet for a position.
     */
    public static final class GuidePagerAdapter extends FragmentPagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return new GuideIntroFragment();
                case 1:
                    return new GuideFeatureFragment();
                case 2:
                    return new GuideStartFragment();
                default:
                    // A position outside 0 to 2 gets an empty Fragment; it is not reached while
                    // getCount returns 3.
                    return new Fragment();
            }
        }

        public GuidePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
    }
}

/*
 * A ViewPager whose touch paging can be switched off. With scanEnabled false, both touch handlers
 * return false, so drags neither turn pages nor get taken from child views, while setCurrentItem
 * still works.
 */
package com.melvenex.beldaro.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class CustomViewPager extends ViewPager {

    private boolean scanEnabled = true;

    public final void setScanScroll(boolean enabled) {
        this.scanEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The && short-circuits, so super never sees the event while paging is disabled.
        return this.scanEnabled && super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return this.scanEnabled && super.onInterceptTouchEvent(motionEvent);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

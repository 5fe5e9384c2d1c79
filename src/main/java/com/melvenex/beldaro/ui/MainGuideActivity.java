/*
 * Guide screen that loops a fade animation over two image-and-caption pairs until the user taps
 * the start button, which records an analytics event and closes the page. startAnimation builds
 * one AnimatorSet per cycle and schedules its own next call on a view, checking isFinishing so the
 * loop stops once the activity ends.
 */
package com.melvenex.beldaro.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.util.Analytics;

import java.util.HashMap;

public final class MainGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base time unit in milliseconds; every delay and duration below is a multiple of it.
     */
    private final long animDelay = 100;

    private HashMap viewCache6;

    @Override
    public View findCachedView(int i) {
        if (this.viewCache6 == null) {
            this.viewCache6 = new HashMap();
        }
        View view = (View) this.viewCache6.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache6.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * All four views are reset to transparent first, because each animator gives only an end value
     * and starts from the view's current alpha.
     */
    public final void startAnimation() {
        ((ImageView) findCachedView(R.id.ivGuideItem1fg)).setAlpha(0.0f);
        ((ImageView) findCachedView(R.id.ivGuideItem2fg)).setAlpha(0.0f);
        ((TextView) findCachedView(R.id.ivGuideItem1text)).setAlpha(0.0f);
        ((TextView) findCachedView(R.id.ivGuideItem2text)).setAlpha(0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator item1FgIn = ObjectAnimator.ofFloat((ImageView)findCachedView(R.id.ivGuideItem1fg), "alpha", 1.0f);
        item1FgIn.setInterpolator(new AccelerateInterpolator());
        item1FgIn.setDuration(10 * animDelay);
        ObjectAnimator item1FgOut = ObjectAnimator.ofFloat((ImageView) findCachedView(R.id.ivGuideItem1fg), "alpha", 0.0f);
        // The item 1 image fades in over 0–1000 ms, holds, and fades out over 2000–3500 ms.
        item1FgOut.setStartDelay(item1FgIn.getDuration() + 10 * animDelay);
        item1FgOut.setDuration(15 * animDelay);
        ObjectAnimator item1TextIn = ObjectAnimator.ofFloat((TextView) findCachedView(R.id.ivGuideItem1text), "alpha", 1.0f);
        item1TextIn.setInterpolator(new AccelerateInterpolator());
        item1TextIn.setStartDelay(8 * animDelay);
        item1TextIn.setDuration(10 * animDelay);
        ObjectAnimator item1TextOut = ObjectAnimator.ofFloat((TextView) findCachedView(R.id.ivGuideItem1text), "alpha", 0.0f);
        // The item 1 caption trails its image: it fades in over 800–1800 ms and out over 2800–4300
        // ms.
        item1TextOut.setStartDelay((item1TextIn.getStartDelay() + item1TextIn.getDuration()) + 10 * animDelay);
        item1TextOut.setDuration(15 * animDelay);
        ObjectAnimator item2FgIn = ObjectAnimator.ofFloat((ImageView) findCachedView(R.id.ivGuideItem2fg), "alpha", 1.0f);
        item2FgIn.setInterpolator(new AccelerateInterpolator());
        // Item 2 begins at 3500 ms, the moment the item 1 image is fully faded out; its image is
        // in by 4500 ms and fades out over 6500–8000 ms.
        item2FgIn.setStartDelay(35 * animDelay);
        item2FgIn.setDuration(10 * animDelay);
        ObjectAnimator item2FgOut = ObjectAnimator.ofFloat((ImageView) findCachedView(R.id.ivGuideItem2fg), "alpha", 0.0f);
        item2FgOut.setStartDelay((item2FgIn.getStartDelay() + item2FgIn.getDuration()) + 20 * animDelay);
        item2FgOut.setDuration(15 * animDelay);
        ObjectAnimator item2TextIn = ObjectAnimator.ofFloat((TextView) findCachedView(R.id.ivGuideItem2text), "alpha", 1.0f);
        item2TextIn.setInterpolator(new AccelerateInterpolator());
        // The item 2 caption fades in 800 ms after its image starts, over 4300–5300 ms.
        item2TextIn.setStartDelay(item2FgIn.getStartDelay() + 8 * animDelay);
        item2TextIn.setDuration(10 * animDelay);
        ObjectAnimator item2TextOut = ObjectAnimator.ofFloat((TextView) findCachedView(R.id.ivGuideItem2text), "alpha", 0.0f);
        // The caption fades out with its image, so both reach zero together at 8000 ms.
        item2TextOut.setStartDelay(item2FgOut.getStartDelay());
        item2TextOut.setDuration(15 * animDelay);
        // playTogether starts all eight at once, so the sequence comes only from the start delays.
        animatorSet.playTogether(item1FgIn, item1FgOut, item1TextIn, item1TextOut, item2FgIn, item2FgOut, item2TextIn, item2TextOut);
        // Reschedules itself 1000 ms after the last fade ends (6500 + 1500 + 1000 = 9000 ms), until
        // the page finishes. Each cycle builds a new AnimatorSet.
        animatorSet.start();
        ((ImageView) findCachedView(R.id.ivGuideItem1fg)).postDelayed(new Runnable() {
            public final void run() {
                if (!isFinishing()) startAnimation();
            }
        }, (item2TextOut.getStartDelay() + item2TextOut.getDuration()) + 10 * animDelay);
    }

    /**
     * Registered only on the start button in onCreate; any click ends the guide.
     */
    public void onClick(View view) {
        Analytics.trackEvent("guide_start_btn");
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_main_guide);
        startAnimation();
        ((TextView) findCachedView(R.id.tvGuideBtn)).setOnClickListener(this);
    }
}

/*
 * Tests the guide screen opened by Router.toMessageGuide. With the choreographer paused, the main
 * looper's clock is moved by hand, so the fade animations reach fixed alpha values at fixed times.
 * The guide button is then expected to finish the activity.
 */
package com.melvenex.beldaro.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.util.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainGuideActivityTest {

    /** Frames come only as the clock moves (paused choreographer), so the clock moves in frame-sized steps. */
    private static void play(long millis) {
        // Advances the clock in 20 ms steps until millis is reached; for example, play(1100) runs
        // 55 steps, so a frame runs about every 20 ms instead of one jump skipping the animation.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void routeOpensTheGuideWhichFadesItsItemsAndClosesOnItsButton() {
        // This must be set before the activity is built so that its animations advance only when
        // play moves the clock.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Router.toMessageGuide(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainGuideActivity.class.getName(), started.getComponent().getClassName());
        MainGuideActivity guide = Robolectric.buildActivity(MainGuideActivity.class, started).setup().get();

        // Before any clock movement, the first foreground item has alpha 0; every check allows
        // 0.01 of slack.
        assertEquals(0f, guide.findViewById(R.id.ivGuideItem1fg).getAlpha(), 0.01f);
        play(1100);
        assertEquals(1f, guide.findViewById(R.id.ivGuideItem1fg).getAlpha(), 0.01f);
        assertEquals(0f, guide.findViewById(R.id.ivGuideItem2fg).getAlpha(), 0.01f);
        // 4400 ms later (5500 ms in total), the first item has faded out and the second item and
        // its text have faded in.
        play(4400);
        assertEquals(0f, guide.findViewById(R.id.ivGuideItem1fg).getAlpha(), 0.01f);
        assertEquals(1f, guide.findViewById(R.id.ivGuideItem2fg).getAlpha(), 0.01f);
        assertEquals(1f, guide.findViewById(R.id.ivGuideItem2text).getAlpha(), 0.01f);

        guide.findViewById(R.id.tvGuideBtn).performClick();
        assertTrue(guide.isFinishing());
    }
}

/*
 * Starts the two guide activities directly and checks how each reaches the main screen.
 * askedForMain looks at the guide's intent queue and, if that is empty, at the application's,
 * because the route can start from either context. The new guide's ViewPager opens on item 2, and
 * each page's button steps one item lower. click finds that page's fragment among those attached
 * to the fragment manager and presses its button.
 */
package com.melvenex.beldaro.ui.guide;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.melvenex.beldaro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two guide versions nothing in the app opens, started by their intents.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Whether the guide opened the main screen through its route. */
    private boolean askedForMain(Activity guide) {
        Intent next = shadowOf(guide).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        // next stays null when neither queue holds an intent, which counts as not asked.
        return next != null && "com.melvenex.beldaro.MainActivity".equals(next.getComponent().getClassName());
    }

    @Test
    public void oldGuideOpensTheMainScreenFromItsButton() {
        MainGuideActivity guide = Robolectric.buildActivity(MainGuideActivity.class, new Intent(app, MainGuideActivity.class)).setup().get();
        guide.findViewById(R.id.tvGuideBtn).performClick();
        assertTrue(askedForMain(guide));
        // Opening the main screen also finishes the guide.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void newGuideStepsThroughItsPagesThenOpensTheMainScreen() {
        MainGuideNewActivity guide = Robolectric.buildActivity(MainGuideNewActivity.class, new Intent(app, MainGuideNewActivity.class)).setup().get();
        ViewPager pager = guide.findViewById(R.id.vpMainGuide);
        // The pager opens on its last index, and the buttons walk down toward 0.
        assertEquals(2, pager.getCurrentItem());

        click(guide, GuideStartFragment.class);
        assertEquals(1, pager.getCurrentItem());
        click(guide, GuideFeatureFragment.class);
        assertEquals(0, pager.getCurrentItem());
        // At item 0 nothing has opened yet; only the last page's button leaves the guide.
        assertFalse(askedForMain(guide));

        click(guide, GuideIntroFragment.class);
        assertTrue(askedForMain(guide));
        assertTrue(guide.isFinishing());
    }

    private static void click(MainGuideNewActivity guide, Class<? extends Fragment> page) {
        for (Fragment fragment : guide.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                fragment.getView().findViewById(R.id.guide_page_btn).performClick();
                return;
            }
        }
        // Thrown when no attached fragment has that type, so clicking a page that is not attached
        // fails the test rather than passing silently.
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }
}

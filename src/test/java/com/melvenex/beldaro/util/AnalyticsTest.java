/*
 * Checks the log lines that Robolectric's ShadowLog keeps under the TCAgent tag. Setting up
 * LaunchActivity must log a page start and a page event under the screen's title, and pausing it
 * must log the page end.
 */
package com.melvenex.beldaro.util;

import com.melvenex.beldaro.ui.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static List<String> sent() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCAgent")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void aScreenIsTrackedUnderItsTitleFromResumeToPause() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // The lines must match exactly, including the trailing space of the event line; the whole
        // log is given as the failure message.
        assertTrue(sent().toString(), sent().contains("pageStart 年龄选择页和权限页"));
        assertTrue(sent().toString(), sent().contains("event page_event_年龄选择页和权限页 "));
        launch.pause();
        assertTrue(sent().toString(), sent().contains("pageEnd 年龄选择页和权限页"));
    }
}

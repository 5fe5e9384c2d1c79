/*
 * Tests that EmojiTestActivity loads its emoji grid from the harness server. On a good response
 * the first cell shows its code; on bodies that are not the expected JSON, the grid keeps a null
 * adapter and no thread throws. A fresh ServerHarness is created before each test and stopped
 * after it.
 */
package com.melvenex.beldaro.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.testing.ServerHarness;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class EmojiTestActivityTest {
    private ServerHarness harness;

    @Before
    public void setUp() {
        harness = new ServerHarness();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void loadsTheEmojiListFromTheConfiguredServer() throws Exception {
        // The launch Intent targets harness.app, so the activity runs against the harness's
        // configured server.
        EmojiTestActivity activity = Robolectric.buildActivity(EmojiTestActivity.class, new Intent(harness.app, EmojiTestActivity.class)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.mEmojiTest);
        // The adapter is attached only after the asynchronous load completes, so the test waits
        // for it instead of reading the grid at once.
        until(() -> grid.getAdapter() != null);
        // The RecyclerView binds view holders only after a layout pass; without it,
        // findViewHolderForAdapterPosition(0) would return null.
        ServerHarness.layout(activity, 1920);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1f600", ((TextView) cell.findViewById(R.id.emojiTestDesc)).getText().toString());
    }

    @Test
    public void aListThatIsNotTheExpectedJsonLeavesTheGridBlankWithoutACrash() throws Exception {
        // Collects every uncaught exception from any thread; a copy-on-write list lets background
        // threads add to it while the test thread reads it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler so a background crash is recorded rather than ending the
        // run; the finally block restores the previous handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // "{}" parses as JSON but has the wrong shape, while "not json" fails to parse at all,
            // so both failure paths are covered.
            for (String body : new String[]{"{}", "not json"}) {
                HttpServer server = harness.answering(body);
                // A snapshot of the answered counter, so the wait below can detect the request
                // made by this iteration's activity and not an earlier one.
                int answered = harness.answered.get();
                EmojiTestActivity activity = Robolectric.buildActivity(EmojiTestActivity.class, new Intent(harness.app, EmojiTestActivity.class)).setup().get();
                until(() -> harness.answered.get() > answered);
                // The fixed sleep gives off-main-thread response handling time to finish;
                // harness.idle() then runs anything it posted back before the checks.
                Thread.sleep(500);
                harness.idle();
                server.stop(0);
                // Passing the body as the message shows which of the two inputs produced a crash.
                assertEquals(body, Collections.emptyList(), crashes);
                assertNull(((RecyclerView) activity.findViewById(R.id.mEmojiTest)).getAdapter());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}

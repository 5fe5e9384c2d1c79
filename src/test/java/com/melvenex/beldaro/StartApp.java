/*
 * Drives the app from its launcher intent for 250 rounds of 20 ms of looper time against a local
 * ApiServer, keeping its own stack of activity controllers. Each round starts every activity the
 * app asked for, printing and stopping the one below. It then destroys finishing activities and
 * resumes the one that becomes the top. At the end the top screen's texts are printed and its
 * decor view is drawn into a PNG under target.
 */
package com.melvenex.beldaro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldaro.melvenex.common.prefs.PrefsHelper;
import com.melvenex.beldaro.http.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with the server stand-in beside it: the launcher intent, the
 * main looper run frame by frame, and each activity the app asks for. Prints each screen reached
 * and saves the last one as a PNG. Not a test (mvn test skips it): see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0, System.out);
        Application app = RuntimeEnvironment.getApplication();
        // The address is stored before ApiClient.init, the same order ServerHarness uses.
        PrefsHelper.putPreference(app, "api_base_url", "http://127.0.0.1:" + server.port());
        ApiClient.init(app);
        // With the choreographer paused, frame callbacks run only as idleFor advances the looper
        // clock.
        ShadowChoreographer.setPaused(true);

        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int frame = 0; frame < 250; frame++) {
            // Drains every queued start, since continue still runs the update. An intent with no
            // component leaves the app and is only printed. Any other intent prints and stops the
            // current top, then builds the new screen through setup on top of the stack.
            for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() == null) {
                    System.out.println("Outside the app: " + next);
                    continue;
                }
                if (!stack.isEmpty()) {
                    print(stack.get(stack.size() - 1).get());
                    stack.get(stack.size() - 1).pause().stop();
                }
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(screen, next).setup());
            }
            // Walks from the top down and stops once one controller is left, so the last screen is
            // never removed. A finishing top is printed and stopped before removal, and the one
            // beneath is then restarted and resumed.
            for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    if (top) {
                        print(stack.get(i).get());
                        stack.get(i).pause().stop();
                    }
                    stack.remove(i).destroy();
                    if (top) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                }
            }
            // 250 rounds of 20 ms make five seconds of looper time; the 10 ms real sleep gives the
            // server's threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            // Picks up a start requested during this round, so the next round opens it.
            next = shadowOf(app).getNextStartedActivity();
        }

        Activity last = stack.get(stack.size() - 1).get();
        print(last);
        View root = last.getWindow().getDecorView();
        // The decor view's size comes from setup's layout; Bitmap.createBitmap throws if either
        // side is 0.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Last screen (" + root.getWidth() + "x" + root.getHeight() + ") saved to " + png);
        server.stop();
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen " + screen.getClass().getName() + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // isShown checks the view and every ancestor, so hidden subtrees are skipped whole; texts
        // are collected depth-first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

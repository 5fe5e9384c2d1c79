/*
 * Checks what the launcher screen opens once its 1.2 s pause is over. An Rx hook moves the pause
 * timer onto the main looper so the test can step the clock in exact amounts. launch starts
 * SplashActivity from the package's real launcher intent. afterThePause advances 1100 ms, proves
 * nothing has opened yet, then advances 100 ms more and returns what opened. The tests vary the
 * stored login and the granted permissions, and read the harness request log to confirm the login
 * and IM calls.
 */
package com.melvenex.beldaro.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.beldaro.melvenex.common.prefs.PrefsHelper;
import com.beldaro.melvenex.common.prefs.UserInfo;
import com.beldaro.melvenex.imsdk.TencentImManager;
import com.melvenex.beldaro.MainActivity;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.ui.dialog.ConfirmDialog;
import com.melvenex.beldaro.ui.launch.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: a stored login is refreshed and opens the main screen, anything else the launch screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private ServerHarness harness;

    @Before
    public void setUp() {
        // The pause is an Rx timer: run it on the main looper, whose clock the test moves.
        RxJavaHooks.setOnComputationScheduler(scheduler -> AndroidSchedulers.mainThread());
        harness = new ServerHarness();
    }

    @After
    public void tearDown() {
        TencentImManager.INSTANCE.logout();
        harness.stop();
        // Resetting the hooks after each test gives later tests the normal computation scheduler
        // again.
        RxJavaHooks.reset();
    }

    /** Starts the app's launcher, as the home screen does. */
    private SplashActivity launch() {
        Intent launcher = harness.app.getPackageManager().getLaunchIntentForPackage(harness.app.getPackageName());
        // Fails if the manifest's launcher entry stops pointing at SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** The screen the splash opens once its 1.2 s pause is over, and not before. */
    private Intent afterThePause(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // peek leaves the intent queued, so a null here proves the pause has not run out at 1100
        // ms.
        assertNull(shadowOf(harness.app).peekNextStartedActivity());
        // The last 100 ms brings the total to 1200 ms, when the splash must have finished itself
        // and started the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(harness.app).getNextStartedActivity();
    }

    @Test
    public void withoutAStoredLoginTheLaunchScreenOpens() throws Exception {
        assertEquals(LaunchActivity.class.getName(), afterThePause(launch()).getComponent().getClassName());
    }

    @Test
    public void aStoredLoginIsRefreshedThenTheMainScreenOpens() throws Exception {
        UserCreateModel me = harness.signUp("13500000001", "小周", 2, 101, 5);
        ServerHarness.use(me);
        // A stale name and an empty signature are stored so the checks below can pass only if the
        // splash fetched fresh values from the server.
        UserInfo.setUserName("旧名字");
        UserInfo.setUserSig("");
        // All three permissions are granted up front so no permission request interrupts the path
        // to the main screen.
        shadowOf(harness.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);

        SplashActivity splash = launch();
        until(() -> "小周".equals(UserInfo.getUserName()));
        assertEquals(me.getSig(), PrefsHelper.getPreference(harness.app, "user_sig", ""));
        assertEquals(MainActivity.class.getName(), afterThePause(splash).getComponent().getClassName());
        // The IM login follows the main screen, so the log is polled until the harness records a 0
        // result for it.
        until(() -> harness.log.toString().contains("POST /im/login -> 0"));
    }

    @Test
    public void aRejectedLoginOpensTheLaunchScreen() throws Exception {
        ServerHarness.use(harness.signUp("13500000002", "小吴", 1, 101, 5));
        // An unknown token makes the server answer the login with 401, as the log check at the end
        // confirms.
        UserInfo.setUserToken("expired");
        launch();
        until(() -> {
            // Each poll advances the main looper by 100 ms so both the network reply and the timed
            // pause can progress; peek keeps the intent queued for the check below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(harness.app).peekNextStartedActivity() != null;
        });
        assertEquals(LaunchActivity.class.getName(), shadowOf(harness.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(harness.log.toString().contains("POST /api/user/login -> 401"));
    }

    @Test
    public void aRefusedPermissionOffersTheSettingsInsteadOfTheMainScreen() throws Exception {
        ServerHarness.use(harness.signUp("13500000003", "小郑", 1, 101, 5));
        // READ_CONTACTS is left out, so the splash asks for it with request code 771, checked just
        // below.
        shadowOf(harness.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SplashActivity splash = launch();
        until(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertEquals(771, shadowOf(splash).getLastRequestedPermission().requestCode);

        // The denial is delivered by hand with the same request code the splash used.
        splash.onRequestPermissionsResult(771, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        harness.idle();
        ConfirmDialog dialog = (ConfirmDialog) splash.getSupportFragmentManager().findFragmentByTag("permission_request");
        assertEquals("没有通讯录权限无法继续，请在设置中打开", ((TextView) dialog.getDialog().findViewById(R.id.confirm_msg)).getText().toString());
        // Running 2 s past the pause gives the timer every chance to open a screen if the denial
        // did not stop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Drains every intent started so far: one with a component would be an explicit screen
        // such as main or launch, so only intents without a component may appear.
        for (Intent started; (started = shadowOf(harness.app).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}

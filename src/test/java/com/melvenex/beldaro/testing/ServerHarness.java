/*
 * Test plumbing shared by the Robolectric suites. It starts an ApiServer on a free port, sends its
 * output into an in-memory log and re-initialises ApiClient against it. signUp reads the SMS code
 * back out of that log, use and become write a login into UserInfo, and become also reconnects IM.
 * until pumps the main looper so callbacks delivered there can complete. Result turns ApiClient's
 * callbacks into a blocking await, and answering moves the API address to a second server with a
 * fixed reply.
 */
package com.melvenex.beldaro.testing;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beldaro.melvenex.common.prefs.PrefsHelper;
import com.beldaro.melvenex.common.prefs.UserInfo;
import com.beldaro.melvenex.imsdk.MelveNexSdk;
import com.beldaro.melvenex.imsdk.TencentImManager;
import com.melvenex.beldaro.bean.PhoneVerifyModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.http.HttpCallback;
import com.melvenex.beldaro.http.HttpException;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in on 127.0.0.1 and points the app's API setting at it. */
public final class ServerHarness {
    /**
     * The server writes here through an autoflushing PrintStream; smsCode and the tests search it
     * as one string.
     */
    public final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Port 0 lets the system choose a free port, read back through server.port().
     */
    public final ApiServer server = ApiServer.start(0, new PrintStream(log, true));
    public final Application app = RuntimeEnvironment.getApplication();

    public ServerHarness() {
        // ApiClient.init is called only after the address is stored, the same order answering
        // uses.
        PrefsHelper.putPreference(app, "api_base_url", "http://127.0.0.1:" + server.port());
        ApiClient.init(app);
    }

    public void stop() {
        server.stop();
    }

    /** The code the SMS stand-in last sent to this phone. */
    public String smsCode(String phone) {
        // Scans every matching log line and keeps the last one, so a second request for the same
        // phone yields the newer code; null if none was logged.
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(log.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Creates an account with the code the SMS stand-in sent, in CreateUserActivity's argument order. */
    public UserCreateModel signUp(String phone, String name, int gender, int school, int grade) throws Exception {
        Result<PhoneVerifyModel> verify = new Result<>();
        ApiClient.requestPhoneVerify(phone, verify);
        Result<UserCreateModel> created = new Result<>();
        // The verify request is awaited before smsCode runs, so its code is in the log by then;
        // the fixed 14 fills the argument between name and gender.
        ApiClient.createUser(verify.await().value.getVerifytoken(), smsCode(phone), phone, name, 14, gender, school, grade, created);
        return created.await().value;
    }

    /** Stores the account's login as the app does after /api/user/login. */
    public static void use(UserCreateModel user) {
        UserInfo.setUserId(user.getUid());
        UserInfo.setUserToken(user.getToken());
        UserInfo.setUserSig(user.getSig());
        UserInfo.setUserIdentifier(user.getIdentifier());
        UserInfo.setUserName(user.getNickname());
        UserInfo.setUserGender(user.getGender());
    }

    /** Switches the app to this user as a login does: IM logout, stored data cleared, login stored, IM login. */
    public void become(UserCreateModel user) throws Exception {
        // Logout and clearing come first, so nothing of the previous user remains when the new
        // login is stored and IM logs in.
        TencentImManager.INSTANCE.logout();
        UserInfo.clear();
        use(user);
        final boolean[] connected = new boolean[1];
        TencentImManager.INSTANCE.login(app, new MelveNexSdk.StatusListener() {
            public void onConnected() {
                connected[0] = true;
            }

            public void onFailed(int code, String description) {
            }
        });
        // A failed login never sets the flag, so it surfaces as until's timeout.
        until(() -> connected[0]);
    }

    /** Lays the window out 1080 px wide and this tall, so that the rows of its lists get bound. */
    public static void layout(Activity activity, int height) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    /** Drags from the middle of the view's width at height y by dy pixels in ten moves of stepMillis each, lets go, and runs a second of the looper. */
    public static void drag(View view, float y, float dy, long stepMillis) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i lands at y + dy·i/10; with y 500 and dy −300 that is 470, 440, … 200, each
            // stepMillis after the last, so stepMillis sets the speed.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * stepMillis, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The up event comes one step after the last move, at the final position.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 11 * stepMillis, MotionEvent.ACTION_UP, x, y + dy, 0));
        // A second of looper time lets whatever the drag set moving run on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The 20 s limit is wall time, not looper time. Each poll idles the main looper and then
        // sleeps 10 ms so other threads, such as the server's, can deliver.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Requests the server answered through {@link #answering}. */
    public final AtomicInteger answered = new AtomicInteger();

    /** A server that answers every request with this body; the app's API setting points at it. */
    public HttpServer answering(String body) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the string length, so a non-ASCII body
            // is sent whole.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            // Counted on the server's handler thread after the exchange closes, hence an atomic
            // counter.
            answered.incrementAndGet();
        });
        other.start();
        // From here on ApiClient talks to this server instead of the ApiServer; the caller owns
        // the returned server and stops it.
        PrefsHelper.putPreference(app, "api_base_url", "http://127.0.0.1:" + other.getAddress().getPort());
        ApiClient.init(app);
        return other;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An HttpCallback that keeps its result or error for the test to wait on. */
    public static final class Result<T> extends HttpCallback<T> {
        /**
         * volatile so a value set by whichever thread runs the callback is seen by await's
         * polling.
         */
        public volatile T value;
        public volatile HttpException error;

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(HttpException e) {
            // The superclass handling runs first, and then the error is kept for await.
            super.onError(e);
            error = e;
        }

        public Result<T> await() throws Exception {
            // Either field ends the wait; a success that delivers null keeps it waiting until the
            // timeout.
            until(() -> value != null || error != null);
            return this;
        }
    }
}

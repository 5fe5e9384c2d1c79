// Stand-in for the Tencent IM SDK's TIMManager (com.tencent.imsdk), written from the app's calls.
// It is a client of the app's IM relay: POST form requests to <api_base_url>/im/{login,logout,
// poll,send,pushtoken}, JSON answers {"code":0,"msg":"ok",...}. The base URL is read at login
// time from SharedPreferences "preferences", key "api_base_url". Requests run on one worker
// thread, each logged-in session long-polls on its own thread, and every callback and listener
// call is delivered on the main thread. Messages that were queued while the user was offline
// (before the login's seq) also go to the offline-push listener as notifications.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TIMManager {
    /** Codes of errors found locally; relay errors carry the relay's own code. */
    static final int ERR_NETWORK = -1;
    static final int ERR_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;

    private static final String TAG = "TIMManager";
    private static final int POLL_WAIT_SECONDS = 25;
    private static final long RETRY_PAUSE_MS = 3000;
    private static final TIMManager INSTANCE = new TIMManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TIM-worker");
            t.setDaemon(true);
            return t;
        }
    });
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private volatile Context context;
    private volatile TIMSdkConfig sdkConfig;
    private volatile TIMUserConfig userConfig;
    private volatile TIMOfflinePushSettings offlinePushSettings;
    private volatile TIMOfflinePushListener offlinePushListener;
    private volatile Session session;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the context; a session left from an earlier init (e.g. a previous test's) is dropped. */
    public void init(Context context, TIMSdkConfig config) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.sdkConfig = config;
        final Session old = session;
        session = null;
        if (old != null) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    old.stop();
                }
            });
        }
        log(TIMLogLevel.INFO, "init, sdkAppId " + config.sdkAppId);
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /** Takes effect at once; a connection listener set while connected is told onConnected(). */
    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
        final Session s = session;
        if (s != null && s.connected) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (session == s && s.connected) notifyConnected();
                }
            });
        }
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        // The type is ignored and every conversation acts as one-to-one, while the library also
        // opens group and system conversations.
        return new TIMConversation(peer);
    }

    /** POST /im/login; on success replaces any current session, starts polling. */
    public void login(String identifier, String userSig, final TIMCallBack callback) {
        Context ctx = context;
        if (ctx == null) {
            fail(callback, ERR_NOT_INITIALIZED, "TIMManager.init was not called");
            return;
        }
        String base = ctx.getSharedPreferences("preferences", 0).getString("api_base_url", "http://api.example");
        // Only identifier and sig reach the relay; the sdkAppId from init plays no part, unlike
        // the library's login.
        final Session s = new Session(base, identifier, userSig);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    s.offlineUpTo = s.post("/im/login").optLong("seq", 0);
                } catch (RelayException e) {
                    fail(callback, e.code, e.getMessage());
                    return;
                }
                Session old = session;
                if (old != null) old.stop();
                session = s;
                log(TIMLogLevel.INFO, "logged in as " + s.identifier);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (session == s) {
                            notifyConnected();
                            s.start();
                        }
                        if (callback != null) callback.onSuccess();
                    }
                });
            }
        });
    }

    /** Stops polling at once, then POST /im/logout. Without a session it just reports success. */
    public void logout(final TIMCallBack callback) {
        final Session s = session;
        session = null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (s != null) {
                    s.stop();
                    try {
                        s.post("/im/logout");
                    } catch (RelayException e) {
                        fail(callback, e.code, e.getMessage());
                        return;
                    }
                }
                succeed(callback);
            }
        });
    }

    /** POST /im/pushtoken with the token's business id and token. */
    public void setOfflinePushToken(final TIMOfflinePushToken token, final TIMCallBack callback) {
        final Session s = session;
        if (s == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    s.post("/im/pushtoken", "bussid", String.valueOf(token.bussId), "token", token.token);
                    succeed(callback);
                } catch (RelayException e) {
                    fail(callback, e.code, e.getMessage());
                }
            }
        });
    }

    void send(final TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final Session s = session;
        final TIMCustomElem elem = msg.firstCustomElem();
        if (s == null || elem == null) {
            // A message without a custom element fails here with ERR_NETWORK, while the library
            // also sends text, image and other element types.
            final int code = s == null ? ERR_NOT_LOGGED_IN : ERR_NETWORK;
            final String desc = s == null ? "not logged in" : "the message has no custom element";
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = elem.data != null ? elem.data : new byte[0];
                    JSONObject answer = s.post("/im/send", "to", conversation.getPeer(),
                            "data", Base64.encodeToString(data, Base64.NO_WRAP),
                            "desc", elem.desc != null ? elem.desc : "");
                    final long time = answer.optLong("time", System.currentTimeMillis() / 1000);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            msg.setDelivered(conversation, time);
                            callback.onSuccess(msg);
                        }
                    });
                } catch (final RelayException e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.code, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private void notifyConnected() {
        TIMUserConfig c = userConfig;
        if (c != null && c.connListener != null) c.connListener.onConnected();
    }

    private void log(TIMLogLevel level, String msg) {
        TIMSdkConfig c = sdkConfig;
        if (c != null && c.logPrint && c.logLevel != TIMLogLevel.OFF && level.ordinal() <= c.logLevel.ordinal()) {
            Log.println(level == TIMLogLevel.ERROR ? Log.ERROR : level == TIMLogLevel.WARN ? Log.WARN : Log.INFO, TAG, msg);
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void succeed(final TIMCallBack callback) {
        if (callback == null) return;
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void fail(final TIMCallBack callback, final int code, final String desc) {
        if (callback == null) return;
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    private static final class RelayException extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        RelayException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One logged-in identity: relay requests carrying it, and its long-poll loop. */
    private final class Session implements Runnable {
        final String base;
        final String identifier;
        final String sig;
        volatile boolean active = true;
        volatile boolean connected = true;
        volatile long offlineUpTo;
        private volatile HttpURLConnection polling;
        private volatile Thread thread;

        Session(String base, String identifier, String sig) {
            this.base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
            this.identifier = identifier;
            this.sig = sig;
        }

        void start() {
            thread = new Thread(this, "TIM-poll-" + identifier);
            thread.setDaemon(true);
            thread.start();
        }

        void stop() {
            active = false;
            HttpURLConnection c = polling;
            if (c != null) c.disconnect();
            if (thread != null) thread.interrupt();
        }

        @Override
        public void run() {
            while (active) {
                try {
                    JSONObject answer = post("/im/poll", "wait", String.valueOf(POLL_WAIT_SECONDS));
                    if (!active) return;
                    if (!connected) {
                        connected = true;
                        deliver(null, 0, null);
                    }
                    final List<TIMMessage> batch = parse(answer.optJSONArray("messages"));
                    if (!batch.isEmpty()) deliver(batch, 0, null);
                    notifyOffline(answer.optJSONArray("messages"));
                } catch (RelayException e) {
                    if (!active) return;
                    log(TIMLogLevel.WARN, "poll failed: " + e.code + " " + e.getMessage());
                    if (connected) {
                        connected = false;
                        deliver(null, e.code, e.getMessage());
                    }
                    try {
                        Thread.sleep(RETRY_PAUSE_MS);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }

        /** On the main thread, if still the current session: a batch, or else a connection change. */
        private void deliver(final List<TIMMessage> batch, final int code, final String desc) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (session != Session.this) return;
                    if (batch != null) {
                        for (TIMMessageListener l : messageListeners) {
                            if (l.onNewMessages(batch)) break;
                        }
                        return;
                    }
                    TIMUserConfig c = userConfig;
                    if (c == null || c.connListener == null) return;
                    if (desc == null) c.connListener.onConnected();
                    else c.connListener.onDisconnected(code, desc);
                }
            });
        }

        /** Hands each message queued while offline to the offline-push listener, on the main thread. */
        private void notifyOffline(JSONArray messages) {
            for (int i = 0; messages != null && i < messages.length(); i++) {
                final JSONObject m = messages.optJSONObject(i);
                if (m == null || m.optLong("seq") > offlineUpTo) continue;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        TIMOfflinePushListener l = offlinePushListener;
                        if (session != Session.this || l == null) return;
                        TIMOfflinePushNotification n = new TIMOfflinePushNotification();
                        n.setContent(m.optString("desc", ""));
                        l.handleNotification(n);
                    }
                });
            }
        }

        private List<TIMMessage> parse(JSONArray messages) {
            List<TIMMessage> batch = new ArrayList<>();
            for (int i = 0; messages != null && i < messages.length(); i++) {
                JSONObject m = messages.optJSONObject(i);
                if (m == null) continue;
                TIMCustomElem elem = new TIMCustomElem();
                try {
                    elem.setData(Base64.decode(m.optString("data", ""), Base64.DEFAULT));
                } catch (IllegalArgumentException e) {
                    log(TIMLogLevel.WARN, "dropped a message with bad base64 data");
                    continue;
                }
                elem.setDesc(m.optString("desc", ""));
                TIMMessage msg = new TIMMessage();
                msg.addElement(elem);
                msg.setDelivered(new TIMConversation(m.optString("from", "")),
                        m.optLong("time", System.currentTimeMillis() / 1000));
                batch.add(msg);
            }
            return batch;
        }

        /** POST base+path with identifier, sig and the given name/value pairs; the answer if code is 0. */
        JSONObject post(String path, String... pairs) throws RelayException {
            boolean poll = path.equals("/im/poll");
            HttpURLConnection c = null;
            try {
                StringBuilder body = new StringBuilder("identifier=").append(URLEncoder.encode(identifier, "UTF-8"))
                        .append("&sig=").append(URLEncoder.encode(sig, "UTF-8"));
                for (int i = 0; i + 1 < pairs.length; i += 2) {
                    body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
                }
                byte[] bytes = body.toString().getBytes("UTF-8");
                c = (HttpURLConnection) new URL(base + path).openConnection();
                if (poll) polling = c;
                c.setConnectTimeout(15000);
                c.setReadTimeout(poll ? (POLL_WAIT_SECONDS + 20) * 1000 : 20000);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                c.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(bytes);
                }
                int status = c.getResponseCode();
                String text = read(status >= 400 ? c.getErrorStream() : c.getInputStream());
                JSONObject answer;
                try {
                    answer = new JSONObject(text);
                } catch (JSONException e) {
                    throw new RelayException(ERR_NETWORK, "HTTP " + status + " from " + path + ": not a JSON answer");
                }
                int code = answer.optInt("code", ERR_NETWORK);
                if (code != 0) throw new RelayException(code, answer.optString("msg", "error " + code));
                return answer;
            } catch (IOException e) {
                throw new RelayException(ERR_NETWORK, e.toString());
            } finally {
                if (poll) polling = null;
                if (c != null) c.disconnect();
            }
        }

        private String read(InputStream in) throws IOException {
            if (in == null) return "";
            try (InputStream s = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            }
        }
    }
}

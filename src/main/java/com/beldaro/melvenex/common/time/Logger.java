package com.beldaro.melvenex.common.time;

import android.text.TextUtils;

import b.c.b.i;
import app.text.f;

import com.b.a.e;
import com.b.a.k;

public final class Logger {
    private  Logger() {
        instance = (Logger) this;
    }

    /**
     * Does nothing until setEnabled(true). Strings go straight to the debug log; other objects are
     * logged through toString.
     */
    public  final void logObject(Object l) {
        i.b(l, "l");
        if (enabled) {
            if (l instanceof String) {
                logDebug((String) l);
            } else {
                String text = l.toString();
                // text wrapped in braces is printed as JSON
                if (f.a(text, "{", false, 2, (Object) null) && f.b(text, "}", false, 2, (Object) null)) {
                    logJson(text);
                } else {
                    logDebug(text);
                }
            }
        }

    }

    public final void logMessage(String msg) {
        i.b(msg, "msg");
        if (enabled) {
            com.b.a.i.a(msg, new Object[0]);
        }

    }

    //log key-value pair
    public final void logPair(String desc, Object l) {

        i.b(desc, "desc");
        i.b(l, "l");
        if (enabled) {
            if (!TextUtils.isEmpty((CharSequence) desc)) {
                this.logDebug(desc);
            }

            this.logObject(l);
        }

    }

    /**
     * The adapters are set up on every call, including when disabling. Only the flag decides
     * whether the log methods below write anything.
     */
    public final void setEnabled(boolean enabled) {

        k config = k.a().a(false).a("beldaro_log").a();
        com.b.a.i.a((com.b.a.f) (new com.b.a.a_2((e) config)));
        com.b.a.i.a((com.b.a.f) (new com.b.a.c_2()));
        Logger.enabled = enabled;
    }

    public final void logDebug(String msg) {

        i.b(msg, "msg");
        if (enabled) {
            com.b.a.i.b(msg);
        }

    }

    public final void logJson(String msg) {


        i.b(msg, "msg");
        if (enabled) {
            com.b.a.i.a(msg);
        }

    }

    /**
     * Shared by every caller and false by default, so nothing is logged before setEnabled(true).
     */
    private static boolean enabled;
    public static Logger instance = null;

    static {
        new Logger();
    }

}

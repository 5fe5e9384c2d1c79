/*
 * Rx subscriber that forwards each event to an HttpCallback. Any error is first turned into an
 * HttpException, and its message is then recorded as an analytics event.
 */
package com.melvenex.beldaro.http;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import rx.Subscriber;

import com.melvenex.beldaro.util.Analytics;

public final class HttpSubscriber<T> extends Subscriber<T> {
    public static final Companion Companion = new Companion(null);
    /**
     * 空实现
     */
    private static final HttpCallback<Object> EMPTY_CALLBACK = new HttpCallback<Object>() {
        @Override
        public void onNext(Object t) {
            Intrinsics.checkParameterIsNotNull(t, "o");
        }
    };

    private final HttpCallback<T> callback;

    public void onNext(T t) {
        this.callback.onNext(t);
    }

    public void onStart() {
        super.onStart();
        this.callback.onStart();
    }


    public void onCompleted() {
        this.callback.onCompleted();
    }

    public void onError(Throwable e) {
        String message;
        if (e instanceof HttpException) {
            this.callback.onError((HttpException) e);
            // For an HttpException, getMessage() comes from its cause rather than its msg field,
            // so this is null when there is no cause.
            String errorMessage = e.getMessage();
            // A null message is reported as an empty string.
            if (errorMessage == null || (message = errorMessage.toString()) == null) {
                message = "";
            }
            Analytics.trackEvent("web_interface_error", message);
            return;
        }
        // Other throwables are wrapped with code 1000, and the original is kept as the cause; the
        // analytics message still comes from the original throwable.
        HttpException httpException = new HttpException(1000, e.getMessage(), e);
        this.callback.onError(httpException);
        String errorMessage = e.getMessage();
        if (errorMessage == null || (message = errorMessage.toString()) == null) {
            message = "";
        }
        Analytics.trackEvent("web_interface_error", message);
    }

    public HttpSubscriber(HttpCallback<T> httpCallback) {
        this.callback = httpCallback;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Callback for request results: subclasses must implement onNext, while the start, completion and
 * error hooks do nothing by default.
 */
package com.melvenex.beldaro.http;

import kotlin.jvm.internal.Intrinsics;

public abstract class HttpCallback<T> {
    public abstract void onNext(T t);

    public void onStart() {
    }

    public void onCompleted() {
    }

    public void onError(HttpException httpException) {
        Intrinsics.checkParameterIsNotNull(httpException, "exception");
    }
}

/*
 * Logout response handler that checks the payload is non-null and otherwise ignores its contents.
 */
package com.melvenex.beldaro.ui;

import kotlin.jvm.internal.Intrinsics;

import com.melvenex.beldaro.bean.SimpleRequestModel;
import com.melvenex.beldaro.http.HttpCallback;

public final class LogoutCallback extends HttpCallback<SimpleRequestModel> {
  LogoutCallback() {}

  @Override
  public void onNext(SimpleRequestModel data) {
    Intrinsics.checkParameterIsNotNull(data, "data");
  }
}

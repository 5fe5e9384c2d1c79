package com.melvenex.beldaro.ui;

import b.c.b.i;

import com.melvenex.beldaro.bean.SimpleRequestModel;
import com.melvenex.beldaro.http.HttpCallback;

public final class LogoutCallback extends HttpCallback<SimpleRequestModel> {
  LogoutCallback() {}

  @Override
  public void onNext(SimpleRequestModel data) {
    i.b(data, "data");
  }
}

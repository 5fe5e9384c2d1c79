/*
 * Injects route extras into a WebViewActivity: the h5_uri string extra replaces the empty default
 * of url, and a missing extra gives null, which loadUrl then skips.
 */
package com.melvenex.beldaro.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewActivity substitute = (WebViewActivity) target;
    substitute.url = substitute.getIntent().getStringExtra("h5_uri");

  }
}

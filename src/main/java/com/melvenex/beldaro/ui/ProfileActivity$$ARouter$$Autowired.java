/*
 * Injects route extras into a ProfileActivity: the int extra uid becomes userId, defaulting to 0
 * when absent, which ProfileActivity reads as the user's own profile.
 */
package com.melvenex.beldaro.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProfileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProfileActivity substitute = (ProfileActivity) target;
    substitute.userId = substitute.getIntent().getIntExtra("uid", 0);

  }
}

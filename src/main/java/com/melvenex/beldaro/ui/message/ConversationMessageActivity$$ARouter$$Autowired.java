/*
 * Runs when ARouter injects into ConversationMessageActivity and fills messageId from the
 * launching intent's extras. The field keeps its own value when no message_id was passed.
 */
package com.melvenex.beldaro.ui.message;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ConversationMessageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ConversationMessageActivity substitute = (ConversationMessageActivity) target;
    // The null check covers an intent with no extras at all. getString with a default returns the
    // current field value when the key is absent.
    substitute.messageId = substitute.getIntent().getExtras() == null ? substitute.messageId : substitute.getIntent().getExtras().getString("message_id", substitute.messageId);
  }
}

/*
 * Registers the activity routes of group "message" for ARouter, loaded when a /message/ path is
 * first requested. Both message routes declare a string extra named message_id. That is the key
 * the generated injector for ConversationMessageActivity reads.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.melvenex.beldaro.ui.MainGuideActivity;
import com.melvenex.beldaro.ui.message.ConversationMessageActivity;
import com.melvenex.beldaro.ui.message.LikeMessageActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "message", in the form arouter-compiler generates. 8 = TypeKind.STRING.
 */
public class ARouter$$Group$$message implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/message/conversationmsg", RouteMeta.build(RouteType.ACTIVITY, ConversationMessageActivity.class, "/message/conversationmsg", "message", new HashMap<String, Integer>(){{put("message_id", 8); }}, -1, -2147483648));
    atlas.put("/message/likeme", RouteMeta.build(RouteType.ACTIVITY, LikeMessageActivity.class, "/message/likeme", "message", new HashMap<String, Integer>(){{put("message_id", 8); }}, -1, -2147483648));
    // The guide route takes no extras, so its params map is null.
    atlas.put("/message/guide", RouteMeta.build(RouteType.ACTIVITY, MainGuideActivity.class, "/message/guide", "message", null, -1, -2147483648));
  }
}

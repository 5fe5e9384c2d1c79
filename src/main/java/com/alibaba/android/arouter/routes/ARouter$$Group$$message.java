package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.melvenex.beldaro.ui.MainGuideActivity;

import java.util.Map;

/**
 * Routes of group "message", in the form arouter-compiler generates.
 */
public class ARouter$$Group$$message implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/message/guide", RouteMeta.build(RouteType.ACTIVITY, MainGuideActivity.class, "/message/guide", "message", null, -1, -2147483648));
  }
}

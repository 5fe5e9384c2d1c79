package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.melvenex.beldaro.ui.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "app", in the form arouter-compiler generates. 8 = TypeKind.STRING.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/webview", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app/webview", "app", new HashMap<String, Integer>(){{put("h5_uri", 8); }}, -1, -2147483648));
  }
}

/*
 * Registers the activity routes of group "app" for ARouter. ARouter calls loadInto the first time
 * a path in this group is requested, then finds routes by path in the filled map. Each key must
 * equal the path passed to RouteMeta.build, and every path starts with /app/ to match the group
 * argument.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.melvenex.beldaro.MainActivity;
import com.melvenex.beldaro.ui.WebViewActivity;
import com.melvenex.beldaro.ui.launch.AddHeadIconActivity;
import com.melvenex.beldaro.ui.launch.CreateUserActivity;
import com.melvenex.beldaro.ui.launch.LaunchActivity;
import com.melvenex.beldaro.ui.launch.LoginActivity;
import com.melvenex.beldaro.ui.launch.SchoolListActivity;
import com.melvenex.beldaro.ui.launch.UserInfoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "app", in the form arouter-compiler generates. 8 = TypeKind.STRING.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A null params map means the route declares no typed extras. The last two arguments are the
    // same on every route in these groups.
    atlas.put("/app/addheadicon", RouteMeta.build(RouteType.ACTIVITY, AddHeadIconActivity.class, "/app/addheadicon", "app", null, -1, -2147483648));
    atlas.put("/app/create", RouteMeta.build(RouteType.ACTIVITY, CreateUserActivity.class, "/app/create", "app", null, -1, -2147483648));
    atlas.put("/app/launch", RouteMeta.build(RouteType.ACTIVITY, LaunchActivity.class, "/app/launch", "app", null, -1, -2147483648));
    atlas.put("/app/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/login", "app", null, -1, -2147483648));
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", null, -1, -2147483648));
    atlas.put("/app/school", RouteMeta.build(RouteType.ACTIVITY, SchoolListActivity.class, "/app/school", "app", null, -1, -2147483648));
    // Keys are plain map keys, so a caller must write "/app/UserName" with these capitals for the
    // route to be found.
    atlas.put("/app/UserName", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/app/UserName", "app", null, -1, -2147483648));
    // The double-brace HashMap is an anonymous subclass. It declares one string extra, h5_uri, for
    // WebViewActivity.
    atlas.put("/app/webview", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app/webview", "app", new HashMap<String, Integer>(){{put("h5_uri", 8); }}, -1, -2147483648));
  }
}

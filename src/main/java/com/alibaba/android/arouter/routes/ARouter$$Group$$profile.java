/*
 * Registers the single route of group "profile", whose one typed extra is uid.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.melvenex.beldaro.ui.ProfileActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "profile", in the form arouter-compiler generates. 3 = TypeKind.INT.
 */
public class ARouter$$Group$$profile implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A navigation to this route should carry the int under the key "uid", the name listed here.
    atlas.put("/profile/my", RouteMeta.build(RouteType.ACTIVITY, ProfileActivity.class, "/profile/my", "profile", new HashMap<String, Integer>(){{put("uid", 3); }}, -1, -2147483648));
  }
}

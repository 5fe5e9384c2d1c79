/*
 * Registers the three activity routes of group "friend" for ARouter, loaded when a /friend/ path
 * is first requested. On each line the map key, the path argument and the group argument must
 * agree. None of these routes declares typed extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.melvenex.beldaro.ui.FriendManagerActivity;
import com.melvenex.beldaro.ui.InviteFriendActivity;
import com.melvenex.beldaro.ui.message.AddFriendActivity;

import java.util.Map;

/**
 * Routes of group "friend", in the form arouter-compiler generates.
 */
public class ARouter$$Group$$friend implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/friend/add", RouteMeta.build(RouteType.ACTIVITY, AddFriendActivity.class, "/friend/add", "friend", null, -1, -2147483648));
    atlas.put("/friend/invite", RouteMeta.build(RouteType.ACTIVITY, InviteFriendActivity.class, "/friend/invite", "friend", null, -1, -2147483648));
    atlas.put("/friend/manager", RouteMeta.build(RouteType.ACTIVITY, FriendManagerActivity.class, "/friend/manager", "friend", null, -1, -2147483648));
  }
}

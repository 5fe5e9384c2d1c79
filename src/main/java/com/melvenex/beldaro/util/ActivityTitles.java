/*
 * Maps activity class simple names to Chinese page titles through one instance built when the
 * class loads. Both static fields refer to that instance, and getTitles hands out the shared map
 * itself.
 */
package com.melvenex.beldaro.util;

import java.util.HashMap;

public final class ActivityTitles {

    /**
     * Has no initializer; the constructor sets it while instance is being created, so both fields
     * point to the same object.
     */
    public static ActivityTitles INSTANCE;
    public static ActivityTitles instance = new ActivityTitles();

    private ActivityTitles() {
        instance = this;
        INSTANCE = this;
        titles = new HashMap<>();

        titles.put("SplashActivity", "启动页");
        titles.put("LaunchActivity", "年龄选择页和权限页");
        titles.put("SchoolListActivity", "学校选择页");
        titles.put("MainActivity", "主页");
        titles.put("EmojiTestActivity", "EmojiTest页");
        titles.put("LoginActivity", "登录页");
        titles.put("CreateUserActivity", "创建用户页");
        titles.put("UserInfoActivity", "注册填写用户信息页");
        titles.put("AddHeadIconActivity", "上传头像页");
        titles.put("WebViewActivity", "WebView页");

        titles.put("LikeMessageActivity", "点赞消息回复页");
        titles.put("ConversationMessageActivity", "消息聊天页");
        titles.put("AddFriendActivity", "添加好友页");
        titles.put("AddFriendMoreActivity", "添加好友更多页");
        titles.put("ProfileActivity", "个人中心页");
        titles.put("FriendManagerActivity", "好友管理页");
        titles.put("InviteFriendActivity", "邀请好友页");

        titles.put("MainGuideActivity", "引导页");
    }

    /**
     * Declared without an initializer, so the map the constructor filled while instance was
     * initialized is not overwritten afterward. Callers that change the returned map change it for
     * everyone.
     */
    private static HashMap<String, String> titles;

    public HashMap<String, String> getTitles() {
        return titles;
    }
}

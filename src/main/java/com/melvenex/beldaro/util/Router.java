package com.melvenex.beldaro.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.melvenex.beldaro.R;

/**
 * Maps app screens to route paths; every method goes through the same routing call.
 */
public final class Router {
    /**
     * Initialized before the static block below, which then sets INSTANCE through the constructor.
     */
    public static Router INSTANCE = null;

    public final void injectActivity(Activity activity) {
        com.alibaba.android.arouter.c.a_2.a().a(activity);
    }

    public final void initRouter(Application app) {
        com.alibaba.android.arouter.c.a_2.a(app);
    }

    public final void toLogin(Context context) {
        this.navigate(context, "/app/login");
    }

    /**
     * The uid goes as a decimal query value, so 42 gives "/profile/my?uid=42".
     */
    public final void toMyProfile(Context context, int uid) {
        Uri.Builder builder = Uri.parse("/profile/my").buildUpon();
        String uidValue = String.valueOf(uid);
        Uri uri = builder.appendQueryParameter("uid", uidValue).build();
        com.alibaba.android.arouter.c.a_2.a().a(uri).a(-1, -1).a(context);
    }

    public final void toWebView(Context context, String webUrl) {
        Uri.Builder builder = Uri.parse("/app/webview").buildUpon();
        // appendQueryParameter percent-encodes the address, so any ? or & in it stays inside the
        // single "h5_uri" value.
        Uri uri = builder.appendQueryParameter("h5_uri", webUrl).build();
        com.alibaba.android.arouter.c.a_2.a().a(uri).a(-1, -1).a(context);
    }

    public final void toMain(Activity activity) {
        Uri uri = Uri.parse("/app/main");
        com.alibaba.android.arouter.c.a_2.a().a(uri).a(268468224).a((Context) activity);
    }

    public final void toMessageGuide(Context context) {
        this.navigate(context, "/message/guide");
    }

    /**
     * Both message screens take the id under the same "message_id" key.
     */
    public final void toLikeMeMessage(Context context, String mid) {
        Uri.Builder builder = Uri.parse("/message/likeme").buildUpon();
        Uri uri = builder.appendQueryParameter("message_id", mid).build();
        com.alibaba.android.arouter.c.a_2.a().a(uri).a(-1, -1).a(context);
    }

    public final void toInvite(Activity activity) {
        Uri uri = Uri.parse("/friend/invite");
        com.alibaba.android.arouter.c.a_2.a().a(uri).a(R.anim.slide_in_from_bottom, R.anim.slide_out_bottom).a((Activity) activity, 1);
    }

    public final void toCreate(Context context) {
        this.navigate(context, "/app/create");
    }

    public final void toConversation(Context context, String mid) {
        Uri.Builder builder = Uri.parse("/message/conversationmsg").buildUpon();
        Uri uri = builder.appendQueryParameter("message_id", mid).build();
        com.alibaba.android.arouter.c.a_2.a().a(uri).a(-1, -1).a(context);
    }

    /**
     * Unlike navigate, this passes no (-1, -1) pair.
     */
    public final void toLaunch(Context context) {
        Uri uri = Uri.parse("/app/launch");
        com.alibaba.android.arouter.c.a_2.a().a(uri).a(context);
    }

    /**
     * The path is parsed as a Uri, so a query string in it is kept.
     */
    public final void navigate(Context context, String path) {
        Uri uri = Uri.parse(path);
        com.alibaba.android.arouter.c.a_2.a().a(uri).a(-1, -1).a(context);
    }

    public final void toAddHeadIcon(Context context) {
        this.navigate(context, "/app/addheadicon");
    }

    public final void toFriendManager(Context context) {
        this.navigate(context, "/friend/manager");
    }

    public final void toUserName(Context context) {
        this.navigate(context, "/app/UserName");
    }

    public final void toSchool(Context context) {
        this.navigate(context, "/app/school");
    }

    public final void toAddFriend(Context context) {
        this.navigate(context, "/friend/add");
    }

    private Router() {
        INSTANCE = this;
    }

    static {
        new Router();
    }
}

/*
 * Navigates between screens through ARouter. init must run before any navigation: it registers
 * every route group from the app and ARouter API root tables itself, then starts ARouter. Each to*
 * method builds a route path, adds query parameters where the target needs them, and navigates.
 * navigate is the shared form for plain paths.
 */
package com.melvenex.beldaro.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.melvenex.beldaro.R;

import java.util.HashMap;
import java.util.Map;

public final class Router {
    public static Router INSTANCE = null;

    public static void injectActivity(Activity activity) {
        // Fills the activity's ARouter-injected fields from the intent that started it.
        ARouter.getInstance().inject(activity);
    }

    /**
     * The route groups are registered from their tables before ARouter starts, since ARouter's own
     * scan of the installed dex files does not find them on every host.
     */
    public static void init(Application app) {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new ARouter$$Root$$arouterapi().loadInto(groups);
        // Both tables go into one map, so a group name present in both keeps the app table's
        // class, which is loaded second.
        new ARouter$$Root$$app().loadInto(groups);
        try {
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                // Each group class is built through its public no-argument constructor; any
                // failure ends init with an IllegalStateException before ARouter.init runs.
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
            }
        } catch (Exception e) {
            throw new IllegalStateException("route tables", e);
        }
        ARouter.init(app);
    }

    public static void toLogin(Context context) {
        navigate(context, "/app/login");
    }

    /**
     * The uid travels as a query parameter, so uid 42 gives "/profile/my?uid=42"; the one-argument
     * overload sends 0.
     */
    public static void toMyProfile(Context context, int uid) {
        Uri.Builder builder = Uri.parse("/profile/my").buildUpon();
        String uidValue = String.valueOf(uid);
        Uri uri = builder.appendQueryParameter("uid", uidValue).build();
        ARouter.getInstance().build(uri).withTransition(-1, -1).navigation(context);
    }

    public static void toMyProfile(Context context) {
        toMyProfile(context, 0);
    }

    public static void toWebView(Context context, String webUrl) {
        Uri.Builder builder = Uri.parse("/app/webview").buildUpon();
        // appendQueryParameter percent-encodes the web address, so its own ? and & characters stay
        // inside h5_uri rather than splitting the route's query.
        Uri uri = builder.appendQueryParameter("h5_uri", webUrl).build();
        ARouter.getInstance().build(uri).withTransition(-1, -1).navigation(context);
    }

    public static void toMain(Activity activity) {
        Uri uri = Uri.parse("/app/main");
        // NEW_TASK with CLEAR_TASK clears the task the main screen starts in, so back navigation
        // cannot return to earlier screens.
        ARouter.getInstance().build(uri).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(activity);
    }

    public static void toMessageGuide(Context context) {
        navigate(context, "/message/guide");
    }

    public static void toLikeMeMessage(Context context, String mid) {
        Uri.Builder builder = Uri.parse("/message/likeme").buildUpon();
        Uri uri = builder.appendQueryParameter("message_id", mid).build();
        ARouter.getInstance().build(uri).withTransition(-1, -1).navigation(context);
    }

    public static void toInvite(Activity activity) {
        Uri uri = Uri.parse("/friend/invite");
        // Starts the invite screen for a result with request code 1, which the calling activity
        // receives in onActivityResult, using bottom slide animations.
        ARouter.getInstance().build(uri).withTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_bottom).navigation(activity, 1);
    }

    public static void toCreate(Context context) {
        navigate(context, "/app/create");
    }

    public static void toConversation(Context context, String mid) {
        Uri.Builder builder = Uri.parse("/message/conversationmsg").buildUpon();
        Uri uri = builder.appendQueryParameter("message_id", mid).build();
        ARouter.getInstance().build(uri).withTransition(-1, -1).navigation(context);
    }

    public static void toLaunch(Context context) {
        Uri uri = Uri.parse("/app/launch");
        ARouter.getInstance().build(uri).navigation(context);
    }

    public static void navigate(Context context, String path) {
        Uri uri = Uri.parse(path);
        // A -1 enter and exit animation leaves ARouter's transition unset, so the system default
        // is used.
        ARouter.getInstance().build(uri).withTransition(-1, -1).navigation(context);
    }

    public static void toAddHeadIcon(Context context) {
        navigate(context, "/app/addheadicon");
    }

    public static void toFriendManager(Context context) {
        navigate(context, "/friend/manager");
    }

    public static void toUserName(Context context) {
        navigate(context, "/app/UserName");
    }

    public static void toSchool(Context context) {
        navigate(context, "/app/school");
    }

    public static void toAddFriend(Context context) {
        navigate(context, "/friend/add");
    }

    private Router() {
        INSTANCE = this;
    }

    static {
        new Router();
    }
}

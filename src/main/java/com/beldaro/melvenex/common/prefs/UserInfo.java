/*
 * Keeps the signed-in user's profile fields in shared preferences through PrefsHelper, one key per
 * field, with int fields defaulting to 0 and string fields to an empty string. Every accessor
 * reads the application context from a weak reference set by init, so init must run before any
 * getter or setter. isLoggedIn derives the login state from the stored id and token, and clear
 * writes each field back to its default and also clears LikeDataStore.
 */
package com.beldaro.melvenex.common.prefs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import com.beldaro.melvenex.common.db.LikeDataStore;

import java.lang.ref.WeakReference;

/**
 * Stores the signed-in user's data in shared preferences.
 */

public final class UserInfo {

    private UserInfo() {
        instance = this;
        INSTANCE = instance;
        // TAG is assigned here rather than at its declaration, so it is only set once the static
        // initializer has built the instance.
        TAG = "USER_INFO";
    }

    public static void setUserId(int id) {
        // Unlike the other accessors this passes mContext.get() straight through, so a null
        // context is caught only by the parameter check inside PrefsHelper.
        PrefsHelper.putPreference(mContext.get(), "user_id", id);
        Log.i(TAG, "user id : " + id);
    }

    public static int getUserId() {
        return PrefsHelper.getPreference(mContext.get(), "user_id", 0);
    }

    public static void setUserName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");

        Log.i(TAG, "user name : " + name);
        Context context = mContext.get();
        // Fails here if the weakly held context is gone, before any preference is written.
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        PrefsHelper.putPreference(context, "user_name", name);
    }

    public static String getUserName() {
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        Object name = PrefsHelper.getPreference(context, "user_name", "");
        // Falls back to an empty string if the lookup yields anything but a String.
        if(!(name instanceof String))name = "";
        return (String) name;
    }

    public static void setUserSchool(int school) {
        Log.i(TAG, "user school : " + school);
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        PrefsHelper.putPreference(context, "user_school", school);
    }

    public static int getUserSchool() {
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        return PrefsHelper.getPreference(context, "user_school", 0);
    }

    public static void setUserGrade(int grade) {
        Log.i(TAG, "user grade : " + grade);
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        PrefsHelper.putPreference(context, "user_grade", grade);

    }

    public static int getUserGrade() {

        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        return PrefsHelper.getPreference(context, "user_grade", 0);
    }

    public static void setUserSig(String sig) {
        Log.i(TAG, "user sig updated");
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        // sig has no null check: a null value matches no type branch in PrefsHelper, so the stored
        // signature is left unchanged.
        PrefsHelper.putPreference(context, "user_sig", sig);
    }

    public static void setUserAge(int age) {

        Log.i(TAG, "user age : " + age);
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        PrefsHelper.putPreference(context, "user_age", age);

    }

    public static int getUserAge() {
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        return PrefsHelper.getPreference(context, "user_age", 0);
    }

    public static void setUserGender(int gender) {

        Log.i(TAG, "user gender : " + gender);
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        PrefsHelper.putPreference(context, "user_gender", gender);

    }

    public static int getUserGender() {

        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");

        return PrefsHelper.getPreference(context, "user_gender", 0);

    }

    public static void setUserToken(String token) {

        Intrinsics.checkParameterIsNotNull(token, "token");
        Log.i(TAG, "user token updated");
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        PrefsHelper.putPreference(context, "user_tokne", token);
    }

    public static String getUserToken() {
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        Object token = PrefsHelper.getPreference(context, "user_tokne", "");
        if(!(token instanceof String))  token = "";
        return (String) token;
    }

    public static void setUserIcon(String icon) {
        Intrinsics.checkParameterIsNotNull(icon, "icon");

        Log.i(TAG, "user icon : " + icon);
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        PrefsHelper.putPreference(context, "user_icon", icon);
    }

    public static void setUserIdentifier(String identifier) {
        Intrinsics.checkParameterIsNotNull(identifier, "identifier");
        Log.i(TAG, "user identifier : " + identifier);
        Context context = mContext.get();
        Intrinsics.checkExpressionValueIsNotNull(context, "mContext.get()!!");
        PrefsHelper.putPreference(context, "user_identifier", identifier);

    }

    public static boolean isLoggedIn() {
        // Both a nonzero id and a non-empty token are required; e.g. id 42 with an empty token
        // counts as logged out.
        return getUserId() != 0 && !TextUtils.isEmpty(getUserToken());
    }

    public static void clear() {
        // Each setter writes its field's default, so afterwards isLoggedIn returns false because
        // the id is 0.
        setUserId(0);
        setUserName("");
        setUserIcon("");
        setUserSchool(0);
        setUserGender(0);
        setUserGrade(0);
        setUserAge(0);
        setUserToken("");
        setUserIdentifier("");
        // Resets the not_first_in_main flag to false alongside the profile fields.
        PrefsHelper.putPreference(mContext.get(), "not_first_in_main", false);
        // Also clears the stored likes through LikeDataStore after the preferences are reset.
        LikeDataStore.INSTANCE.clearAll();
    }

    public static void init(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Storing the application context rather than the passed one means an activity context is
        // not retained here; a later call replaces the earlier reference.
        mContext = new WeakReference<>(context.getApplicationContext());
    }

    private static WeakReference<Context> mContext;
    private static String TAG;
    public static UserInfo instance = null;
    public static UserInfo INSTANCE = null;

    static {
        // Runs after the null initializers of instance and INSTANCE, so the values the constructor
        // assigns are not overwritten.
        new UserInfo();
    }

}

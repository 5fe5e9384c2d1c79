/*
 * Profile screen that shows either the signed-in user's own profile or a friend's, chosen by
 * userId. onCreate builds the layout, wires click listeners and shows the loading dialog. Every
 * onResume calls loadProfile, which hides the root layout and fetches the matching profile; on
 * success it dismisses the dialog, sets the title, fills the views through showProfile and reveals
 * the layout. Own profiles also store the gem count in preferences and offer about, friend-manager
 * and logout actions; logout asks for confirmation, then clears local user and IM state and
 * returns to launch.
 */
package com.melvenex.beldaro.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.text.emoji.widget.EmojiAppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.ResourceIds.ViewIds;
import com.melvenex.beldaro.bean.ProfileModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.http.HttpCallback;
import com.melvenex.beldaro.http.HttpException;
import com.melvenex.beldaro.ui.dialog.ConfirmDialog;
import com.melvenex.beldaro.util.Analytics;
import com.melvenex.beldaro.util.EmojiUtil;
import com.melvenex.beldaro.util.LoadingDialog;
import com.melvenex.beldaro.util.Router;
import com.beldaro.melvenex.common.prefs.PrefsHelper;
import com.beldaro.melvenex.common.prefs.UserInfo;
import com.beldaro.melvenex.imsdk.TencentImManager;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProfileActivity extends SecondaryPageActivity implements View.OnClickListener {

  /**
   * Filled from the uid extra by the router injection; 0 selects the own-profile mode everywhere
   * isOwnProfile is checked.
   */
  public int userId;

  private ProfileModel profile;

  /**
   * Writes every field of data into views looked up by id, so it must run after setContentLayout
   * has inflated act_profile.
   */
  public final void showProfile(ProfileModel data) {
    Intrinsics.checkParameterIsNotNull(data, "data");

    profile = data;

    Glide.with(this).load(data.getAvatar()).placeholder(R.drawable.ic_usericon).error(R.drawable.ic_usericon).bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool())).into((ImageView) this.findCachedView(ViewIds.mIvProfileIcon));
    ((EmojiAppCompatTextView) this.findCachedView(ViewIds.mTvProfileName)).setText((CharSequence) data.getName());
    // Grade and school each hide icon and text together when the string is null or empty, so no
    // bare icon is left; otherwise both are set visible again, because the same views are reused
    // on every reload.
    if (TextUtils.isEmpty((CharSequence) data.getGradeName())) {
      this.findCachedView(ViewIds.mIvProfileGradeIcon).setVisibility(View.GONE);
      this.findCachedView(ViewIds.mTvProfileGradeName).setVisibility(View.GONE);
    } else {
      this.findCachedView(ViewIds.mIvProfileGradeIcon).setVisibility(View.VISIBLE);
      this.findCachedView(ViewIds.mTvProfileGradeName).setVisibility(View.VISIBLE);
      ((TextView) this.findCachedView(ViewIds.mTvProfileGradeName)).setText((CharSequence)data.getGradeName());
    }
    if (TextUtils.isEmpty((CharSequence)data.getSchoolName())) {
      this.findCachedView(ViewIds.mIvProfileSchoolIcon).setVisibility(View.GONE);
      this.findCachedView(ViewIds.mTvProfileSchoolName).setVisibility(View.GONE);
    } else {
      this.findCachedView(ViewIds.mIvProfileSchoolIcon).setVisibility(View.VISIBLE);
      this.findCachedView(ViewIds.mTvProfileSchoolName).setVisibility(View.VISIBLE);
      ((TextView) this.findCachedView(ViewIds.mTvProfileSchoolName)).setText((CharSequence) data.getSchoolName());
    }
    // Gender 1 and 2 pick the icon and the age text color; any other value leaves whatever the
    // views already showed.
    if (data.getGender() == 1) {
      ((ImageView) this.findCachedView(ViewIds.mTvProfileGender)).setImageResource(R.drawable.ic_gender_male);
      ((TextView) this.findCachedView(ViewIds.mTvProfileAge)).setTextColor(Color.parseColor("#00b0ff"));
    } else if (data.getGender() == 2) {
      ((ImageView) this.findCachedView(ViewIds.mTvProfileGender)).setImageResource(R.drawable.ic_gender_female);
      ((TextView) this.findCachedView(ViewIds.mTvProfileAge)).setTextColor(Color.parseColor("#ff0954"));
    }
    ((TextView) this.findCachedView(ViewIds.mTvProfileAge)).setText((CharSequence)String.valueOf(data.getAge()));
    ((TextView) this.findCachedView(ViewIds.mTvProfileGemsNum)).setText((CharSequence)String.valueOf(data.getGemNum()));
    ((TextView) this.findCachedView(ViewIds.mTvProfileFrinedNum)).setText((CharSequence)String.valueOf(data.getFriendsNum()));
    ((TextView) this.findCachedView(ViewIds.mTvProfileQuestionNum)).setText((CharSequence)String.valueOf(data.getAnswerNum()));
    ((TextView) this.findCachedView(ViewIds.mProfileFriendNumline)).setText((CharSequence)String.valueOf(data.getFriendsNum()));
    // getTopGems may be null; null and empty both count as zero and hide the whole gems block.
    ArrayList<ProfileModel.TopGem> topGems = data.getTopGems();
    int size = topGems != null ? topGems.size() : 0;
    if (size != 0) {
      // Fill the three top-like rows; rows without a matching gem are hidden.
      for (int index = 0; index < 3; ++index) {
        // Rows are found by resource name, item_profile_like0 to item_profile_like2, so the layout
        // must define all three ids. With two gems, rows 0 and 1 are filled and row 2 is hidden.
        View viewById = this.findViewById(this.getResources().getIdentifier("item_profile_like" + index, "id", this.getPackageName()));
        LinearLayout layout = (LinearLayout) viewById;
        if (size > index) {
          ArrayList<ProfileModel.TopGem> topGems2 = data.getTopGems();
          if (topGems2 == null) {
            Intrinsics.throwNpe();
          }
          ProfileModel.TopGem like = topGems2.get(index);
          TextView textView = (TextView) layout.findViewById(R.id.mTvProfileLikeIcon);
          EmojiUtil emojiUtil = EmojiUtil.INSTANCE;
          Intrinsics.checkExpressionValueIsNotNull(textView, "iconView");
          emojiUtil.setEmojiText(textView, like.getIcon());
          ((TextView) layout.findViewById(R.id.mTvProfileLikeQuestion)).setText((CharSequence)like.getText());
          // Vote counts are written only on the user's own profile, as X followed by the number,
          // e.g. X 5.
          if (this.isOwnProfile()) {
            ((TextView) layout.findViewById(ViewIds.mTvProfileNumber)).setText("X " + like.getVoteNum());
          }
          continue;
        }
        layout.setVisibility(View.GONE);
      }
    } else {
      this.findCachedView(ViewIds.mLProfileGemsLayout).setVisibility(View.GONE);
    }
  }

  private HashMap viewCache7;

  /**
   * Keeps its own map instead of the base class cache, with the same rule that a cached null is
   * looked up again.
   */
  @Override
  public View findCachedView(int id) {
    if (this.viewCache7 == null) {
      this.viewCache7 = new HashMap();
    }
    View view5 = (View)this.viewCache7.get(id);
    if (view5 == null) {
      view5 = this.findViewById(id);
      this.viewCache7.put(id, view5);
    }
    return view5;
  }

  /**
   * Only the own profile gets click listeners on the about and friend rows; other profiles get the
   * hot_like title and lose the own-only section.
   */
  public final void setupViews() {
    if (!this.isOwnProfile()) {
      ((TextView) this.findCachedView(ViewIds.mTvProfileLikeTitle)).setText((CharSequence)this.getString(R.string.hot_like));
      this.findCachedView(ViewIds.mLProfileMyLayout).setVisibility(View.GONE);
    } else {
      ((LinearLayout) this.findCachedView(ViewIds.mLProfileAboutLine)).setOnClickListener(this);
      ((LinearLayout) this.findCachedView(ViewIds.mLProfileFriendLine)).setOnClickListener(this);
    }
  }

  public final void loadProfile() {
    // Hidden until a fetch succeeds; on error it stays hidden and only a message and the dialog
    // dismissal follow.
    this.findCachedView(ViewIds.mProfileRootLayout).setVisibility(View.INVISIBLE);
    if (this.isOwnProfile()) {
      ApiClient.INSTANCE.fetchProfile(new HttpCallback<ProfileModel>() {
        @Override
        public void onNext(ProfileModel data) {
          Intrinsics.checkParameterIsNotNull(data, "data");
          ProfileActivity.this.getProgressDialog().dismiss();
          ProfileActivity profileActivity = ProfileActivity.this;
          String string = ProfileActivity.this.getString(R.string.txt_mine);
          Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.txt_mine)");
          profileActivity.setPageTitle(string);
          // Only the own-profile path writes user_gems to preferences.
          PrefsHelper.putPreference(ProfileActivity.this, "user_gems", data.getGemNum());
          ProfileActivity.this.showProfile(data);
          ProfileActivity.this.findCachedView(ViewIds.mProfileRootLayout).setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(HttpException exception) {
          Intrinsics.checkParameterIsNotNull(exception, "exception");
          ProfileActivity.this.showMessage(R.string.profile_data_load_error);
          ProfileActivity.this.getProgressDialog().dismiss();
        }
      });
    } else {
      // A friend's profile is fetched by userId as a decimal string, and its name becomes the page
      // title instead of txt_mine.
      ApiClient.INSTANCE.fetchFriendProfile(String.valueOf(this.userId), new HttpCallback<ProfileModel>() {
        @Override
        public void onNext(ProfileModel data) {
          Intrinsics.checkParameterIsNotNull(data, "data");
          ProfileActivity.this.getProgressDialog().dismiss();
          ProfileActivity.this.setPageTitle(data.getName());
          ProfileActivity.this.showProfile(data);
          ProfileActivity.this.findCachedView(ViewIds.mProfileRootLayout).setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(HttpException exception) {
          Intrinsics.checkParameterIsNotNull(exception, "exception");
          ProfileActivity.this.showMessage(R.string.profile_data_load_error);
          ProfileActivity.this.getProgressDialog().dismiss();
        }
      });
    }
  }

  /**
   * Zero is the default for a missing uid extra, so a screen opened without one shows the user's
   * own profile.
   */
  public final boolean isOwnProfile() {
    if (this.userId == 0) {
      return true;
    }
    return false;
  }

  @Override
  public void onClick(View view) {
    if (view == null) {
      Intrinsics.throwNpe();
    }
    switch (view.getId()) {
      case R.id.mLProfileAboutLine:
        Analytics.trackEvent("profile_about_btn");
        Router.INSTANCE.toWebView(this, "http://static1.example/page/about.html");
        break;
      case R.id.mLProfileFriendLine:
        Analytics.trackEvent("profile_friend_manager_btn");
        Router.INSTANCE.toFriendManager(this);
        break;
      // The dialog is built from four string resources and an empty last argument; the logout work
      // runs only in onConfirm.
      case R.id.mTvProfileLogout:
        ConfirmDialog.ConfirmDialogFactory dialogFactory = ConfirmDialog.Companion;
        String string = this.getString(R.string.logout_hint_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.logout_hint_title)");
        String string2 = this.getString(R.string.logout_hint_desc);
        Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.logout_hint_desc)");
        String string3 = this.getString(R.string.logout_hint_ok);
        Intrinsics.checkExpressionValueIsNotNull(string3, "getString(R.string.logout_hint_ok)");
        String string4 = this.getString(R.string.logout_hint_cancel);
        Intrinsics.checkExpressionValueIsNotNull(string4, "getString(R.string.logout_hint_cancel)");
        final ConfirmDialog dialog = dialogFactory.newInstance(string, string2, string3, string4, "");
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
          @Override
          public void onConfirm() {
            Analytics.trackEvent("profile_logout_dialog_ok_btn");
            // The logout request is sent without waiting for its result; user info and the IM
            // session are cleared and launch is opened right away, whatever the server replies.
            ApiClient.INSTANCE.logout(new LogoutCallback());
            UserInfo.instance.clear();
            TencentImManager.INSTANCE.logout();
            Router.INSTANCE.toLaunch(ProfileActivity.this);
          }

          @Override
          public void onCancel() {
            Analytics.trackEvent("profile_logout_dialog_cancel_btn");
          }
        });
        Analytics.trackEvent("profile_logout_btn");
        dialog.show(this.getSupportFragmentManager(), "permission");
        break;
    }
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Background and content layout come first, because setupViews and the listener setup below
    // look up views in that layout.
    this.setSecondaryBackground(this.getResources().getColor(R.color.main_left_background_color));
    this.setContentLayout(R.layout.act_profile);
    this.setProgressDialog(new LoadingDialog());
    this.setupViews();
    ((TextView) this.findCachedView(ViewIds.mTvProfileLogout)).setOnClickListener(this);
    // Shown only here, and dismissed by loadProfile's callbacks on both success and failure.
    this.getProgressDialog().show(this);
    // The emoji test screen is reachable only when Analytics reports itself disabled.
    if (Analytics.isDisabled()) {
      this.findCachedView(ViewIds.mProfileEmoji).setOnClickListener(new View.OnClickListener(){

        @Override
        public final void onClick(View it) {
          ProfileActivity.this.startActivity(new Intent(ProfileActivity.this, EmojiTestActivity.class));
        }
      }
    );
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ImmersionBar.with(this).destroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so the profile is refetched after returning from another screen,
    // without the loading dialog being shown again.
    this.loadProfile();
  }
}

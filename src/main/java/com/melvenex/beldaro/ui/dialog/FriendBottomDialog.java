/*
 * Shows a user's profile in a full-screen transparent dialog and reports whether the add button or
 * another area was tapped. The factory packs the icon string, name, gems, sex, grade, school,
 * friend type and an added flag into the arguments Bundle under the static keys. onCreateView
 * reads them back with the same keys, loads the avatar through Glide as a circle, fills in or
 * hides the rows, and picks the button label from the type and the flag. Clicks on the add button
 * or the root view go to onClick, which calls the listener if one is set and then dismisses;
 * onStart stretches the window to the whole screen.
 */
package com.melvenex.beldaro.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.WkDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.ResourceIds;
import com.melvenex.beldaro.ui.message.AddFriendActivity;

import java.util.HashMap;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Bottom dialog showing a user's profile with an add/agree friend button.
 */
public final class FriendBottomDialog extends WkDialogFragment implements View.OnClickListener{
    /**
     * onAdd fires for friend_btn_add and onCancel for the dialog_friend_botton_dialog id; both run
     * before the dismissal.
     */
    public interface FriendActionListener {
        void onAdd();
        void onCancel();
    }

    /**
     * Emptied by clearViewCache when the view is destroyed.
     */
    private HashMap viewCache;

    /**
     * Null until setListener is called, so getListener can return null.
     */
    private FriendActionListener listener;

    public static final FriendBottomDialog.FriendDialogFactory factory = new FriendBottomDialog.FriendDialogFactory(null);
    // 头像
    private static String iconKey = "arg_icon";
    // 昵称
    private static String nameKey = "arg_name";
    // 宝石数
    private static String gemsKey = "arg_gems";
    // 性别 1 男 ，2 女
    private static String sexKey = "arg_sex";
    // 等级
    private static String gradeKey = "arg_grade";
    // 学校
    private static String schoolKey = "arg_school";
    // 是否已添加
    private static String isUseKey = "arg_isuse";
    // 添加好友类型
    private static String typeKey = "arg_type";

    /**
     * The factory reads these getters both when writing the Bundle and, through its accessors,
     * when onCreateView reads it back.
     */
    public static final String getIconKey() {
        return iconKey;
    }

    public static final String getNameKey() {
        return nameKey;
    }

    public static final String getGemsKey() {
        return gemsKey;
    }

    public static final String getSexKey() {
        return sexKey;
    }

    public static final String getGradeKey() {
        return gradeKey;
    }

    public static final String getSchoolKey() {
        return schoolKey;
    }

    public static final String getIsUseKey() {
        return isUseKey;
    }

    public static final String getTypeKey() {
        return typeKey;
    }

    public final FriendBottomDialog.FriendActionListener getListener() {
        return this.listener;
    }

    public final void setListener(FriendBottomDialog.FriendActionListener listener) {
        // Rejects null by throwing; the error names the parameter "l".
        Intrinsics.checkParameterIsNotNull(listener, "l");
        this.listener = listener;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * A null view throws here whether or not a listener is set. Any click, including one whose id
     * matches neither case, ends in dismissal.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            Intrinsics.throwNpe();
        }

        switch(v.getId()) {
            case R.id.dialog_friend_botton_dialog:
                if (this.listener != null) {
                    FriendActionListener currentListener = this.listener;
                    if (currentListener == null) {
                        Intrinsics.throwNpe();
                    }

                    currentListener.onCancel();
                }
                break;
            case R.id.friend_btn_add:
                if (this.listener != null) {
                    FriendActionListener currentListener = this.listener;
                    if (currentListener == null) {
                        Intrinsics.throwNpe();
                    }

                    currentListener.onAdd();
                }
                break;
            default:
                break;
        }

        this.dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme supplies the dimmed backdrop.
        this.setStyle(STYLE_NO_TITLE, R.style.WKDialogWithDimTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sets the enter and exit animations on the window's attributes object from this style.
        window.getAttributes().windowAnimations = R.style.sharepanel_dialog_animation;
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's context instead of the inflater passed in.
        LayoutInflater activityInflater = LayoutInflater.from(this.getActivity());
        if (activityInflater == null) {
            Intrinsics.throwNpe();
        }

        View v = activityInflater.inflate(R.layout.dialog_friend_bottom_dialog, container, false);
        // Assumes arguments are present and would throw without them. A missing key gives null for
        // strings, 0 for getInt and false for getBoolean.
        String icon = this.getArguments().getString(factory.iconKey());
        String nickname = this.getArguments().getString(factory.nameKey());
        int gems = this.getArguments().getInt(factory.gemsKey());
        String grade = this.getArguments().getString(factory.gradeKey());
        String school = this.getArguments().getString(factory.schoolKey());
        int sex = this.getArguments().getInt(factory.sexKey());
        boolean isFriend = this.getArguments().getBoolean(factory.isUseKey());
        int friendType = this.getArguments().getInt(factory.typeKey());
        // The same ic_usericon shows while loading and on failure. CropCircleTransformation draws
        // from Glide's bitmap pool so bitmaps can be reused.
        Glide.with(this).load(icon).placeholder(R.drawable.ic_usericon).error(R.drawable.ic_usericon).bitmapTransform(new CropCircleTransformation(Glide.get(this.getActivity()).getBitmapPool())).into((ImageView)v.findViewById(R.id.details_icon));
        ((TextView)v.findViewById(R.id.details_name)).setText((CharSequence)nickname);
        ((TextView)v.findViewById(R.id.friend_gems)).setText((CharSequence)String.valueOf(gems));
        // A null or empty grade hides both the label and its icon, so no empty row is left behind;
        // the school row below follows the same rule.
        if (!TextUtils.isEmpty((CharSequence)grade)) {
            ((TextView)v.findViewById(R.id.friend_grade_name)).setText((CharSequence)grade);
        } else {
            v.findViewById(R.id.friend_grade_name).setVisibility(View.GONE);
            v.findViewById(R.id.friend_grade_icon).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty((CharSequence)school)) {
            ((TextView)v.findViewById(R.id.friend_school_name)).setText((CharSequence)school);
        } else {
            v.findViewById(R.id.friend_school_name).setVisibility(View.GONE);
            v.findViewById(R.id.friend_school_icon).setVisibility(View.GONE);
        }

        ImageView gender = (ImageView)v.findViewById(R.id.friend_gender);
        // A sex value other than 1 or 2, such as the 0 from a missing key, leaves friend_gender
        // with its layout image.
        if (sex == 1) {
            gender.setImageResource(R.drawable.icon_gems_small_male);
        } else if (sex == 2) {
            gender.setImageResource(R.drawable.icon_gems_small_female);
        }

        // The label comes from two inputs. An agreed type gives text_yi_agreed if already added,
        // else text_agreed. Any other type gives txt_added or txt_add. Example: type not agreed
        // and isUse true shows txt_added.
        if (friendType == AddFriendActivity.Companion.getFriendTypeAgreed()) {
            if (isFriend) {
                ((TextView)v.findViewById(ResourceIds.ViewIds.friend_btn_add)).setText((CharSequence)this.getString(R.string.text_yi_agreed));
            } else {
                ((TextView)v.findViewById(ResourceIds.ViewIds.friend_btn_add)).setText((CharSequence)this.getString(R.string.text_agreed));
            }
        } else if (isFriend) {
            ((TextView)v.findViewById(ResourceIds.ViewIds.friend_btn_add)).setText((CharSequence)this.getString(R.string.txt_added));
        } else {
            ((TextView)v.findViewById(ResourceIds.ViewIds.friend_btn_add)).setText((CharSequence)this.getString(R.string.txt_add));
        }

        // This second gender view uses a plain if/else, so every value other than 1, including 0,
        // shows the female icon.
        if (sex == 1) {
            ((ImageView)v.findViewById(ResourceIds.ViewIds.details_gender)).setImageResource(R.drawable.ic_gender_male);
        } else {
            ((ImageView)v.findViewById(ResourceIds.ViewIds.details_gender)).setImageResource(R.drawable.ic_gender_female);
        }

        ((TextView)v.findViewById(R.id.friend_btn_add)).setOnClickListener(this);
        // Taps on the root view also reach onClick. They call onCancel only if the root's id is
        // dialog_friend_botton_dialog; otherwise they just dismiss.
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then the window is
        // left untouched.
        if (null != this.getDialog()) {
            // MATCH_PARENT in both directions: the full-screen, transparent window makes the
            // whole screen the root view's tap area.
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Sets the background to transparent again after super.onStart, so the full-screen
            // window does not cover the screen with a default background.
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return;
        }
    }

    /**
     * Created once for the outer class's static factory field through the marker constructor.
     */
    public static final class FriendDialogFactory {
        private FriendDialogFactory() {
        }

        public FriendDialogFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The type is compared with AddFriendActivity.Companion.getFriendTypeAgreed(), and sex
         * should be 1 or 2. An empty grade or school hides that row.
         */
        public final FriendBottomDialog newInstance(String icon, String name, int gems, int sex, String grade, String school, int type, boolean isUse) {
            // icon, name, grade and school must be non-null or this throws; pass "" for grade or
            // school to hide that row. The int and boolean values need no check.
            Intrinsics.checkParameterIsNotNull(icon, "icon");
            Intrinsics.checkParameterIsNotNull(name, "name");
            Intrinsics.checkParameterIsNotNull(grade, "grade");
            Intrinsics.checkParameterIsNotNull(school, "school");

            Bundle localBundle = new Bundle();
            FriendBottomDialog newDialog = new FriendBottomDialog();
            newDialog.setArguments(localBundle);
            localBundle.putString(this.iconKey(), icon);
            localBundle.putString(this.nameKey(), name);
            localBundle.putInt(this.gemsKey(), gems);
            localBundle.putInt(this.sexKey(), sex);
            localBundle.putString(this.gradeKey(), grade);
            localBundle.putString(this.schoolKey(), school);
            localBundle.putInt(this.typeKey(), type);
            localBundle.putBoolean(this.isUseKey(), isUse);
            return newDialog;
        }

        /**
         * Public here, so the outer class reads its own keys through the factory, as onCreateView
         * does.
         */
        public final String iconKey() {
            return FriendBottomDialog.getIconKey();
        }

        public final String nameKey() {
            return FriendBottomDialog.getNameKey();
        }

        public final String gemsKey() {
            return FriendBottomDialog.getGemsKey();
        }

        public final String sexKey() {
            return FriendBottomDialog.getSexKey();
        }

        public final String gradeKey() {
            return FriendBottomDialog.getGradeKey();
        }

        public final String schoolKey() {
            return FriendBottomDialog.getSchoolKey();
        }

        public final String isUseKey() {
            return FriendBottomDialog.getIsUseKey();
        }

        public final String typeKey() {
            return FriendBottomDialog.getTypeKey();
        }
    }
}

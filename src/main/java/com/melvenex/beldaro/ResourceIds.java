/*
 * Holds copies of R.id values in a nested class, with no state beyond the constants. Each field
 * copies the R.id entry of the same name. Renaming or deleting an id in a layout therefore stops
 * this file compiling until the field here follows.
 */
package com.melvenex.beldaro;

/**
 * View ids by name, for code that reads them through ViewIds: each is the R.id value.
 */
public final class ResourceIds {
    /**
     * Private, so the outer class serves only as a namespace for ViewIds.
     */
    private ResourceIds() {
    }

    public static final class ViewIds {
        /**
         * Field names repeat the R.id names exactly, mixed snake_case and camelCase included. An
         * id is therefore found under the same name in both places.
         */
        public static final int details_gender = R.id.details_gender;
        public static final int etLikeMessageEdit = R.id.etLikeMessageEdit;
        public static final int friendManagerList = R.id.friendManagerList;
        public static final int friend_btn_add = R.id.friend_btn_add;
        public static final int gender_back_icon = R.id.gender_back_icon;
        public static final int input_phone_back = R.id.input_phone_back;
        public static final int input_phone_layout = R.id.input_phone_layout;
        public static final int input_phone_zanwei = R.id.input_phone_zanwei;
        public static final int input_validatecode_back = R.id.input_validatecode_back;
        public static final int ivLikeMessageIcon = R.id.ivLikeMessageIcon;
        public static final int ivMainBottomLeftRedPoint = R.id.ivMainBottomLeftRedPoint;
        public static final int ivMainBottomLeftSelector = R.id.ivMainBottomLeftSelector;
        public static final int ivMainBottomRightSelector = R.id.ivMainBottomRightSelector;
        public static final int layoutHeadiconImage = R.id.layoutHeadiconImage;
        public static final int layoutLikeMessage = R.id.layoutLikeMessage;
        public static final int layoutLikeMessageEdit = R.id.layoutLikeMessageEdit;
        /**
         * The four likeMessageItem ids are separate fields numbered 0 to 3 with no array. Code
         * that walks them by index must list all four itself.
         */
        public static final int likeMessageItem0 = R.id.likeMessageItem0;
        public static final int likeMessageItem1 = R.id.likeMessageItem1;
        public static final int likeMessageItem2 = R.id.likeMessageItem2;
        public static final int likeMessageItem3 = R.id.likeMessageItem3;
        /**
         * Every value is whatever the resource build assigns to that id, never a number written in
         * this file.
         */
        public static final int mInputValidateLayout = R.id.mInputValidateLayout;
        public static final int mInputValidateZanwei = R.id.mInputValidateZanwei;
        public static final int mIvProfileGradeIcon = R.id.mIvProfileGradeIcon;
        public static final int mIvProfileIcon = R.id.mIvProfileIcon;
        public static final int mIvProfileSchoolIcon = R.id.mIvProfileSchoolIcon;
        public static final int mLProfileAboutLine = R.id.mLProfileAboutLine;
        public static final int mLProfileFriendLine = R.id.mLProfileFriendLine;
        public static final int mLProfileGemsLayout = R.id.mLProfileGemsLayout;
        public static final int mLProfileMyLayout = R.id.mLProfileMyLayout;
        public static final int mLoginInputNameLayout = R.id.mLoginInputNameLayout;
        public static final int mLoginInputNameZanwei = R.id.mLoginInputNameZanwei;
        public static final int mMainBottomLayer = R.id.mMainBottomLayer;
        public static final int mNameGenderLayout = R.id.mNameGenderLayout;
        public static final int mProfileEmoji = R.id.mProfileEmoji;
        public static final int mProfileFriendNumline = R.id.mProfileFriendNumline;
        public static final int mProfileRootLayout = R.id.mProfileRootLayout;
        public static final int mTvProfileAge = R.id.mTvProfileAge;
        public static final int mTvProfileFrinedNum = R.id.mTvProfileFrinedNum;
        public static final int mTvProfileGemsNum = R.id.mTvProfileGemsNum;
        public static final int mTvProfileGender = R.id.mTvProfileGender;
        public static final int mTvProfileGradeName = R.id.mTvProfileGradeName;
        public static final int mTvProfileLikeTitle = R.id.mTvProfileLikeTitle;
        public static final int mTvProfileLogout = R.id.mTvProfileLogout;
        public static final int mTvProfileName = R.id.mTvProfileName;
        public static final int mTvProfileNumber = R.id.mTvProfileNumber;
        public static final int mTvProfileQuestionNum = R.id.mTvProfileQuestionNum;
        public static final int mTvProfileSchoolName = R.id.mTvProfileSchoolName;
        public static final int mainActionTitle = R.id.mainActionTitle;
        public static final int main_action_icon = R.id.main_action_icon;
        public static final int main_bottom_center = R.id.main_bottom_center;
        public static final int main_bottom_center_grey = R.id.main_bottom_center_grey;
        public static final int main_bottom_center_icon_layout = R.id.main_bottom_center_icon_layout;
        public static final int main_bottom_center_text = R.id.main_bottom_center_text;
        public static final int main_bottom_left = R.id.main_bottom_left;
        public static final int main_bottom_left_text = R.id.main_bottom_left_text;
        public static final int main_bottom_right = R.id.main_bottom_right;
        public static final int main_bottom_right_text = R.id.main_bottom_right_text;
        public static final int main_message_empty = R.id.main_message_empty;
        public static final int name_back_icon = R.id.name_back_icon;
        public static final int rvMainTimelineList = R.id.rvMainTimelineList;
        public static final int tvGuideBtn = R.id.tvGuideBtn;
        public static final int tvLikeMessageDesc = R.id.tvLikeMessageDesc;
        public static final int tvLikeMessageReply = R.id.tvLikeMessageReply;
        public static final int tvLikeMessageSend = R.id.tvLikeMessageSend;
        public static final int tvLikeMessageTitle = R.id.tvLikeMessageTitle;
        public static final int tvLikeMsgItemNoUser = R.id.tvLikeMsgItemNoUser;
        public static final int tvLikeMsgItemNoWin = R.id.tvLikeMsgItemNoWin;
        public static final int tvLikeMsgItemUserName = R.id.tvLikeMsgItemUserName;
        public static final int tvLikeMsgItemWinName = R.id.tvLikeMsgItemWinName;
        public static final int validate_code_layout = R.id.validate_code_layout;
        public static final int vpMainGuide = R.id.vpMainGuide;

        /**
         * Private for the same reason as the outer constructor: ViewIds is only read statically.
         */
        private ViewIds() {
        }
    }
}

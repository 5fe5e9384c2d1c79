/*
 * Drives the three-page main screen's chrome (bottom tabs, top action buttons and root background)
 * from the scroll position of a ViewPager. The constructor looks up views in the activity and
 * wires the click listeners. It also installs a PageTransformer that, for the center page only,
 * feeds that page's offset into updateTabTransition, updateBackground and updateActionIcons on
 * every scroll frame. Several pieces of state link these steps: tab clicks set pendingTabSwitch
 * and the transformer clears it, currentBackgroundColor is the start of every colour blend, and
 * actionIconHidden gates the top center button. A friend-status request and unread counts update
 * badges, and top-button clicks post an event or navigate.
 */
package com.melvenex.beldaro.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvenex.beldaro.R
import com.melvenex.beldaro.ResourceIds
import com.melvenex.beldaro.analytics.StatAgent
import com.melvenex.beldaro.bean.FriendStatusModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.util.ScreenUtil
import com.beldaro.melvenex.common.db.LikeDataStore
import com.beldaro.melvenex.common.event.TopBtnClickEvent
import com.beldaro.melvenex.common.holder.ServiceHolder
import com.beldaro.melvenex.common.prefs.PrefsHelper

/**
 * 内容描述： 底部tab栏
 * 有左中右三个子页面的tab栏
 */
class MainBottomBar(context: FragmentActivity) : View.OnClickListener {

    /**
     * Holds the activity; used for resources, preferences and Router navigation.
     */
    private val context: Context
    private val rootLayout: View                 // 根布局
    private val bottomLeftLayout: LinearLayout  // 左边列表+图标+底部文字
    private val bottomLeftText: TextView         // 左边底部文字
    private val bottomLeftIconLayout: FrameLayout // 左边图标所在的边框
    private val bottomCenterLayout: LinearLayout // 中间列表+图标+底部文字
    private val bottomCenterText: TextView       // 中间底部文字(数目)
    private val bottomCenterIcon: ImageView      // 中间底部图标
    private val bottomRightIconLayout: FrameLayout // 右边图标所在的边框
    private val bottomRightLayout: LinearLayout  // 右边列表+图标+底部文字
    private val bottomRightText: TextView        // 右边底部文字
    private val actionIcon: View                 // 右上角头像
    private val actionLeft: ImageView            // 左上角加好友
    private val actionCenter: View               // 上方中间按钮
    private val actionRight: ImageView           // 右上角好友管理按钮
    private val viewPager: ViewPager              // 页面列表布局对象
    private val accelerateInterpolator: AccelerateInterpolator
    private val pageTransformer: ViewPager.PageTransformer
    private var screenWidth: Int = 0              // 屏幕宽度
    private var tabTranslationY: Int = 0
    private var tabWidth: Int = 0
    /**
     * Set by a tab click that jumps straight from one side page to the other; while true, the
     * transformer skips tab animation until it sees an offset of exactly 1.
     */
    private var pendingTabSwitch = false
    /**
     * Read by updateActionIcons, so the top center button and profile icon stay hidden during
     * swipes after setActionIconHidden(true).
     */
    private var actionIconHidden = false

    // 用于根据页面偏移量选择背景颜色使用
    private val backgroundColors = intArrayOf(
            R.color.main_left_background_color,
            R.color.main_background_color,
            R.color.main_right_background_color)

    // 页面序号
    private val centerPage = 1     //中间页面
    /**
     * Page numbers double as indexes into backgroundColors, so they must stay 0, 1 and 2 in that
     * order.
     */
    private val rightPage = 2      //右边页面
    /**
     * Only tags compared inside the update methods; a positive position maps to leftDirection,
     * zero or negative to rightDirection.
     */
    private val leftDirection = 1  //正方向为左
    private val rightDirection = 2 //负方向为右

    // 当前背景色
    private var currentBackgroundColor = backgroundColors[centerPage]
    /**
     * Index 0 in backgroundColors; it is declared after currentBackgroundColor, which reads only
     * centerPage and so does not depend on it.
     */
    private var leftPage = 0       //左边页面

    init {

        this.context = context
        // Factor 3 gives getInterpolation(t) = t^6, so the bottom layer fades in late: t = 0.5
        // yields about 0.016.
        accelerateInterpolator = AccelerateInterpolator(3F)

        rootLayout = context.findViewById<View>(R.id.main_root_layout)
        bottomLeftLayout = context.findViewById<LinearLayout>(R.id.main_bottom_left_layout)
        bottomLeftText = context.findViewById<TextView>(R.id.main_bottom_left_text)
        bottomLeftIconLayout = context.findViewById<FrameLayout>(R.id.main_bottom_left_icon_layout)
        bottomCenterLayout = context.findViewById<LinearLayout>(R.id.main_bottom_center_layout)
        bottomCenterText = context.findViewById<TextView>(R.id.main_bottom_center_text)
        bottomCenterIcon = context.findViewById<ImageView>(R.id.main_bottom_center)
        bottomRightIconLayout = context.findViewById<FrameLayout>(R.id.main_bottom_right_icon_layout)
        bottomRightLayout = context.findViewById<LinearLayout>(R.id.main_bottom_right_layout)
        bottomRightText = context.findViewById<TextView>(R.id.main_bottom_right_text)
        actionIcon = context.findViewById<View>(R.id.main_action_icon)
        // Vertical drop of the side tabs at full progress, e.g. 48 px at density 3.
        tabTranslationY = ScreenUtil.dpToPx(context, 16f)

        val padding = ScreenUtil.dpToPx(context, 24f)
        // Quarter of the screen width minus 24dp; for a 1080 px screen at density 3 this is (1080
        // - 72) / 4 = 252 px, the distance each side tab slides inward at progress 1.
        tabWidth = (ScreenUtil.getScreenWidth(context) - padding) / 4
        actionLeft = context.findViewById<ImageView>(R.id.main_action_left)
        actionCenter = context.findViewById<View>(R.id.main_action_center)
        actionRight = context.findViewById<ImageView>(R.id.main_action_right)
        viewPager = context.findViewById<ViewPager>(R.id.main_viewpager)

        actionLeft.setOnClickListener(this)
        actionRight.setOnClickListener(this)
        actionCenter.setOnClickListener(this)
        actionIcon.setOnClickListener(this)

        val windowManager = this.context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        screenWidth = size.x

        // 底部文字和上方标题文字切换效果
        pageTransformer = object : ViewPager.PageTransformer {
            // Called for every page on each scroll frame; only the center page's position is used,
            // so the whole chrome is driven by one value.
            override fun transformPage(view: View, position: Float) {
                if (view.id != R.id.main_fag_center) {
                    return
                }

                // For the center page, position 0 means it is centered, +1 means the left page is
                // showing and -1 the right page; values beyond 1 are ignored.
                val offset = Math.abs(position)
                // 根据偏移量判断进行标题文字过渡效果
                if (offset <= 1f) {
                    // 过渡效果 - 底部两边的tab
                    if (!pendingTabSwitch || offset == 1f) updateTabTransition(offset, position)
                    // 过渡效果 - 背景颜色
                    updateBackground(position)
                    // 过渡效果 - 上方左右两边按钮跟标题
                    updateActionIcons(position)
                }

                // 标题文字动画结束后一些操作处理
                if (offset == 1f) {
                    // The exact float comparison means the flag is cleared only on a frame whose
                    // offset lands exactly on 1.
                    pendingTabSwitch = false
                }
            }
        }
        // Passing true makes ViewPager draw pages in reverse order; the transformer itself does
        // not depend on drawing order.
        viewPager.setPageTransformer(true, pageTransformer)

        // 对下方三个tab按钮的点击事件进行了封装
        val tabClickListener by lazy {
            // Created on first read at the setOnClickListener call below; one instance serves all
            // three bottom tabs, told apart by view id.
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.main_bottom_center_icon_layout -> {
                            StatAgent.trackEvent("main_bottom_play_btn")
                            viewPager.currentItem = centerPage
                        }
                        R.id.main_bottom_left_icon_layout -> {
                            StatAgent.trackEvent("main_bottom_message_btn")
                            // A jump from the right page to the left one passes through the center
                            // page; flagging it stops the tabs animating back to the center state
                            // halfway and then out again.
                            if (viewPager.currentItem == rightPage) {
                                pendingTabSwitch = true
                            }
                            viewPager.currentItem = leftPage
                        }
                        R.id.main_bottom_right_icon_layout -> {
                            StatAgent.trackEvent("main_bottom_timeline_btn")
                            // Mirror of the left-tab case: a jump from left to right also freezes
                            // tab animation until the end offset.
                            if (viewPager.currentItem == leftPage) {
                                pendingTabSwitch = true
                            }
                            viewPager.currentItem = rightPage

                        }
                    }
                }
            }
        }

        bottomLeftIconLayout.setOnClickListener(tabClickListener)
        rootLayout.findViewById<FrameLayout>(ResourceIds.ViewIds.main_bottom_center_icon_layout)
                .setOnClickListener(tabClickListener)
        bottomRightIconLayout.setOnClickListener(tabClickListener)

        // Only the first visit moves the pager to the center page; later visits keep the pager's
        // item and, after 300 ms, paint the full offset-1 state, which is the left-page look and
        // matches ViewPager's default item 0.
        val firstMain = PrefsHelper.getPreference(context, "not_first_in_main", false)
        if (!firstMain) {
            viewPager.currentItem = centerPage
            PrefsHelper.putPreference(context, "not_first_in_main", true)
        } else {
            // The delay lets this run after resetLayout below, so its background blend overrides
            // the center colour that resetLayout sets.
            rootLayout.postDelayed({
                updateTabTransition(1f, 1f)
                updateBackground(1f)
                updateActionIcons(1f)
                Log.i("MainBottom", "postDelayed")
            }, 300)
        }
        // Runs after the first-visit item change so it sees the final current item.
        resetLayout()
        loadFriendStatus()
    }

    /**
     * 更新左上角和右上角的图标及标题文字
     *
     * @param offset
     */
    private fun updateActionIcons(offset: Float) {
        // Positive offset means the left page is coming in; zero counts as the right direction.
        val direction = if (offset > 0) leftDirection else rightDirection
        val absOffset = Math.abs(offset)

        // 过渡效果 - 上方左右两边按钮跟标题
        if (direction == leftDirection) {

            // First half of a swipe toward the left page: the center button slides right and fades
            // out, e.g. at 0.25 it has alpha 0.5 and translationX 25.
            if (absOffset <= 0.5f) {
                // 左上角和右上角图标跟标题出场入场动画
                actionLeft.visibility = View.GONE
                rootLayout.findViewById<TextView>(ResourceIds.ViewIds.mainActionTitle)
                        .visibility = View.GONE

                // When hidden, the profile icon is removed and actionCenter is left untouched.
                if (actionIconHidden) {
                    rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_action_icon).visibility = View.GONE
                }

                if (!actionIconHidden) {
                    actionCenter.visibility = View.VISIBLE
                    val targetAlpha = 1 - absOffset * 2
                    actionCenter.translationX = absOffset * 2 * 50
                    actionCenter.alpha = targetAlpha
                }

            } else {
                // Second half: the left button and the message title fade in from 50 px to the
                // left; at 0.75 the alpha is 0.5 and translationX is -25. At exactly 0.5 the left
                // branch still takes the first half, while the right branch below switches to its
                // second half.
                actionLeft.visibility = View.VISIBLE
                actionCenter.visibility = View.GONE
                rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_action_icon).visibility = View.VISIBLE
                rootLayout.findViewById<TextView>(ResourceIds.ViewIds.mainActionTitle)
                        .visibility = View.VISIBLE
                rootLayout.findViewById<TextView>(ResourceIds.ViewIds.mainActionTitle)
                        .text = context.getText(R.string.text_message)
                val targetAlpha = ((absOffset - 0.5) * 2).toFloat()
                actionLeft.translationX = ((1 - targetAlpha) * -50).toFloat()
                actionLeft.alpha = targetAlpha
                rootLayout.findViewById<TextView>(ResourceIds.ViewIds.mainActionTitle)
                        .alpha = targetAlpha
            }

        } else if (direction == rightDirection) {

            // Mirror of the left case, with a strict bound: exactly 0.5 shows the right button at
            // alpha 0.
            if (absOffset < 0.5f) {
                actionRight.visibility = View.GONE
                rootLayout.findViewById<TextView>(ResourceIds.ViewIds.mainActionTitle)
                        .visibility = View.GONE

                if (!actionIconHidden) {
                    actionCenter.visibility = View.VISIBLE
                    // 右向左滑动动画
                    val targetAlpha = 1 - absOffset * 2
                    // Slides leftward, the opposite sign of the left-direction branch.
                    actionCenter.translationX = absOffset * 2 * -50
                    actionCenter.alpha = targetAlpha
                } else {
                    rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_action_icon).visibility =
                            View.GONE
                }
            } else {
                actionRight.visibility = View.VISIBLE
                actionCenter.visibility = View.GONE
                rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_action_icon).visibility =
                        View.VISIBLE
                rootLayout.findViewById<TextView>(ResourceIds.ViewIds.mainActionTitle)
                        .visibility = View.VISIBLE
                rootLayout.findViewById<TextView>(ResourceIds.ViewIds.mainActionTitle)
                        .text = context.getString(R.string.main_right_txt)

                val targetAlpha = ((absOffset - 0.5) * 2).toFloat()
                // The right button enters from 50 px to the right, reaching 0 at full offset.
                actionRight.translationX = ((1 - targetAlpha) * 50).toFloat()
                actionRight.alpha = targetAlpha
                rootLayout.findViewById<TextView>(ResourceIds.ViewIds.mainActionTitle)
                        .alpha = targetAlpha
            }
        }
    }

    /**
     * 更改页面背景颜色
     *
     * @param fromColor
     * @param toColor
     * @param progress  更改步进百分比
     */
    @Suppress("DEPRECATION")
    private fun blendBackground(fromColor: Int, toColor: Int, progress: Float) {
        // (to - from) * progress + from

        val from = context.resources.getColor(fromColor)
        // Both arguments are colour resource ids, not colour values; Resources.getColor(int) is
        // the deprecated overload, hence the suppression.
        val to = context.resources.getColor(toColor)
        // Each ARGB channel is interpolated linearly and truncated by toInt; e.g. a red channel
        // from 0 to 255 at progress 0.5 gives 127. Progress 0 returns the from colour and 1 the to
        // colour.
        val alpha = (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * progress).toInt()
        val red = (Color.red(from) + (Color.red(to) - Color.red(from)) * progress).toInt()
        val green = (Color.green(from) + (Color.green(to) - Color.green(from)) * progress).toInt()
        val blue = (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * progress).toInt()

        rootLayout.setBackgroundColor(Color.argb(alpha, red, green, blue))
    }

    /**
     * 更新页面背景颜色
     *
     * @param offset
     */
    private fun updateBackground(offset: Float) {
        // Always blends from currentBackgroundColor rather than the previous frame's colour, so a
        // frame depends only on the current offset.
        val direction = if (offset > 0) leftDirection else rightDirection
        val positionOffset = Math.abs(offset)

        // At offset 0 either branch returns the base colour, since progress is 0.
        if (direction == leftDirection) {
            // 左边界平移时的颜色过渡效果
            blendBackground(currentBackgroundColor,
                    backgroundColors[leftPage], positionOffset)
        } else if (direction == rightDirection) {
            // 右边界平移时的颜色过渡效果
            blendBackground(currentBackgroundColor,
                    backgroundColors[rightPage], positionOffset)
        }
    }

    /**
     * 更新底部列表内的标题文字过渡效果
     *
     * @param progress  偏移进度
     * @param direction 方向  正数为向左边拖动,负数为向右边拖动
     */
    fun updateTabTransition(progress: Float, direction: Float) {


        // Progress 0 is the center-page layout and 1 the side-page layout; the side tabs close in
        // by one tabWidth each.
        bottomLeftLayout.translationX = progress * tabWidth
        bottomRightLayout.translationX = progress * -tabWidth


        val targetTY = tabTranslationY * progress
        bottomLeftLayout.translationY = targetTY
        bottomRightLayout.translationY = targetTY

        // Shrinks tabs from 1.0 to 0.76 at full progress.
        val scale = (1 - 0.24 * progress).toFloat()
        bottomLeftLayout.scaleX = scale
        bottomLeftLayout.scaleY = scale

        bottomRightLayout.scaleX = scale
        bottomRightLayout.scaleY = scale

        // The bottom layer follows t^6 while the side labels fade linearly with 1 - progress.
        val targetAlpha = accelerateInterpolator.getInterpolation(progress)

        // 判断方向
        val pageDirection = if (direction > 0) leftDirection else rightDirection
        // Public so callers can set a state directly, as the delayed block in init does with
        // progress 1.
        rootLayout.findViewById<LinearLayout>(ResourceIds.ViewIds.mMainBottomLayer).alpha = targetAlpha
        val textAlpha: Float = 1 - progress
        rootLayout.findViewById<TextView>(ResourceIds.ViewIds.main_bottom_left_text).alpha = textAlpha
        rootLayout.findViewById<TextView>(ResourceIds.ViewIds.main_bottom_right_text).alpha = textAlpha

        // 中间 position = 1 , 左边 position = 0 , 右边 position = 2
        // Only the sign of direction matters. Toward the left page the left selector and the plain
        // right icon fade in; otherwise the reverse.
        if (pageDirection == leftDirection) {
            // The left selector and the plain right icon fade in with progress; the other two are
            // zeroed at once, not faded.
            rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.ivMainBottomLeftSelector).alpha = progress
            rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_bottom_left).alpha = 0f
            rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.ivMainBottomRightSelector).alpha = 0f
            rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_bottom_right).alpha = progress

        } else {
            rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.ivMainBottomLeftSelector).alpha = 0f
            rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_bottom_left).alpha = progress
            rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.ivMainBottomRightSelector).alpha = progress
            rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_bottom_right).alpha = 0f
        }

        // 中间位置渐变效果
        rootLayout.findViewById<FrameLayout>(ResourceIds.ViewIds.main_bottom_center_icon_layout)
                .translationY = targetTY
        // The center icon container drops and shrinks by the same amounts as the side tabs, so the
        // row stays aligned.
        rootLayout.findViewById<FrameLayout>(ResourceIds.ViewIds.main_bottom_center_icon_layout)
                .scaleX = scale
        rootLayout.findViewById<FrameLayout>(ResourceIds.ViewIds.main_bottom_center_icon_layout)
                .scaleY = scale

        // Cross-fades the coloured center icon into its grey variant as the view moves away from
        // the center page.
        rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_bottom_center).alpha = 1 - progress
        rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_bottom_center_grey).alpha = progress
        rootLayout.findViewById<TextView>(ResourceIds.ViewIds.main_bottom_center_text).translationY = targetTY

    }

    /**
     * 加载好友状态
     */
    fun loadFriendStatus() {
        // Raises actionLeft's drawable level to 1 when the response holds pending entries; a null
        // or empty list leaves the current level as is, so this never clears the badge.
        ApiClient.fetchFriendStatus(object : HttpCallback<FriendStatusModel>() {
            override fun onNext(data: FriendStatusModel) {
                if (data.pending != null) {
                    val isPending = data.pending!!.isNotEmpty()
                    if (isPending) {
                        actionLeft.setImageLevel(1)
                    }
                }
            }
        })
    }

    /**
     * 重置布局
     */
    fun resetLayout() {
        // Fixed lift and enlargement of the center tab in pixels; updateTabTransition does not
        // touch this layout, so the offset stays for the screen's lifetime.
        bottomCenterLayout.translationY = -40f
        bottomCenterLayout.scaleX = 1.3f
        bottomCenterLayout.scaleY = 1.3f
        // Uses the stored colour resource, which is the center colour unless
        // setBaseBackgroundColor changed it.
        rootLayout.setBackgroundColor(context.resources.getColor(currentBackgroundColor))

        // Off the center page only the left button is shown, so a call made while the right page
        // is current still shows the left button.
        if (viewPager.currentItem == centerPage) {
            actionLeft.visibility = View.GONE
            actionRight.visibility = View.GONE
            actionCenter.visibility = View.VISIBLE
        } else {
            actionLeft.visibility = View.VISIBLE
            actionRight.visibility = View.GONE
            actionCenter.visibility = View.GONE
        }
    }

    /**
     * 设置背景颜色
     *
     * @param colorResId
     */
    @Suppress("DEPRECATION")
    fun setBaseBackgroundColor(colorResId: Int) {
        // Changes the start point of every later background blend in updateBackground, not just
        // the current colour.
        currentBackgroundColor = colorResId
        rootLayout.setBackgroundColor(context.resources.getColor(colorResId))
    }

    fun setActionEnabled(enabled: Boolean) {
        // A disabled view does not deliver clicks, so this also stops the top-button event in
        // onClick.
        actionCenter.isEnabled = enabled
    }

    /**
     * 设置是否隐藏上方中间按钮和头像图标
     */
    fun setActionIconHidden(hide: Boolean) {
        // The flag also governs later swipes; actionCenter is changed here only on the center
        // page, while the profile icon is toggled on every page.
        actionIconHidden = hide
        if (viewPager.currentItem == centerPage) {
            actionCenter.visibility = if (hide) View.GONE else View.VISIBLE
        }

        rootLayout.findViewById<ImageView>(ResourceIds.ViewIds.main_action_icon).visibility =
                if (!hide) View.VISIBLE else View.GONE
    }

    /**
     * 底部中间数目
     *
     * @param number
     */
    fun setBottomCenterCount(number: Int) {
        // Shown as plain digits with no cap or formatting.
        bottomCenterText.text = number.toString()
    }

    // 刷新左侧红点上的未读数
    fun refreshUnreadBadge() {
        // Zero hides the badge; any other value, negative included, is shown as its number.
        val unreadCount = LikeDataStore.countUnread()
        if (unreadCount == 0) {
            rootLayout.findViewById<TextView>(ResourceIds.ViewIds.ivMainBottomLeftRedPoint).visibility =
                    View.GONE
        } else {
            rootLayout.findViewById<TextView>(ResourceIds.ViewIds.ivMainBottomLeftRedPoint).visibility =
                    View.VISIBLE
            rootLayout.findViewById<TextView>(ResourceIds.ViewIds.ivMainBottomLeftRedPoint).text =
                    unreadCount.toString()
        }
    }


    /**
     * Receives clicks only from the four top views registered in init; bottom tabs use their own
     * listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.main_action_center -> {
                // 发送顶部按钮点击事件
                ServiceHolder.getInstance().post(TopBtnClickEvent(TopBtnClickEvent.getType()))
            }

            R.id.main_action_icon -> {
                StatAgent.trackEvent("main_top_profile_icon")
                //跳转到个人界面
                Router.toMyProfile(context)
            }

            R.id.main_action_left -> {
                // Clears the level set by loadFriendStatus before leaving, so the badge is gone
                // when the user returns.
                actionLeft.setImageLevel(0)
                StatAgent.trackEvent("main_top_add_friend")
                Router.toAddFriend(context)
            }

            R.id.main_action_right -> {
                StatAgent.trackEvent("main_top_friend_manager")
                //管理好友
                Router.toFriendManager(context)
            }
        }
    }
}

/*
 * Hosts the main screen: a three-page pager of message, play and timeline tabs above a bottom bar,
 * with the top action bar pushed below the status bar. Subscribed events about background color,
 * gem count, center-button state, cooldown, new friends and new messages are all forwarded to the
 * bottom bar. The activity registers with ServiceHolder.instance only between onResume and
 * onPause. For that reason, onResume re-reads the unread badge and the stored gem count so the bar
 * catches up on anything missed while paused.
 */
package com.melvenex.beldaro

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.squareup.otto.Subscribe
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.ui.MessageTabFragment
import com.melvenex.beldaro.ui.PlayTabFragment
import com.melvenex.beldaro.ui.TimelineFragment
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.widget.MainBottomBar
import com.beldaro.melvenex.common.db.model.LikeConversation
import com.beldaro.melvenex.common.db.model.LikeMessage
import com.beldaro.melvenex.common.event.CdStateEvent
import com.beldaro.melvenex.common.event.CenterBgChangeEvent
import com.beldaro.melvenex.common.event.CenterBtnEnableEvent
import com.beldaro.melvenex.common.event.DiamondChangeEvent
import com.beldaro.melvenex.common.event.NewFriendEvent
import com.beldaro.melvenex.common.holder.ServiceHolder
import com.beldaro.melvenex.common.prefs.PrefsHelper

class MainActivity : AppCompatActivity() {
    private lateinit var mViewPager: ViewPager
    private lateinit var mBottomWrapper: MainBottomBar
    private lateinit var mMainPageAdapter: MainPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this).init()

        setContentView(R.layout.activity_main)
        findViewById<RelativeLayout>(R.id.main_action_bar).apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // Offsets the action bar by the status bar height, since ImmersionBar was initialised
            // for this activity above.
            val statusHeight = ImmersionBar.getStatusBarHeight(this@MainActivity)
            params.topMargin = statusHeight
        }

        mViewPager = findViewById<ViewPager>(R.id.main_viewpager).apply {
            // With only three pages, a limit of 4 keeps every tab's page loaded once created
            // rather than torn down when it is off screen.
            offscreenPageLimit = 4
        }


        mMainPageAdapter = MainPagerAdapter(supportFragmentManager)
        mViewPager.adapter = mMainPageAdapter

        mBottomWrapper = MainBottomBar(this)

        showFirstRunGuide()
    }

    private fun showFirstRunGuide() {
        // The flag defaults to false, so the guide opens on the first launch only; it is set to
        // true right after routing so later launches skip it.
        if (!PrefsHelper.getPreference(this@MainActivity, "first_in_mian_show_guide", false)) {
            Router.toMessageGuide(this@MainActivity)
            PrefsHelper.putPreference(this@MainActivity, "first_in_mian_show_guide", true)
        }
    }

    //背景色切换
    @Subscribe
    fun centerColorChange(color: CenterBgChangeEvent){
        mBottomWrapper.setBaseBackgroundColor(color.color)
    }

    @Subscribe
    fun centerDiamondChange(diamond: DiamondChangeEvent){
        mBottomWrapper.setBottomCenterCount(diamond.gems)
    }

    @Subscribe
    fun mainCenterBtnEnable(btnEnable: CenterBtnEnableEvent){
        mBottomWrapper.setActionEnabled(btnEnable.isEnable)
    }


    @Subscribe
    fun newFriendMessage(newFriend: NewFriendEvent){
        mBottomWrapper.loadFriendStatus()
    }

    @Subscribe
    fun onNewImMessage(likeMessage: LikeConversation) {
        mBottomWrapper.refreshUnreadBadge()
    }

    @Subscribe
    fun onNewSDKMessage(likeMessage: LikeMessage) {
        mBottomWrapper.refreshUnreadBadge()
    }


    override fun onPause() {
        super.onPause()
        // Unregistering here means the subscribe methods only run while the activity is resumed.
        ServiceHolder.instance.unregister(this)
        Analytics.onPagePause(this)
    }

    override fun onResume() {
        super.onResume()
        ServiceHolder.instance.register(this)
        Analytics.onPageResume(this)
        // Refreshes state that may have changed while unregistered; the stored gem count (0 if
        // absent) is pushed through the same handler the event would use.
        mBottomWrapper.refreshUnreadBadge()
        centerDiamondChange(DiamondChangeEvent(PrefsHelper.getPreference(this, "user_gems", 0)))
    }

    @Subscribe
    fun playCdingChange(cd: CdStateEvent) {
        mBottomWrapper.setActionIconHidden(cd.isCd)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the play tab receives activity results, and only once the adapter has recorded it;
        // otherwise the result stops here.
        mMainPageAdapter.getCurrentFragment()?.let { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }


    /**
     * Builds each tab fragment by position and keeps a reference to the play tab so the activity
     * can forward activity results to it.
     */
    class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private var currentFragment: PlayTabFragment? = null

        fun getCurrentFragment(): PlayTabFragment? {
            return currentFragment
        }

        override fun getCount() = 3

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> MessageTabFragment()
                1 -> PlayTabFragment().apply {
                    // Set when this adapter creates position 1, and by instantiateItem when the
                    // fragment manager restores it; getCurrentFragment returns null until then.
                    currentFragment = this
                }
                2 -> TimelineFragment()
                else -> Fragment()
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (fragment is PlayTabFragment) currentFragment = fragment
            return fragment
        }
    }
}

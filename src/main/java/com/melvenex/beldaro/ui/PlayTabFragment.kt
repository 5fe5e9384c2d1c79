/*
 * Shows either the play cards or a cooldown panel with a countdown, depending on the state the
 * server reports. loadPlayState fetches the questions, switches between the two panels, and
 * publishes the gem count on the event bus and in preferences. A waiting state is handed to
 * onPlayDoneCding, which runs a CountdownTimer whose ticks redraw the remaining time and whose
 * finish reloads the state. The cooldown can be skipped by spending gems or through the invite
 * flow, both ending in a redeem request followed by a reload.
 */
package com.melvenex.beldaro.ui

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.squareup.otto.Subscribe
import com.melvenex.beldaro.R
import com.melvenex.beldaro.bean.QuestionsModel
import com.melvenex.beldaro.bean.SimpleRequestModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.CountdownTimer
import com.melvenex.beldaro.util.LoadingDialog
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.util.ScreenUtil
import com.melvenex.beldaro.widget.PlayCardSwitcher
import com.beldaro.melvenex.common.holder.ServiceHolder
import com.beldaro.melvenex.common.event.CdStateEvent
import com.beldaro.melvenex.common.event.DiamondChangeEvent
import com.beldaro.melvenex.common.event.PlayCdEvent
import com.beldaro.melvenex.common.prefs.PrefsHelper

class PlayTabFragment : BaseFragment(), View.OnClickListener {

    private lateinit var playCardSwitcher: PlayCardSwitcher
    private lateinit var cdWaitingLayout: LinearLayout
    private lateinit var cdTimerText: TextView
    private lateinit var invitationButton: LinearLayout
    private lateinit var consumptionButton: LinearLayout

    /**
     * The single countdown in use, if any; replaced in onPlayDoneCding after stopping the old one,
     * and stopped when the view is destroyed.
     */
    private var cdTimer: CountdownTimer? = null

    override fun getPageName(): String
        = "TAB_游戏"

    /**
     * Does nothing without an attached activity. On success the gem count is broadcast and stored
     * whichever panel is shown; on error only the dialog is dismissed and the exception logged, so
     * the panels keep their previous state.
     */
    private fun loadPlayState() {
        if (activity != null) {
            progressDialog!!.show(activity)
            ApiClient.fetchQuestions(object : HttpCallback<QuestionsModel>() {
                override fun onNext(data: QuestionsModel) {
                    progressDialog!!.dismiss()
                    if (data.status == QuestionsModel.STATE_WATING_CD) {
                        cdWaitingLayout!!.visibility = View.VISIBLE
                        playCardSwitcher!!.visibility = View.GONE
                        onPlayDoneCding(PlayCdEvent(data.cdseconds))
                    } else {
                        cdWaitingLayout!!.visibility = View.GONE
                        playCardSwitcher!!.visibility = View.VISIBLE
                        // Announces on the bus that no cooldown is active.
                        ServiceHolder.instance.post(CdStateEvent(false))
                        playCardSwitcher!!.setPlayGameItem(data)
                    }
                    ServiceHolder.instance.post(DiamondChangeEvent(data.gems))
                    PrefsHelper.putPreference(activity, "user_gems", data.gems)
                }

                override fun onError(exception: HttpException) {
                    super.onError(exception)
                    progressDialog!!.dismiss()
                    Log.i("jdoe", "exception : $exception")
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result code 2 for request 1 takes the invite path of requestCdSkip; other results are
        // ignored.
        if (requestCode == 1) {
            when (resultCode) {
                2 -> {
                    Analytics.trackEvent("play_cd_use_invite_friend")
                    requestCdSkip(false)
                }
                else -> {
                }

            }
        }
    }

    /**
     * byGems only chooses the analytics event names and toast text; the same redeem call is made
     * either way. Success shows a toast and reloads the play state; an error toasts and records
     * its message only when it has one.
     */
    fun requestCdSkip(byGems: Boolean) {
        progressDialog!!.show(activity)
        ApiClient.redeem(object : HttpCallback<SimpleRequestModel>() {
            override fun onNext(data: SimpleRequestModel) {
                if (byGems) {
                    Analytics.trackEvent("play_cd_use_gems_success")
                    Toast.makeText(activity, getString(R.string.redeem_success), Toast.LENGTH_SHORT).show()
                } else {
                    Analytics.trackEvent("play_cd_use_invite_friend_success")
                    Toast.makeText(activity, getString(R.string.invite_success), Toast.LENGTH_SHORT).show()
                }
                progressDialog!!.dismiss()
                loadPlayState()
            }

            override fun onError(exception: HttpException) {
                progressDialog!!.dismiss()
                if (exception.msg != null) {
                    Toast.makeText(activity, exception.msg, Toast.LENGTH_SHORT).show()
                    if (byGems) {
                        Analytics.trackEvent("play_cd_use_gems_error", exception.msg!!)
                    } else {
                        Analytics.trackEvent("play_cd_use_invite_friend_error", exception.msg!!)
                    }
                }
            }
        })
    }

    /**
     * Formats as minutes and zero-padded seconds, e.g. 671 gives "11分 11秒", then sets both numbers
     * in a 32dp absolute size. The seconds are searched for after the minutes so that, as here,
     * identical digits do not put both spans on the minutes.
     */
    fun showCdTime(seconds: Int) {
        val min = (seconds / 60).toString()
        var sec = (seconds % 60).toString()
        if (sec.length == 1) sec = "0$sec"
        val formattedText = min + "分 " + sec + "秒"
        val smallSize = ScreenUtil.dpToPx(activity, 32f)
        val spanText = SpannableString(formattedText)
        val minStart = spanText.indexOf(min)
        val secStart = spanText.indexOf(sec, minStart + min.length)
        val minEnd = minStart + min.length
        val secEnd = secStart + sec.length
        spanText.setSpan(AbsoluteSizeSpan(smallSize), minStart, minEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(AbsoluteSizeSpan(smallSize), secStart, secEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        cdTimerText!!.text = spanText
    }

    /**
     * The invite button only opens the invite screen; the gems button redeems right away.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.play_waiting_invitation -> {
                Analytics.trackEvent("play_cd_invite_friend_btn")
                Router.toInvite(activity)

            }

            R.id.play_waiting_consumption -> {
                Analytics.trackEvent("play_cd_use_gems")
                requestCdSkip(true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fag_main_center, container, false)
        playCardSwitcher = v.findViewById(R.id.play_switcher)
        cdWaitingLayout = v.findViewById(R.id.play_cd_wating)
        cdTimerText = v.findViewById(R.id.play_waiting_time)
        invitationButton = v.findViewById(R.id.play_waiting_invitation)
        consumptionButton = v.findViewById(R.id.play_waiting_consumption)
        invitationButton.setOnClickListener(this)
        consumptionButton.setOnClickListener(this)
        progressDialog = LoadingDialog()
        val viewTitlePerch = v.findViewById<View>(R.id.title_perch2)
        val params = viewTitlePerch.layoutParams as ViewGroup.MarginLayoutParams
        // Top margin comes from a stored status-bar height, 0 if none has been saved.
        params.topMargin = PrefsHelper.getPreference(context, "state_bar_height", 0) as Int
        // Runs after all lookups because its callback writes to these lateinit views.
        loadPlayState()
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so no more ticks or finish reloads come after the view is gone.
        cdTimer?.stop()
    }

    override fun onPause() {
        super.onPause()
        // The bus is registered only between onResume and onPause, so @Subscribe handlers never run while
        // paused.
        ServiceHolder.instance.unregister(this)
        playCardSwitcher!!.unregister()
    }

    @Subscribe
    fun onPlayDoneCding(cdEvent: PlayCdEvent) {
        val cdLength = cdEvent.cdLength
        if (cdLength > 0) {
            playCardSwitcher!!.visibility = View.GONE
            cdWaitingLayout!!.visibility = View.VISIBLE
            if (cdTimer != null) cdTimer!!.stop()
            cdTimer = CountdownTimer(cdLength)
            cdTimer!!.setListener(object : CountdownTimer.CountdownListener {
                override fun onFinish() {
                    Analytics.trackEvent("main_play_over_cd_done")
                    // Reloads from the server rather than switching panels locally, so the shown
                    // state follows the server's answer.
                    loadPlayState()
                }

                override fun onTick(secondsLeft: Int) {
                    showCdTime(secondsLeft)
                }
            })
            ServiceHolder.instance.post(CdStateEvent(true))
            showCdTime(cdLength)
            cdTimer!!.start()
        } else {
            playCardSwitcher!!.visibility = View.VISIBLE
            cdWaitingLayout!!.visibility = View.GONE
            if (cdTimer != null) cdTimer!!.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        ServiceHolder.instance.register(this)
        playCardSwitcher!!.register()
    }
}

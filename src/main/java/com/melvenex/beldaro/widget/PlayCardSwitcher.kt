/*
 * Runs a card-by-card quiz in which each card asks one question and offers up to four people as
 * choices. setPlayGameItem must run first: it stores the QuestionsModel that every other method
 * reads and binds the visible card. A tap on a choice, a skip or a change of choices fills the
 * shared AnswerModel and posts it through ApiClient; the server reply decides whether showNext
 * flips to the other card or the game ends with a PlayCdEvent. Background colours and button state
 * reach the rest of the screen as events on the ServiceHolder bus, and register() must run before
 * the top-button event is handled.
 */
package com.melvenex.beldaro.widget

import android.animation.ValueAnimator
import android.content.Context
import android.support.animation.SpringAnimation
import android.support.animation.SpringForce
import android.support.annotation.Keep
import android.support.text.emoji.widget.EmojiAppCompatTextView
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import com.airbnb.lottie.LottieAnimationView
import com.squareup.otto.Subscribe
import com.melvenex.beldaro.R
import com.melvenex.beldaro.analytics.StatAgent
import com.melvenex.beldaro.bean.AnswerModel
import com.melvenex.beldaro.bean.AnswerResponse
import com.melvenex.beldaro.bean.QuestionsModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.ui.dialog.ConfirmDialog
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.EmojiUtil
import com.melvenex.beldaro.util.LoadingDialog
import com.beldaro.melvenex.common.holder.ServiceHolder
import com.beldaro.melvenex.common.event.CenterBgChangeEvent
import com.beldaro.melvenex.common.event.CenterBtnEnableEvent
import com.beldaro.melvenex.common.event.PlayCdEvent
import com.beldaro.melvenex.common.event.TopBtnClickEvent
import com.beldaro.melvenex.common.prefs.PrefsHelper
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Keeps two inflated cards and alternates between them, so each showNext rebinds the card that is
 * currently off screen.
 */
class PlayCardSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewSwitcher(context, attrs), View.OnClickListener {


    /**
     * lateinit, so any method other than getCurrentQuestionToAnswer throws if it runs before
     * setPlayGameItem.
     */
    private lateinit var questions: QuestionsModel
    /**
     * Built fresh by bindQuestion for each question and filled in by changeChoices, submitAnswer
     * and skip before it is posted.
     */
    private var currentAnswer: AnswerModel? = null
    /**
     * Index into questions.questions of the card on screen; showNext advances it by one.
     */
    private var currentPosition = 0
    val currentGamePosition: Int
        get() = currentPosition
    /**
     * Which entry of the current question's choicesGroup is shown in the four slots; bindQuestion
     * resets it to 0.
     */
    private var currentAnswerGroupIndex = 0
    /**
     * The number of slots, and the exact group size hasNextGroup requires before it offers a
     * change.
     */
    private val choiceCount = 4
    /**
     * Colour resource ids, not colour values; showNext resolves them through getColor.
     */
    val cardBgColors = intArrayOf(
            R.color.play_card_switch_color0,
            R.color.play_card_switch_color1,
            R.color.play_card_switch_color2,
            R.color.play_card_switch_color3,
            R.color.play_card_switch_color4,
            R.color.play_card_switch_color5,
            R.color.play_card_switch_color6,
            R.color.play_card_switch_color7,
            R.color.play_card_switch_color8,
            R.color.play_card_switch_color9,
            R.color.play_card_switch_color10,
            R.color.play_card_switch_color11,
            R.color.play_card_switch_color12
    )
    /**
     * Set by register and cleared by unregister; onCenterTopBtnClick ignores events while it is
     * false.
     */
    private var registered: Boolean = false
    var random = Random()
    /**
     * A resource id as well; it starts outside the card palette, so the first random pick is never
     * rejected as a repeat.
     */
    private var currentBgColor = R.color.main_background_color
    private val doneBgColor = R.color.play_card_done_color

    /**
     * The switcher calls this once for each of its two children, so both cards get the same
     * full-size layout.
     */
    private val viewFactory = ViewSwitcher.ViewFactory {
        val cardView = LayoutInflater.from(this@PlayCardSwitcher.context)
                .inflate(R.layout.play_item_layout, null, false)
        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        cardView.layoutParams = layoutParams

        val titleParams = (cardView.findViewById<View>(R.id.viewTitlePerch).layoutParams as ViewGroup.MarginLayoutParams)
        // Pushes the title down by the stored status-bar height; a missing preference gives a
        // margin of 0.
        titleParams.topMargin = PrefsHelper.getPreference(this@PlayCardSwitcher.context, "state_bar_height", 0)
        cardView
    }
    /**
     * Resolved once, because the in-animation listener clears every arriving card to this value.
     */
    private var transparentColor = resources.getColor(android.R.color.transparent)
    private val loadingDialog: LoadingDialog

    /**
     * The animations, dialog and factory are set up before any question is bound; setFactory
     * builds both cards right away.
     */
    init {
        setAnimateFirstView(true)
        val out = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_top)
        val `in` = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
        `in`.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            // The card keeps an opaque colour while it slides in. Once it lands, it turns
            // transparent and the same colour is sent out as an event, so the screen behind now
            // carries the colour.
            override fun onAnimationEnd(animation: Animation) {
                android.util.Log.i("zyang", "onAnimationEnd")
                currentView.setBackgroundColor(transparentColor)
                ServiceHolder.getInstance().post(CenterBgChangeEvent(currentBgColor))

            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        setOutAnimation(out)
        setInAnimation(`in`)
        loadingDialog = LoadingDialog()
        setFactory(viewFactory)
    }

    /**
     * Trims and then cuts to eight characters plus an ellipsis; for example "  Alexandra " becomes
     * "Alexandr…", and "Bob" stays "Bob".
     */
    private fun abbreviate(name: String): String {
        val s = name.trim()
        if (s.length > 8) {
            return s.substring(0, 8) + "\u2026"
        }
        return name.trim()
    }

    /**
     * Fills one card for the question at position and resets the answer state for it. A null list
     * or an out-of-range position leaves both the view and currentAnswer as they were.
     */
    private fun bindQuestion(view: View, position: Int) {
        if (questions.questions != null) {
            if (questions.questions.size > position) {
                val questionsData = questions.questions[position]
                // Progress is 1-based, so position 2 of 10 questions reads "3/10".
                view.findViewById<TextView>(R.id.tvPlayItemProgress).text = ((position + 1).toString() + "/" + questions.questions.size)
                view.findViewById<TextView>(R.id.tvPlayItemTitle).text = questionsData.title
                view.findViewById<TextView>(R.id.tvPlayItemChange).text = context.getString(R.string.txt_change)
                val titleEmoji = view.findViewById<TextView>(R.id.tvPlayItemEmoji)
                EmojiUtil.setEmojiText(titleEmoji, questionsData.emoji)

                if (!TextUtils.isEmpty(questionsData.from)) {
                    view.findViewById<TextView>(R.id.tvPlayItemFromUser).text = questionsData.from
                    view.findViewById<TextView>(R.id.tvPlayItemFromUser).visibility = View.VISIBLE
                } else {
                    view.findViewById<TextView>(R.id.tvPlayItemFromUser).visibility = View.INVISIBLE
                }

                view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem0).setOnClickListener(this)
                view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem1).setOnClickListener(this)
                view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem2).setOnClickListener(this)
                view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem3).setOnClickListener(this)
                view.findViewById<TextView>(R.id.tvPlayItemJumpNext).setOnClickListener(this)

                // All four pick animations are hidden because the card view is reused from a
                // question that was already answered.
                view.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim0).visibility = View.GONE
                view.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim1).visibility = View.GONE
                view.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim2).visibility = View.GONE
                view.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim3).visibility = View.GONE

                // Restores the change/skip row and hides the next-page hint that NextHintRunnable
                // may have shown on this card before.
                view.findViewById<RelativeLayout>(R.id.layoutPlayItemChangeNext).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvPlayItemClickNextPage).visibility = View.GONE

                val choicesGroups = questionsData.choicesGroup
                // The first group is required: choicesGroup must be non-null and non-empty, or
                // this line throws.
                val group = choicesGroups!![0]
                // Slots the group does not fill are left empty, without a choice to tap.
                for (id in intArrayOf(R.id.tvPlayQuestionItem0, R.id.tvPlayQuestionItem1, R.id.tvPlayQuestionItem2, R.id.tvPlayQuestionItem3)) {
                    view.findViewById<EmojiAppCompatTextView>(id).text = ""
                    view.findViewById<EmojiAppCompatTextView>(id).tag = null
                }
                // Entries past the fourth have no slot and are ignored; each slot's tag holds the
                // choice object that onClick later reads.
                for (i in 0 until group.size) {
                    when (i) {
                        0 -> {
                            view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem0).text = abbreviate(group[i].name)
                            view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem0).tag = group[i]
                        }
                        1 -> {
                            view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem1).text = abbreviate(group[i].name)
                            view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem1).tag = group[i]
                        }
                        2 -> {
                            view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem2).text = abbreviate(group[i].name)
                            view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem2).tag = group[i]
                        }
                        3 -> {
                            view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem3).text = abbreviate(group[i].name)
                            view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem3).tag = group[i]
                        }
                    }
                }
                // The change button is live only if a following group exists with exactly four
                // choices.
                if (hasNextGroup(position, 0)) {
                    view.findViewById<TextView>(R.id.tvPlayItemChange).isEnabled = true
                    view.findViewById<TextView>(R.id.tvPlayItemChange).setOnClickListener(this)
                } else {
                    view.findViewById<TextView>(R.id.tvPlayItemChange).isEnabled = false
                    view.findViewById<TextView>(R.id.tvPlayItemChange).setOnClickListener(null)
                }
                currentAnswerGroupIndex = 0
                // A new answer for this question's qid replaces the last one, so uids gathered on
                // the previous card are not carried over.
                currentAnswer = AnswerModel(questionsData.qid)
                ServiceHolder.getInstance().post(CenterBtnEnableEvent(true))
            }
        }
    }

    /**
     * Drives the Lottie view's progress from 0 to 1 over two seconds instead of letting it play on
     * its own clock.
     */
    private fun startProgressAnimation(view: LottieAnimationView) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 2000
        animator.addUpdateListener(ProgressUpdateListener(view))
        animator.start()
    }

    /**
     * True from the moment an answer is sent until the server replies either way; onClick ignores
     * choice taps while it is set.
     */
    private var answering = false
    /**
     * Sends the pick to the server. Every uid in the shown group is recorded as offered, and the
     * tapped one is recorded as winner.
     */
    private fun submitAnswer(choiceData: QuestionsModel.ChoicesGroup) {
        // Without a bound question there is nothing to send, and answering is left unchanged.
        if (currentAnswer == null) return
        answering = true

        for (choice in getCurrentQuestionToAnswer()) {
            currentAnswer!!.addAnswersUid(choice.uid)
        }
        currentAnswer!!.winner = choiceData.uid

        StatAgent.trackEvent("main_play_select_friend")

        android.util.Log.i("zyang", "mCurrentQuestingPosition ： " + currentPosition)
        android.util.Log.i("zyang", "question_count ： " + questions.groupNum)

        ApiClient.postAnswer(currentAnswer!!, object : HttpCallback<AnswerResponse>() {
            override fun onNext(data: AnswerResponse) {
                // When the reply says finished, the game ends after a delay. Otherwise an overlay
                // covers the card, and tapping it advances to the next card through onClick.
                if (data.finished) {
                    finishGame(true, data.cdseconds)
                } else {
                    currentView!!.findViewById<View>(R.id.viewAnswerDoneLayout).visibility = View.VISIBLE
                    currentView!!.findViewById<View>(R.id.viewAnswerDoneLayout).setOnClickListener(this@PlayCardSwitcher)
                }
                answering = false
            }

            override fun onError(e: HttpException) {
                answering = false
            }
        })
    }

    /**
     * For example, with group sizes [4, 4, 3], groupIndex 0 gives true and groupIndex 1 gives
     * false, because the third group has only 3 entries. position must be a valid index.
     */
    fun hasNextGroup(position: Int, groupIndex: Int): Boolean {
        val questionsData = questions.questions[position]
        return questionsData.choicesGroup.size > groupIndex + 1 && questionsData.choicesGroup[groupIndex + 1].size == choiceCount
    }

    /**
     * Subscribes this view to the bus so that onCenterTopBtnClick receives TopBtnClickEvent.
     */
    fun register() {
        ServiceHolder.getInstance().register(this)
        registered = true
    }

    fun unregister() {
        ServiceHolder.getInstance().unregister(this)
        registered = false
    }

    /**
     * Posts the current question as skipped, with every uid of the shown group marked as offered.
     * It needs a bound question, since currentAnswer is dereferenced without a check.
     */
    fun skip() {
        StatAgent.trackEvent("main_play_skip_btn")
        for (choice in getCurrentQuestionToAnswer()) {
            currentAnswer!!.addAnswersUid(choice.uid)
        }
        currentAnswer!!.skip = true
        // The loading dialog stays up until the server replies and is dismissed on both success
        // and error.
        loadingDialog.show(context)
        ApiClient.postAnswer(currentAnswer!!, object : HttpCallback<AnswerResponse>() {
            override fun onNext(data: AnswerResponse) {
                loadingDialog.dismiss()
                if (!data.finished) {
                    // Not finished means there are more cards, so the switcher flips to the next
                    // question.
                    showNext()
                } else {
                    finishGame(false, data.cdseconds)
                }
            }

            override fun onError(e: HttpException) {
                super.onError(e)
                loadingDialog.dismiss()
            }
        })
    }

    /**
     * check is true after a real answer. In that case the game-over event waits one second on the
     * main thread, so the pick animation has time to show. A skip posts it at once.
     */
    fun finishGame(check: Boolean, finishSeconds: Int) {
        if (check) {
            Observable.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(GameOverCallback(finishSeconds))
        } else {
            StatAgent.trackEvent("main_play_game_over")
            ServiceHolder.getInstance().post(PlayCdEvent(finishSeconds))
        }
    }

    /**
     * Marks every person in the shown group as shuffled past, then puts the next group into the
     * four slots.
     */
    private fun changeChoices() {
        StatAgent.trackEvent("main_play_friend_change")

        val changeGroupIndex = currentAnswerGroupIndex
        val questionData = questions.questions[currentPosition]
        val oldGroup = questionData.choicesGroup[changeGroupIndex]
        for (choice in oldGroup) {
            currentAnswer!!.addShuffled(choice.uid)
        }

        val nextGroupIndex = changeGroupIndex + 1
        // Slots are overwritten rather than cleared. The button that leads here is enabled only
        // when the next group has exactly choiceCount entries.
        if (questionData.choicesGroup.size > nextGroupIndex) {
            val nextGroup = questionData.choicesGroup[nextGroupIndex]
            val view = currentView
            for (i in 0 until nextGroup.size) {
                when (i) {
                    0 -> {
                        view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem0).text = abbreviate(nextGroup[i].name)
                        view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem0).tag = nextGroup[i]
                    }
                    1 -> {
                        view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem1).text = abbreviate(nextGroup[i].name)
                        view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem1).tag = nextGroup[i]
                    }
                    2 -> {
                        view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem2).text = abbreviate(nextGroup[i].name)
                        view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem2).tag = nextGroup[i]
                    }
                    3 -> {
                        view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem3).text = abbreviate(nextGroup[i].name)
                        view.findViewById<EmojiAppCompatTextView>(R.id.tvPlayQuestionItem3).tag = nextGroup[i]
                    }
                }
            }
            // Looks one group further ahead, so the button turns off once no full group follows
            // the one now shown.
            view.findViewById<TextView>(R.id.tvPlayItemChange).isEnabled = hasNextGroup(currentPosition, nextGroupIndex)
            currentAnswerGroupIndex = nextGroupIndex
        }
    }

    /**
     * Handles choice taps, change, skip and the answered overlay for whichever card is current.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.tvPlayQuestionItem0, R.id.tvPlayQuestionItem1, R.id.tvPlayQuestionItem2, R.id.tvPlayQuestionItem3 -> {
                // A blank slot has a null tag, so it does nothing. A second tap while a reply is
                // pending is ignored because of answering.
                if (!answering && view.tag != null && view.tag is QuestionsModel.ChoicesGroup) {
                    val choice = view.tag as QuestionsModel.ChoicesGroup
                    // The answer is sent first, and then the chosen slot shows its animation while
                    // the change/skip row is hidden.
                    submitAnswer(choice)
                    val currentView = currentView
                    when (view.id) {
                        R.id.tvPlayQuestionItem0 -> {
                            currentView.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim0).visibility = View.VISIBLE
                            currentView.findViewById<RelativeLayout>(R.id.layoutPlayItemChangeNext).visibility = View.GONE
                            // NextHintRunnable records the position at tap time, so the hint is
                            // dropped if the card has already moved on when it fires.
                            currentView.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim0).postDelayed(NextHintRunnable(currentPosition), 1000)
                            startProgressAnimation(currentView.findViewById(R.id.tvPlayQuestionAnim0))
                        }
                        R.id.tvPlayQuestionItem1 -> {
                            currentView.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim1).visibility = View.VISIBLE
                            currentView.findViewById<RelativeLayout>(R.id.layoutPlayItemChangeNext).visibility = View.GONE
                            currentView.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim0).postDelayed(NextHintRunnable(currentPosition), 1000)
                            startProgressAnimation(currentView.findViewById(R.id.tvPlayQuestionAnim1))
                        }
                        R.id.tvPlayQuestionItem2 -> {
                            currentView.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim2).visibility = View.VISIBLE
                            currentView.findViewById<RelativeLayout>(R.id.layoutPlayItemChangeNext).visibility = View.GONE
                            currentView.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim0).postDelayed(NextHintRunnable(currentPosition), 1000)
                            startProgressAnimation(currentView.findViewById(R.id.tvPlayQuestionAnim2))
                        }
                        R.id.tvPlayQuestionItem3 -> {
                            currentView.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim3).visibility = View.VISIBLE
                            currentView.findViewById<RelativeLayout>(R.id.layoutPlayItemChangeNext).visibility = View.GONE
                            currentView.findViewById<LottieAnimationView>(R.id.tvPlayQuestionAnim0).postDelayed(NextHintRunnable(currentPosition), 1000)
                            startProgressAnimation(currentView.findViewById(R.id.tvPlayQuestionAnim3))
                        }
                    }

                }
            }
            R.id.tvPlayItemChange -> changeChoices()
            R.id.tvPlayItemJumpNext -> skip()
            // The overlay is hidden before the flip, so the card does not carry it when this view
            // is reused later.
            R.id.viewAnswerDoneLayout -> {
                Analytics.trackEvent("main_play_mengceng_bg")
                view.visibility = View.GONE
                showNext()
            }
        }
    }

    @Subscribe
    @Keep
    fun onCenterTopBtnClick(btnMessage: TopBtnClickEvent) {
        // Acts only for the centre-top button, only while registered, and only once a question is
        // bound.
        if (currentAnswer != null && btnMessage.btnType == TopBtnClickEvent.ButtonKind.centerTopType && registered) {
            try {
                val questionsData = questions.questions[currentPosition]
                var content: String
                val title = context.getString(R.string.txt_about_the_title)
                // A count of zero gets its own first-answer text; any other count is put into the
                // content string.
                if (questionsData.answerTotal == 0) {
                    content = context.getString(R.string.txt_about_the_title_first)
                } else {
                    content = context.getString(R.string.txt_about_the_title_content, questionsData.answerTotal.toString())
                }
                val okBtn = context.getString(R.string.txt_about_the_title_ok)
                val cancelBtn = ""

                val confirm = ConfirmDialog.factory.newInstance(title, content, okBtn, cancelBtn)
                // Needs the view's context to be a FragmentActivity. Any exception here, including
                // a failed cast, is swallowed and no dialog appears.
                confirm.show((context as FragmentActivity).supportFragmentManager, "permission_request")

                Analytics.trackEvent("main_answer_people_dialog_show")
            } catch (ex: Exception) {
            }
        }
    }


    /**
     * Entry point. The game may resume partway, because it starts at questions.index rather than
     * 0.
     */
    fun setPlayGameItem(questions: QuestionsModel) {
        this.questions = questions
        currentPosition = questions.index
        val view = currentView
        bindQuestion(view, currentPosition)
    }

    /**
     * Returns the shown group, or an empty list when the index is out of range or questions is
     * still unset, so callers add no uids in that case.
     */
    private fun getCurrentQuestionToAnswer(): ArrayList<QuestionsModel.ChoicesGroup> {
        return try {
            questions.questions[currentPosition].choicesGroup[currentAnswerGroupIndex]
        } catch (e: Exception) {
            return ArrayList()
        }
    }


    /**
     * Colours both cards before the flip: the outgoing card keeps the current colour and the
     * incoming card gets the next one. The in-animation listener then hands that colour to the
     * screen.
     */
    override fun showNext() {

        val nextColor = getNextBgColor()
        currentView.setBackgroundColor(context.resources.getColor(currentBgColor))
        // The child not displayed (getNextView on a phone), also on a host that counts it apart.
        val incoming = getChildAt(1 - displayedChild)
        incoming.setBackgroundColor(context.resources.getColor(nextColor))
        Log.i("zyang", "currentBgColor : " + currentBgColor + " ,nextColor : " + nextColor)
        currentBgColor = nextColor

        // The position goes up before binding, so the hidden card gets the following question. It
        // is bound before super.showNext, so currentView points at the new card as soon as the
        // flip starts.
        bindQuestion(incoming, ++currentPosition)
        super.showNext()
    }

    /**
     * Called before showNext increments the position. With groupNum 10 and currentPosition 8, the
     * card coming in is index 9, the last one, so it gets the done colour.
     */
    private fun getNextBgColor(): Int {
        if (currentPosition == questions.groupNum - 2) {
            return doneBgColor
        }
        // Draws from the 13 palette entries and draws again on a repeat, so two cards in a row
        // never share a colour.
        val nextBgIndex = random.nextInt(cardBgColors.size)
        Log.i("zyang", "nextBgIndex $nextBgIndex")
        val color = cardBgColors[nextBgIndex]
        if(color==currentBgColor){
            return getNextBgColor()
        }
        return color
    }

    /**
     * Runs on the main thread after the timer in finishGame and ends the game with the countdown
     * seconds from the server.
     */
    private class GameOverCallback(private val seconds: Int) : Action1<Long> {

        override fun call(l: Long?) {
            StatAgent.trackEvent("main_play_game_over")
            ServiceHolder.getInstance().post(PlayCdEvent(seconds))
        }
    }

    /**
     * Shows the "next page" hint on the answered card, but only if that card is still current and
     * is not the last question.
     */
    private inner class NextHintRunnable(private val position: Int) : Runnable {

        override fun run() {
            if (position == currentPosition && currentPosition < questions.groupNum - 1) {
                currentView.findViewById<RelativeLayout>(R.id.layoutPlayItemChangeNext).visibility = View.GONE
                currentView.findViewById<TextView>(R.id.tvPlayItemClickNextPage).visibility = View.VISIBLE
                // Starts the hint 80 pixels below its place; the spring pulls translationY back to
                // 0 with a low-bounce overshoot.
                currentView.findViewById<TextView>(R.id.tvPlayItemClickNextPage).translationY = 80f

                val spring = SpringForce(0f)
                        .setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY)
                        .setStiffness(200f)
                val anim = SpringAnimation(currentView.findViewById<TextView>(R.id.tvPlayItemClickNextPage), SpringAnimation.TRANSLATION_Y)
                anim.setSpring(spring)
                anim.start()
            }
        }
    }

    /**
     * Copies each animated fraction from the ValueAnimator into the Lottie progress, so the
     * animation follows its two-second run.
     */
    private class ProgressUpdateListener(private val view: LottieAnimationView) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // animatedValue is a boxed Float from ofFloat; it passes through its string form
            // before becoming the 0..1 progress.
            view.progress = animation.animatedValue.toString().toFloat()
        }
    }
}

/*
 * Shows one like message and lets the user reply to it. onCreate starts two asynchronous loads
 * keyed by messageId: the local LikeConversation from LikeDataStore and the MessageSingleModel
 * from ApiClient. Each result is stored through its setter and followed by syncConversation, so
 * the local record is updated once both have arrived, in either order. The fetched model fills the
 * title, description, gender icon and answer slots, while the conversation's gender picks the
 * colours. Reply opens the keyboard with an edit bar above it, and Send passes the typed text and
 * the conversation to MessageSender.
 */
package com.melvenex.beldaro.ui.message

import android.os.Bundle
import android.support.text.emoji.widget.EmojiAppCompatTextView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.R
import com.melvenex.beldaro.ResourceIds.ViewIds
import com.melvenex.beldaro.bean.MessageSingleModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.message.MessageSender
import com.melvenex.beldaro.ui.BaseActivity
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.KeyboardUtils
import com.melvenex.beldaro.util.KeyboardVisibilityWatcher
import com.melvenex.beldaro.util.LoadingDialog
import com.beldaro.melvenex.common.db.LikeDataStore
import com.beldaro.melvenex.common.db.model.LikeConversation
import com.beldaro.melvenex.common.time.Logger
import com.beldaro.melvenex.common.time.ResultCallback
import org.litepal.crud.callback.SaveCallback

class LikeMessageActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set directly by the ARouter injector from the "message_id" extra, so it must stay a plain
     * field; it stays empty when no extra was passed, and both loads in onCreate use it as their
     * key.
     */
    @JvmField
    var messageId: String = ""

    /**
     * Null until ApiClient.fetchMessage succeeds; Send and syncConversation both wait for it.
     */
    private var message: MessageSingleModel? = null

    /**
     * Null until LikeDataStore finds a record; also decides the male or female colours of the
     * answer names.
     */
    private var conversation: LikeConversation? = null

    fun setMessage(message: MessageSingleModel) {
        this.message = message
    }

    fun getConversation(): LikeConversation? {
        return conversation
    }

    fun setConversation(conversation: LikeConversation) {
        this.conversation = conversation
    }

    // Copies question and peer details of the loaded message into the local conversation and saves it
    fun syncConversation() {
        // Copied into locals so the null checks smart-cast the mutable properties. Whichever load
        // finishes first finds the other still null and does nothing; the second one performs the
        // sync.
        val message = message
        val conversation = conversation
        if (message != null && conversation != null) {
            // A message without a question keeps the stored question. Throws if it has no peer.
            message.question?.let { conversation.question = it.title }
            // Opening this screen marks the conversation read.
            conversation.isRead = true
            conversation.peerName = message.peer!!.name
            conversation.peer = message.peer!!.uid
            // The save result is only logged; a failed save changes nothing on screen.
            conversation.saveAsync().listen(object : SaveCallback {
                override fun onFinish(success: Boolean) {
                    Logger.logDebug("同步成功 ? $success")
                }
            })
            // Logged right after saveAsync is started, so this may print before the save has
            // finished.
            Logger.logPair("同步消息信息:", conversation)
        }
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            // Tapping the backdrop hides the edit bar and keyboard before closing.
            R.id.layoutLikeMessage -> {
                findViewById<LinearLayout>(ViewIds.layoutLikeMessageEdit).visibility = View.GONE
                KeyboardUtils.hideKeyboard(this, findViewById<EditText>(ViewIds.etLikeMessageEdit))
                finish()
            }
            R.id.tvLikeMessageReply -> {
                Analytics.trackEvent("likemessage_reply_btn")
                // Each tap on Reply attaches a new watcher to the root layout with its own
                // listener.
                KeyboardVisibilityWatcher(findViewById(ViewIds.layoutLikeMessage)).addListener(object : KeyboardVisibilityWatcher.KeyboardVisibilityListener {
                    override fun onKeyboardShown(height: Int) {
                        val layoutParams = findViewById<LinearLayout>(ViewIds.layoutLikeMessageEdit).layoutParams as FrameLayout.LayoutParams
                        // Lifts the edit bar above the keyboard: a keyboard height of 800 with a
                        // navigation bar of 120 gives a bottom margin of 680.
                        val newBottomMargin = height - ImmersionBar.getNavigationBarHeight(this@LikeMessageActivity)
                        // When the margin already matches, the bar is shown at once; otherwise the
                        // new margin and bottom gravity are written into the params first and the
                        // bar appears 50 ms later.
                        if (layoutParams.bottomMargin == newBottomMargin) {
                            findViewById<LinearLayout>(ViewIds.layoutLikeMessageEdit).visibility = View.VISIBLE
                        } else {
                            layoutParams.bottomMargin = newBottomMargin
                            layoutParams.gravity = Gravity.BOTTOM
                            findViewById<LinearLayout>(ViewIds.layoutLikeMessageEdit).postDelayed({
                                findViewById<LinearLayout>(ViewIds.layoutLikeMessageEdit).visibility = View.VISIBLE
                            }, 50)
                        }
                        findViewById<TextView>(ViewIds.tvLikeMessageReply).visibility = View.GONE
                    }

                    // INVISIBLE keeps the edit bar's space in the layout while the Reply button
                    // returns.
                    override fun onKeyboardHidden() {
                        findViewById<LinearLayout>(ViewIds.layoutLikeMessageEdit).visibility = View.INVISIBLE
                        findViewById<TextView>(ViewIds.tvLikeMessageReply).visibility = View.VISIBLE
                    }
                })
                KeyboardUtils.showKeyboard(this, findViewById<EditText>(ViewIds.etLikeMessageEdit))
            }
            R.id.tvLikeMessageSend -> {
                // Sending does nothing until the message and the local conversation have loaded.
                if (message != null && conversation != null) {
                    val text = findViewById<EditText>(ViewIds.etLikeMessageEdit).text.toString()
                    // An empty text only shows a prompt and returns before tracking, hiding the
                    // keyboard or disabling Reply.
                    if (TextUtils.isEmpty(text)) {
                        showSnackbar(getString(R.string.like_message_ok_content), -1)
                        return
                    }
                    Analytics.trackEvent("likemessage_send_btn")
                    KeyboardUtils.hideKeyboard(this, findViewById<EditText>(ViewIds.etLikeMessageEdit))
                    // Reply stays disabled after a successful send and is re-enabled only in
                    // onFailure.
                    findViewById<TextView>(ViewIds.tvLikeMessageReply).isEnabled = false
                    progressDialog.show(this)

                    // The reply is addressed by the local conversation rather than by messageId.
                    MessageSender.sendMessage(this, conversation!!, text, object : ResultCallback {
                        override fun onSuccess() {
                            Analytics.trackEvent("likemessage_send_btn_success")
                            progressDialog.dismiss()
                            showSnackbar(getString(R.string.send_ok_hold_reply), -1)
                        }

                        override fun onFailure(code: Int, reason: String) {
                            Analytics.trackEvent("likemessage_send_btn_error")
                            progressDialog.dismiss()
                            findViewById<TextView>(ViewIds.tvLikeMessageReply).isEnabled = true
                            showSnackbar(getString(R.string.send_error_try_again), -1)
                        }
                    })
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.act_like_message)

        // Created before either load starts, since the fetch below shows it and the send path
        // reuses it.
        progressDialog = LoadingDialog()

        findViewById<LinearLayout>(ViewIds.layoutLikeMessage).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvLikeMessageReply).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvLikeMessageSend).setOnClickListener(this)

        // Results that are not a LikeConversation are ignored; gender 1 gives the male background,
        // any other value the female one.
        LikeDataStore.findConversationAsync(messageId, object : LikeDataStore.SingleResultListener {
            override fun <T : Any> onItemLoaded(data: T) {

                if (data is LikeConversation) {
                    if (data.gender == 1) {
                        findViewById<LinearLayout>(ViewIds.layoutLikeMessage).setBackgroundColor(resources.getColor(R.color.like_message_male))
                    } else {
                        findViewById<LinearLayout>(ViewIds.layoutLikeMessage).setBackgroundColor(resources.getColor(R.color.like_message_female))
                    }

                    setConversation(data)
                    syncConversation()
                }
            }
        })

        // Dismissed in both onNext and onError of the fetch.
        progressDialog.show(this)

        ApiClient.fetchMessage(messageId, object : HttpCallback<MessageSingleModel>() {
            override fun onNext(model: MessageSingleModel) {
                progressDialog.dismiss()

                setMessage(model)
                syncConversation()

                findViewById<TextView>(ViewIds.tvLikeMessageDesc).text = model.desc
                findViewById<TextView>(ViewIds.tvLikeMessageTitle).apply {
                    // A message without a question leaves the title empty.
                    this.text = model.question?.title.orEmpty()
                }


                // Throws when the model has no peer; sex 1 selects the male icon, every other
                // value the female one.
                if (model.peer!!.sex == 1) {
                    findViewById<ImageView>(ViewIds.ivLikeMessageIcon).setImageResource(R.drawable.user_gender_male_large)
                } else {
                    findViewById<ImageView>(ViewIds.ivLikeMessageIcon).setImageResource(R.drawable.user_gender_female_large)
                }

                // For a message whose isLauncher is false, Reply is enabled only while r1Message
                // is empty; otherwise the button keeps its current state.
                if (!model.isLauncher) {
                    findViewById<TextView>(ViewIds.tvLikeMessageReply).isEnabled = TextUtils.isEmpty(model.r1Message)
                }

                // Answers fill fixed slots 0 to 3 in order; a fifth answer makes the when yield
                // null and the !! throw, and slots beyond the list size keep their layout
                // defaults.
                model.question?.answers?.let { answers ->
                    val size = answers.size
                    for (i in 0 until size) {
                        val answer = answers[i]
                        val itemView = when (i) {
                            0 -> findViewById<View>(ViewIds.likeMessageItem0)
                            1 -> findViewById<View>(ViewIds.likeMessageItem1)
                            2 -> findViewById<View>(ViewIds.likeMessageItem2)
                            3 -> findViewById<View>(ViewIds.likeMessageItem3)
                            else -> null
                        }!!

                        // A winner shows its name in the win label and hides the no-win frame;
                        // other answers show the frame with either the user's name or the
                        // placeholder image.
                        if (answer.isWinner) {
                            itemView.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).text = answer.name
                            // Until the local conversation has loaded, the female colour is used.
                            if (getConversation()?.gender == 1) {
                                itemView.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).setTextColor(resources.getColor(R.color.like_message_male))
                            } else {
                                itemView.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).setTextColor(resources.getColor(R.color.like_message_female))
                            }

                            itemView.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).visibility = View.VISIBLE
                            itemView.findViewById<FrameLayout>(ViewIds.tvLikeMsgItemNoWin).visibility = View.GONE

                        } else {
                            itemView.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).visibility = View.GONE
                            itemView.findViewById<FrameLayout>(ViewIds.tvLikeMsgItemNoWin).visibility = View.VISIBLE

                            if (answer.isUser) {
                                itemView.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemUserName).text = answer.name
                                itemView.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemUserName).visibility = View.VISIBLE
                                itemView.findViewById<ImageView>(ViewIds.tvLikeMsgItemNoUser).visibility = View.GONE
                                // Same gender rule as the winner name: male colour only when the
                                // loaded conversation has gender 1.
                                if (getConversation()?.gender == 1) {
                                    itemView.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemUserName).setTextColor(resources.getColor(R.color.like_message_male))
                                } else {
                                    itemView.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemUserName).setTextColor(resources.getColor(R.color.like_message_female))
                                }
                            } else {
                                itemView.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemUserName).visibility = View.GONE
                                itemView.findViewById<ImageView>(ViewIds.tvLikeMsgItemNoUser).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            override fun onError(exception: HttpException) {
                // The message stays null after a failed fetch, so Send does nothing and no sync
                // happens.
                super.onError(exception)
                progressDialog.dismiss()
            }
        })
    }

}

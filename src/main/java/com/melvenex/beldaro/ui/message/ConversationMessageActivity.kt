/*
 * Shows one stored conversation and lets the user reply to it. On create it looks up the local
 * LikeConversation by the injected message id, then fetches a MessageSingleModel from the server
 * and builds the list: the original message, the stored reply for step 3, then the locally stored
 * messages. The result is written back into the conversation. While resumed, the activity is
 * registered on ServiceHolder so incoming messages with the same mid are appended. Each submit
 * sends through MessageSender, with behaviour chosen by the model's step, and finish marks the
 * conversation read and saves it.
 */
package com.melvenex.beldaro.ui.message

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.squareup.otto.Subscribe
import com.melvenex.beldaro.R
import com.melvenex.beldaro.bean.MessageSingleModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.message.MessageSender
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.KeyboardUtils
import com.melvenex.beldaro.util.KeyboardVisibilityWatcher
import com.melvenex.beldaro.util.LoadingDialog
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.widget.messages.MessageAdapter
import com.melvenex.beldaro.widget.messages.MessageInput
import com.melvenex.beldaro.widget.messages.MessageList
import com.melvenex.beldaro.widget.messages.model.LikeMessageItem
import com.melvenex.beldaro.widget.messages.model.MessageItem
import com.melvenex.beldaro.widget.messages.model.SingleMessageItem
import com.beldaro.melvenex.common.db.LikeDataStore
import com.beldaro.melvenex.common.db.model.LikeConversation
import com.beldaro.melvenex.common.db.model.LikeMessage
import com.beldaro.melvenex.common.holder.ServiceHolder
import com.beldaro.melvenex.common.time.ResultCallback

class ConversationMessageActivity : AppCompatActivity(), View.OnClickListener, MessageInput.InputListener {

    /**
     * Router.injectActivity runs before loadConversation, which uses this id as the key for both
     * the local lookup and the server fetch.
     */
    @Autowired(name = "message_id")
    @JvmField
    var messageId: String = ""

    private lateinit var mMessageList: MessageList

    protected lateinit var mProgressDialog: LoadingDialog
    lateinit var bottomHintView: LinearLayout
    lateinit var mTitle: TextView

    /**
     * These stay null until loading finishes; conversation is set first, then model, then adapter.
     * The non-null assertions in the callbacks rely on that order.
     */
    var model: MessageSingleModel? = null
    var conversation: LikeConversation? = null
    var adapter: MessageAdapter? = null


    /**
     * Views are bound before loadConversation because its callback writes to mTitle,
     * bottomHintView and mMessageList. The keyboard listener's scrollToBottom is a no-op until the
     * adapter exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.injectActivity(this)
        setContentView(R.layout.act_conversation_msg)
        mProgressDialog = LoadingDialog()

        mMessageList = findViewById(R.id.messagesList) as MessageList
        bottomHintView = findViewById(R.id.conversation_message_bottom_hint) as LinearLayout
        mTitle = findViewById(R.id.message_page_title) as TextView

        bottomHintView.setOnClickListener(this)
        findViewById<View>(R.id.message_page_back).setOnClickListener(this)
        val inputLayout = findViewById(R.id.messageInputLayout) as MessageInput
        inputLayout.setInputListener(this)
        loadConversation()

        val watcher = KeyboardVisibilityWatcher(findViewById(R.id.messagesList))
        watcher.addListener(object : KeyboardVisibilityWatcher.KeyboardVisibilityListener {
            override fun onKeyboardShown(height: Int) {
                adapter?.scrollToBottom()
            }

            override fun onKeyboardHidden() {

            }
        })
    }


    /**
     * Delivered only between onResume and onPause. Once a model is loaded, messages with a
     * different mid are dropped; before that the mid filter is skipped.
     */
    @Subscribe
    fun onNewImMessage(likeMessage: LikeMessage) {
        model?.let {
            if (it.mid != likeMessage.mid) return
        }

        Log.i("melvenex_message", "收到消息： ${likeMessage.toString()}")
        // Before the adapter is built the message is not added here; the load reads it from the
        // stored messages.
        adapter?.addItem(LikeMessageItem(likeMessage))
    }

    /**
     * Unregistering here pairs with the register in onResume, so bus events reach the page only
     * while it is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        Analytics.onPagePause(this)
        ServiceHolder.getInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        Analytics.onPageResume(this)
        ServiceHolder.getInstance().register(this)
    }

    /**
     * Marks the conversation read and copies the reply texts, the peer name and uid, and the
     * question title from the model. It then saves with saveAsync and ignores the result. If
     * either object is still null, it returns without changes.
     */
    private fun updateConversation() {
        val c = conversation ?: return
        val m = model ?: return
        c.isRead = true
        c.replayR1 = m.r1Message
        c.replayR2 = m.r2Message
        m.peer?.let {
            c.peerName = it.name
            c.peer = it.uid
        }
        m.question?.let {
            c.question = it.title
        }

        c.saveAsync().listen { }
    }

    /**
     * Tapping the hint hides it for the rest of this screen's life and closes the keyboard; the
     * back view goes through the overridden finish.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.conversation_message_bottom_hint -> {
                Analytics.trackEvent("conversation_msg_guide_click")
                v.visibility = View.GONE
                (findViewById(R.id.messageInputLayout) as MessageInput).hideKeyboard()
            }
            R.id.message_page_back -> finish()
        }
    }

    /**
     * Routing back presses to finish makes the tracking, keyboard hiding and read-state save in
     * finish run as well.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Returns true without sending while no model is loaded. Input is trimmed first, so "   "
     * becomes "" and gets a toast and a false return. Non-blank text returns true whatever the
     * step, including steps other than 2 and 3, where nothing is sent.
     */
    override fun onSubmit(input: CharSequence): Boolean {
        val m = model ?: return true

        val text = input.toString().trim()
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.place_input_right_txt, Toast.LENGTH_SHORT).show()
            return false
        }

        when (m.step) {
            // In step 2 a message is sent only while there is no r2 reply yet. If one exists, the
            // text is ignored.
            2 -> {
                val r2Message = m.r2Message

                if (TextUtils.isEmpty(r2Message)) {
                    Analytics.trackEvent("conversation_msg_reply_send")

                    MessageSender.sendMessage(this, conversation!!, text, object : ResultCallback {
                        override fun onSuccess() {
                            // Advancing both model and conversation to step 3 and storing the text
                            // as r2Message routes the next submit to the step 3 branch.
                            model!!.step = 3
                            conversation!!.step = 3
                            m.r2Message = text

                            // This local echo item carries only the text and the self flag, with
                            // no mid or timestamp.
                            val msg = LikeMessage()
                            msg.message = text
                            msg.isSelf = true

                            adapter!!.notifyDataSetChanged()
                            adapter!!.addItem(LikeMessageItem(msg))
                        }

                        override fun onFailure(code: Int, message: String) {
                            Toast.makeText(this@ConversationMessageActivity, R.string.send_error, Toast.LENGTH_SHORT).show()
                        }
                    })

                }
            }
            // In step 3 every submit is sent. On success an echo with mid and a timestamp in
            // seconds is appended (1234567 ms / 1000 gives 1234). The conversation's lastMessage,
            // replayR1 and timestamp are then updated and saved asynchronously.
            3 -> {
                Analytics.trackEvent("conversation_msg_SDK_send")

                MessageSender.sendMessage(this, conversation!!, text, object : ResultCallback {
                    override fun onSuccess() {
                        val msg = LikeMessage()
                        msg.message = text
                        msg.isSelf = true
                        msg.mid = m.mid
                        msg.timestamp = System.currentTimeMillis() / 1000

                        adapter!!.addItem(LikeMessageItem(msg))
                        val c = conversation
                        c!!.lastMessage = text
                        c.replayR1 = text
                        c.timestamp = msg.timestamp
                        c.saveAsync().listen { }
                    }

                    override fun onFailure(code: Int, message: String) {
                        Toast.makeText(this@ConversationMessageActivity, R.string.send_error, Toast.LENGTH_SHORT).show()
                    }
                })

            }
        }

        return true
    }

    /**
     * The keyboard is hidden through the messageInput EditText. The conversation is marked read
     * and stored with save() before super.finish.
     */
    override fun finish() {
        Analytics.trackEvent("conversation_msg_page_back")
        val input = findViewById(R.id.messageInput) as EditText
        KeyboardUtils.hideKeyboard(this, input)
        conversation?.let {
            it.isRead = true
            it.save()
        }

        super.finish()
    }

    /**
     * Loading has two stages: a local lookup, then a network fetch. If the lookup result is not a
     * LikeConversation, nothing further happens and no progress dialog is shown.
     */
    fun loadConversation() {
        LikeDataStore.findConversationAsync(messageId, object : LikeDataStore.SingleResultListener {
            override fun <T> onItemLoaded(result: T) {
                if (result !is LikeConversation) return

                conversation = result
                mProgressDialog.show(this@ConversationMessageActivity)

                ApiClient.fetchMessage(messageId, object : HttpCallback<MessageSingleModel>() {
                    override fun onNext(data: MessageSingleModel) {
                        mProgressDialog.dismiss()
                        model = data
                        if (model == null) return

                        val items = ArrayList<MessageItem>()
                        val m = model!!
                        val conversation = conversation!!

                        // The original message always comes first, shown with the conversation's
                        // stored timestamp.
                        val messageItem = SingleMessageItem(m, conversation.timestamp)
                        items.add(messageItem)

                        val title = mTitle
                        val peer = m.peer

                        title.text = peer?.name ?: ""

                        // In step 2 the hint is shown only while no r2 reply exists. In step 3 the
                        // hint is hidden and the stored reply is added with timestamp 0, marked as
                        // self when the user launched the exchange. For other steps the hint's
                        // visibility is left unchanged.
                        when (m.step) {
                            2 -> {
                                if (TextUtils.isEmpty(m.r2Message)) {
                                    bottomHintView.visibility = View.VISIBLE
                                } else {
                                    bottomHintView.visibility = View.GONE
                                }
                            }
                            3 -> {
                                bottomHintView.visibility = View.GONE
                                val message = LikeMessage()
                                message.message = m.r2Message
                                message.timestamp = 0L
                                message.mid = m.mid
                                message.isSelf = m.isLauncher

                                items.add(LikeMessageItem(message))

                                model!!.peer?.let {
                                    title.text = it.name
                                }
                            }
                        }

                        // Stored messages follow the header items in the order findMessages
                        // returns them. With zero messages the range 0..-1 is empty and nothing is
                        // added.
                        val messages = LikeDataStore.findMessages(m.mid)
                        val size = messages.size
                        for (i in 0..size - 1) {
                            items.add(LikeMessageItem(messages[i]))
                        }

                        // The adapter is created only here, so bus messages and sent echoes can be
                        // shown only after this point.
                        adapter = MessageAdapter(this@ConversationMessageActivity, items)
                        mMessageList.setMessageAdapter(adapter!!, false)

                        adapter?.scrollToBottom()

                        updateConversation()
                    }

                    // By now the conversation is set, so the finish call also saves it as read
                    // before the page closes.
                    override fun onError(exception: HttpException) {
                        mProgressDialog.dismiss()
                        Toast.makeText(this@ConversationMessageActivity, R.string.error_try_again, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                })
            }
        })
    }
}

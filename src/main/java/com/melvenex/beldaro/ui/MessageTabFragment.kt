/*
 * Shows the user's message conversations in a list, or an empty placeholder when there are none.
 * Each time the fragment resumes, and whenever a new conversation or like message arrives on the
 * event bus while it is resumed, loadConversations asks MessageSender for the stored
 * conversations, keeps the usable ones in the shared conversations field and refreshes the list.
 * MessageAdapter reads that same field to draw each row and tags every row with its conversation.
 * onClick reads that tag back to open either the like-me screen or the chat screen, depending on
 * the conversation's step.
 */
package com.melvenex.beldaro.ui

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.otto.Subscribe
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.R
import com.melvenex.beldaro.analytics.StatAgent
import com.melvenex.beldaro.message.MessageSender
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.LoadingDialog
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.widget.holder.CommonViewHolder as ViewHolder
import com.beldaro.melvenex.common.db.LikeDataStore
import com.beldaro.melvenex.common.db.model.LikeConversation
import com.beldaro.melvenex.common.db.model.LikeMessage
import com.beldaro.melvenex.common.holder.ServiceHolder
import com.beldaro.melvenex.common.prefs.UserInfo
import com.beldaro.melvenex.common.time.TimeFormatter

class MessageTabFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mainLayout: CoordinatorLayout
    private lateinit var messageList: RecyclerView
    private var adapter: RecyclerView.Adapter<ViewHolder>? = null
    /**
     * Filtered result of the last load; replaced by a new list on each non-null load and read by
     * MessageAdapter, which treats null as zero rows.
     */
    private var conversations: ArrayList<LikeConversation>? = null

    override fun getPageName(): String = "TAB_消息"

    /**
     * Integer division decides the unit: 1,700,000,000,000 / 1000 / 1000 / 1000 is 1700, so it is
     * divided down to 1,700,000,000, while 1,700,000,000 itself gives 1 and is kept, so any value
     * below 2,000,000,000 is passed on unchanged as seconds.
     */
    private fun formatTimestamp(timestampMillis: Long): String {
        var timestampMillis = timestampMillis
        // Values this large are taken as milliseconds and reduced to seconds
        if (timestampMillis / 1000 / 1000 / 1000 > 1) {
            timestampMillis /= 1000
        }
        return TimeFormatter.formatElapsed(activity, timestampMillis)
    }


    /**
     * Switches between the empty placeholder and the list; it uses view!!, so it must only run
     * while the fragment's view exists.
     */
    private fun toggleEmptyView(hasRecords: Boolean) {
        if (hasRecords) {
            view!!.findViewById<LinearLayout>(R.id.main_message_empty).visibility = View.GONE
            messageList.visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.main_message_empty).visibility = View.VISIBLE
            messageList.visibility = View.GONE
        }
    }


    /**
     * A null result shows the placeholder. Otherwise only LikeConversation entries with a
     * non-empty mid and a step other than 0 are kept. The adapter is created and attached on the
     * first non-empty load and only notified afterwards; when nothing is kept the list is hidden
     * instead.
     */
    private fun loadConversations() {
        MessageSender.loadConversations(object : LikeDataStore.ListResultListener {
            override fun <T> onListLoaded(results: List<T>?) {
                if (results == null) {
                    toggleEmptyView(false)
                } else {
                    conversations = ArrayList<LikeConversation>()
                    for (objResult in results) {
                        if (objResult is LikeConversation) {
                            if (TextUtils.isEmpty(objResult.mid)) continue
                            if (objResult.step != 0) {
                                conversations!!.add(objResult)
                            }
                        }
                    }
                    if (conversations!!.isEmpty()) {
                        toggleEmptyView(false)
                    } else {
                        toggleEmptyView(true)
                        if (adapter == null) {
                            adapter = MessageAdapter()
                            messageList.adapter = adapter
                        } else {
                            adapter?.notifyDataSetChanged()
                        }

                    }
                }
            }
        })
    }

    /**
     * The row's tag is the conversation set in bindItem; step 1 opens the like-me screen, steps 2
     * and 3 open the chat, and any other step does nothing.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.ada_message_item -> {
                val messagePacket = view.tag as LikeConversation
                when (messagePacket.step) {
                    1 -> {
                        StatAgent.trackEvent("message_list_item_click_like")
                        Router.toLikeMeMessage(activity, messagePacket.mid)
                    }

                    2, 3 -> {
                        StatAgent.trackEvent("message_list_item_click")
                        Router.toConversation(activity, messagePacket.mid)
                    }
                }
            }
            R.id.main_message_add_friend -> {
                Analytics.trackEvent("message_add_friend")
                Router.toAddFriend(activity)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fag_main_left, container, false)
        val viewTitlePerch = v.findViewById<View>(R.id.viewTitlePerch)
        val params = viewTitlePerch.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the title area down by the status bar height.
        params.topMargin = ImmersionBar.getStatusBarHeight(activity)
        progressDialog = LoadingDialog()
        val addFriend = v.findViewById<TextView>(R.id.main_message_add_friend)
        addFriend.setOnClickListener(this)
        mainLayout = v.findViewById(R.id.main_fag_left)
        messageList = v.findViewById(R.id.rvMainMessageList)
        // On the first creation adapter is still null; when the view is recreated this reattaches
        // the adapter built by an earlier load.
        messageList.adapter = adapter
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        messageList.layoutManager = layoutManager
        val decoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        val line = resources.getDrawable(R.drawable.message_list_divider)
        decoration.setDrawable(line)
        messageList.addItemDecoration(decoration)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The event payload is ignored and the whole list is reloaded; both handlers only run while
     * registered, between onResume and onPause.
     */
    @Subscribe
    fun onNewConversation(message: LikeConversation) {
        loadConversations()
    }

    @Subscribe
    fun onNewLikeMessage(message: LikeMessage) {
        loadConversations()
    }

    override fun onPause() {
        super.onPause()
        ServiceHolder.instance.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Registering before the load means updates posted from here on trigger a reload, and
        // loading on every resume refreshes the list each time the tab is shown.
        ServiceHolder.instance.register(this)
        loadConversations()
    }

    /**
     * Inner so it reads the fragment's conversations field directly rather than keeping its own
     * list.
     */
    private inner class MessageAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): ViewHolder {
            return createItemHolder(group, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int {
            return if (conversations == null) 0 else conversations!!.size
        }

        private fun createItemHolder(group: ViewGroup?, viewType: Int): ViewHolder {
            return ViewHolder.create(activity, group, R.layout.ada_message_item)
        }

        private fun bindItem(holder: ViewHolder, position: Int) {
            val conversation = conversations!![position]
            var iconResource = 0
            var title: String? = ""
            var subtitle = ""
            // Listener and tag are set on every bind so a recycled row always carries its current
            // conversation to onClick.
            holder.setItemClickListener(this@MessageTabFragment)
            holder.getItemView().tag = conversation
            val userGender = UserInfo.getUserGender()
            // Read rows get the grey icon regardless of gender; unread rows get blue for gender 1,
            // pink for gender 2, and otherwise keep 0.
            iconResource = if (conversation.isRead)
                R.drawable.message_read_grey
            else if (conversation.gender == 1)
                R.drawable.message_male_blue
            else
                if (conversation.gender == 2) R.drawable.message_female_pink else iconResource
            // For step 1 the title depends on whether the sender's gender matches the user's; the
            // subtitle is the reply if there is one, else the question once read, else empty.
            // Steps 2 and 3 show the peer's name, and step 3 falls back to replayR2 when
            // lastMessage is empty. Any other step leaves title and subtitle empty.
            when (conversation.step) {
                1 -> {
                    title = if (userGender == conversation.gender) {
                        getString(R.string.txt_from_friend)
                    } else {
                        if (conversation.gender == 1)
                            getString(R.string.txt_from_male)
                        else
                            getString(R.string.txt_from_female)
                    }
                    if (conversation.isReply) {
                        subtitle = conversation.replayR1
                    } else if (conversation.isRead) {
                        subtitle = conversation.question
                    }
                }

                2 -> {
                    title = conversation.peerName
                    subtitle = conversation.replayR1
                }

                3 -> {
                    title = conversation.peerName
                    subtitle = conversation.lastMessage
                    if (TextUtils.isEmpty(subtitle)) {
                        subtitle = conversation.replayR2
                    }
                }
            }
            holder.setText(R.id.tvMessageItemTime, formatTimestamp(conversation.timestamp))
                    .setText(R.id.tvMessageItemTitle, title)
                    .setImageResource(R.id.ivMessageItemIcon, iconResource)
            // An empty subtitle hides the message line instead of showing a blank one.
            if (TextUtils.isEmpty(subtitle)) {
                holder.setVisible(R.id.tvMessageItemMsg, false)
            } else {
                holder.setVisible(R.id.tvMessageItemMsg, true).setText(R.id.tvMessageItemMsg, subtitle)
            }
        }
    }
}

/*
 * Backs a RecyclerView chat list in which each MessageItem's own viewType picks one of four
 * layouts: plain text bubbles on either side, or question cards with up to four answer rows.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindItem, which fill views
 * through CommonViewHolder's chained setters. Scrolling to the end needs the layout manager from
 * setLayoutManager; until it is given, scrollToBottom and addItem leave the position alone. Taps
 * on a card's question view open a hint dialog, and load-more events are passed on to the
 * RangeInsertListener when one is set.
 */
package com.melvenex.beldaro.widget.messages

import android.content.Context
import android.support.text.emoji.widget.EmojiAppCompatTextView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.melvenex.beldaro.R
import com.melvenex.beldaro.ResourceIds.ViewIds
import com.melvenex.beldaro.ui.dialog.ConfirmDialog
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.widget.WatermarkDrawable
import com.melvenex.beldaro.widget.holder.CommonViewHolder
import com.melvenex.beldaro.widget.messages.model.LikeMessageItem
import com.melvenex.beldaro.widget.messages.model.MessageItem
import com.melvenex.beldaro.widget.messages.model.SingleMessageItem
import com.beldaro.melvenex.common.prefs.UserInfo
import com.beldaro.melvenex.common.time.TimeFormatter

/**
 * Keeps its own list, filled once from messageList, so later changes to the caller's list are not
 * seen here. Add new rows through addItem.
 */
class MessageAdapter(
    private val context: Context,
    messageList: ArrayList<MessageItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener, LoadMoreScrollListener.OnLoadMoreListener {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Source for item count, view types and binding; only addItem appends to it after
     * construction.
     */
    private val messages = ArrayList<MessageItem>()
    /**
     * Stays null until setLayoutManager is called, and every scroll call checks for that first.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var listener: RangeInsertListener? = null

    init {
        messages.addAll(messageList)
    }

    // view types: 1 left text, 2 right text, 3 left card, 4 right card
    fun createHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder? {
        // Any other viewType gives null, which onCreateViewHolder returns to RecyclerView
        // unchanged.
        return when (viewType) {
            1 -> CommonViewHolder.create(context, parent, R.layout.item_message_left_txt)
            2 -> CommonViewHolder.create(context, parent, R.layout.item_message_right_txt)
            3 -> CommonViewHolder.create(context, parent, R.layout.item_message_left_card)
            4 -> CommonViewHolder.create(context, parent, R.layout.item_message_right_card)
            else -> null
        }

    }

    /**
     * Scrolls to the last index the layout manager reports, e.g. itemCount 5 scrolls to position
     * 4.
     */
    fun scrollToBottom() {
        if (layoutManager != null) {
            layoutManager!!.scrollToPosition(layoutManager!!.itemCount - 1)
        }
    }

    /**
     * Receives the start position and count exactly as onLoadMore gets them.
     */
    interface RangeInsertListener {
        fun onRangeInserted(positionStart: Int, itemCount: Int)
    }

    /**
     * Does nothing when no listener is set; otherwise forwards both numbers unchanged.
     */
    override fun onLoadMore(startPosition: Int, itemCount: Int) {
        if (listener != null) listener!!.onRangeInserted(startPosition, itemCount)
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        this.layoutManager = layoutManager
    }

    /**
     * The view type comes from the item itself, so an item whose class does not match its type (a
     * SingleMessageItem with type 1, say) is skipped and the holder keeps what it last showed. For
     * matching items the holder must be non-null.
     */
    fun bindItem(holder: CommonViewHolder?, position: Int) {
        val viewType = getItemViewType(position)
        val item = messages[position]
        when (viewType) {
            1 -> {
                if (item is LikeMessageItem) {
                    // The date text is always formatted, but a zero timestamp hides it as
                    // INVISIBLE rather than GONE, so the row keeps its space.
                    holder!!.setText(R.id.item_left_message, item.getContent())
                        .setText(R.id.item_left_date, TimeFormatter.formatElapsed(context, item.getTimestamp()))
                    (holder.getView(R.id.item_left_date) as TextView).visibility =
                        if (item.getTimestamp() != 0L) View.VISIBLE else View.INVISIBLE
                }
            }

            2 -> {
                if (item is LikeMessageItem) {
                    holder!!.setText(R.id.item_right_message, item.getContent())
                        .setText(R.id.item_right_date, TimeFormatter.formatElapsed(context, item.getTimestamp()))
                    (holder.getView(R.id.item_right_date) as TextView).visibility =
                        if (item.getTimestamp() != 0L) View.VISIBLE else View.INVISIBLE
                }
            }

            // Both card types bind the same left-card ids; type 4 differs only in the reply
            // background set below.
            3, 4 -> if (item is SingleMessageItem) {
                // The title needs a non-null question, so a card without one throws here before
                // the answer rows are reached.
                holder!!.setText(R.id.item_left_card_desc, item.getMessage().getDesc())
                    .setText(R.id.item_left_card_title, item.getMessage().getQuestion()!!.getTitle())
                    .setVisible(R.id.item_left_card_date, false).setText(
                        R.id.item_left_card_reply1,
                        item.getMessage().getR1Message()
                    )
                    .setOnClickListener(
                        R.id.item_left_card_question,
                        this
                    )
                // Each branch sets both the watermark and the question view, because holders are
                // reused and would otherwise keep the previous card's state. The watermark draws
                // the current user's name.
                if (item.getMessage().getStep() == 2) {
                    val watermark = WatermarkDrawable(context, UserInfo.getUserName())
                    holder.setBackground(R.id.itemWatermarkBg, watermark)
                        .setVisible(R.id.itemWatermarkBg, true)
                    .setVisible(R.id.item_left_card_question, true)
                } else {
                    holder.setVisible(R.id.itemWatermarkBg, false)
                        .setVisible(R.id.item_left_card_question, false)
                }

                // RecyclerView reuses holders only within one view type, so a type-3 holder never
                // carries this green background.
                if (viewType == 4) {
                    (holder.getView(R.id.item_left_card_reply1) as TextView).setBackgroundResource(R.drawable.message_item_green)
                }

                // The launcher's card uses the current user's gender and any other card uses the
                // peer's, which then must be non-null.
                val gender: Int
                if (item.getMessage().isLauncher) {
                    gender = UserInfo.getUserGender()
                } else {
                    gender = item.getMessage().getPeer()!!.getSex()
                }

                // Only the value 1 selects the male drawables; any other value, including 0, gets
                // the pink background and female icon.
                if (gender == 1) {
                    holder.setBackgroundResource(R.id.itemCardBg, R.drawable.message_item_blur)
                    holder.setImageResource(R.id.item_left_card_icon, R.drawable.user_gender_male)
                } else {
                    holder.setBackgroundResource(R.id.itemCardBg, R.drawable.message_item_pink)
                    holder.setImageResource(R.id.item_left_card_icon, R.drawable.user_gender_female)
                }

                // A null question or answer list skips the rows entirely. Layouts provide four
                // rows, so indices 0 to 3 map to views and a higher index gets null, which the
                // later !! rejects with an exception.
                val answers = item.getMessage().getQuestion()?.getAnswers()
                answers?.let {
                    for (i in answers.indices) {
                        val answer = answers[i]
                        val view: View? = when (i) {
                            0 -> holder.getView(R.id.likeMessageItem0)
                            1 -> holder.getView(R.id.likeMessageItem1)
                            2 -> holder.getView(R.id.likeMessageItem2)
                            3 -> holder.getView(R.id.likeMessageItem3)
                            else -> null
                        }
                        // Winner: the winner name is shown and the no-win frame is hidden. User:
                        // the user name is shown, its placeholder image and the winner name are
                        // hidden and the no-win frame is shown. Neither: both names are hidden and
                        // the placeholder image and no-win frame are shown.
                        if (answer.isWinner()) {
                            // 显示猜中的人的名字
                            view!!.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).setText(answer.getName())
                            // The winner branch changes only the winner name and the no-win frame;
                            // the user name and placeholder keep their earlier visibility.
                            view.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).setVisibility(View.VISIBLE)
                            view.findViewById<FrameLayout>(ViewIds.tvLikeMsgItemNoWin).visibility = View.GONE
                            if (gender == 1) {
                                // The winner name takes the same gender colour as the card
                                // background chosen above.
                                view.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).setTextColor(context.resources.getColor(R.color.like_message_male))
                            } else {
                                view.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).setTextColor(context.resources.getColor(R.color.like_message_female))
                            }
                        } else if (answer.isUser()) {
                            if (gender == 1) {
                                view!!.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemUserName).setTextColor(context.resources.getColor(R.color.like_message_male))
                            } else {
                                view!!.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemUserName).setTextColor(context.resources.getColor(R.color.like_message_female))
                            }
                            view.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemUserName).setText(answer.getName())
                            view.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemUserName).setVisibility(View.VISIBLE)
                            // Showing the user name hides its placeholder image, and the winner
                            // name is hidden so only one name shows.
                            view.findViewById<ImageView>(ViewIds.tvLikeMsgItemNoUser).visibility = View.GONE
                            view.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).visibility = View.GONE
                            view.findViewById<FrameLayout>(ViewIds.tvLikeMsgItemNoWin).setVisibility(View.VISIBLE)
                        } else {
                            // With neither flag, both names go and the placeholder and no-win
                            // frame return.
                            view!!.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemWinName).visibility = View.GONE
                            view.findViewById<EmojiAppCompatTextView>(ViewIds.tvLikeMsgItemUserName).visibility = View.GONE
                            view.findViewById<ImageView>(ViewIds.tvLikeMsgItemNoUser).visibility = View.VISIBLE
                            view.findViewById<FrameLayout>(ViewIds.tvLikeMsgItemNoWin).setVisibility(View.VISIBLE)
                        }
                    }
                }


            }
        }
    }

    /**
     * Appends at the end and announces a one-item insert there, e.g. with 3 items the new one goes
     * in at position 3; it then scrolls to the bottom if the layout manager is set.
     */
    fun addItem(message: MessageItem) {
        messages.add(message)
        notifyItemRangeInserted(messages.size - 1, 1)
        if (layoutManager != null) layoutManager!!.scrollToPosition(layoutManager!!.itemCount - 1)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * Must return 1 to 4 for createHolder to build a holder.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        return message.viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because createHolder builds only CommonViewHolder instances.
        bindItem(holder as CommonViewHolder?, position)
    }

    /**
     * Only the card's question view registers this listener, and the view must be non-null.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.item_left_card_question -> {
                // One button text is given; the other two arguments are empty strings.
                val dialog = ConfirmDialog.newInstance(
                    context.getString(R.string.message_hint_title),
                    context.getString(R.string.message_hint_content),
                    context.getString(R.string.message_hint_iknow),
                    "",
                    ""
                )
                // Confirming logs an event, and cancelling does nothing.
                dialog.setListener(object : ConfirmDialog.ConfirmListener {
                    override fun onConfirm() {
                        Analytics.trackEvent("conversation_msg_question_dialog_ok")
                    }

                    override fun onCancel() {

                    }
                })
                // The tap is logged before the dialog shows, whatever the user then chooses.
                Analytics.trackEvent("conversation_msg_question_mark_btn")
                // The adapter's context must be an AppCompatActivity to reach its fragment
                // manager; any other context throws a ClassCastException here.
                dialog.show((context as AppCompatActivity).supportFragmentManager, "request");
            }
        }
    }
}

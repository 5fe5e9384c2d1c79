/*
 * Shows a friend list fetched through ApiClient in a RecyclerView and handles two kinds of taps: a
 * row opens that friend's profile, and its delete button asks for confirmation, deletes on the
 * server, then drops the row. onCreate hides the list, adds a divider and calls loadFriends. The
 * list becomes visible only after a successful response with a non-null friends list has built the
 * adapter. The friends field is shared state: FriendAdapter reads it on every bind and count, and
 * onClick removes from it, so each removal must be followed by an adapter notification. Each row
 * carries its FriendModel as a view tag, which onClick reads back.
 */
package com.melvenex.beldaro.ui

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import jp.wasabeef.glide.transformations.CropCircleTransformation
import com.bumptech.glide.Glide
import com.melvenex.beldaro.R
import com.melvenex.beldaro.ResourceIds
import com.melvenex.beldaro.bean.FriendManagerModel
import com.melvenex.beldaro.bean.FriendModel
import com.melvenex.beldaro.bean.SimpleRequestModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.ui.dialog.ConfirmDialog
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.widget.holder.CommonViewHolder

class FriendManagerActivity : SecondaryPageActivity(), View.OnClickListener {

    /**
     * Null until the first successful fetch; the adapter and the click handler both read this same
     * list.
     */
    private var friends: ArrayList<FriendModel>? = null
    private var adapter: FriendAdapter? = null

    /**
     * Each successful call builds a fresh adapter and layout manager. If the response carries a
     * null friends list, the list stays invisible and no error is shown.
     */
    fun loadFriends() {
        progressDialog.show(this)
        ApiClient.fetchFriendList(object : HttpCallback<FriendManagerModel>() {
            override fun onNext(result: FriendManagerModel) {
                progressDialog.dismiss()
                friends = result.friends
                friends?.let {
                    adapter = FriendAdapter()

                    findViewById<RecyclerView>(ResourceIds.ViewIds.friendManagerList)!!.apply {
                        layoutManager = LinearLayoutManager(this@FriendManagerActivity, LinearLayoutManager.VERTICAL, false)
                        // Inside apply, a bare adapter would mean the RecyclerView's own property,
                        // so the qualifier is needed to reach the activity's field.
                        adapter = this@FriendManagerActivity.adapter
                        visibility = View.VISIBLE
                    }

                }
            }

            override fun onError(err: HttpException) {
                progressDialog.dismiss()
                showSnackbar(getString(R.string.request_friend_list_error))
            }
        })
    }

    /**
     * Inner class so it can read the activity's friends list and pass the activity itself as the
     * click listener.
     */
    inner class FriendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        fun createItemHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
            return CommonViewHolder.create(this@FriendManagerActivity,
                    parent, R.layout.item_friend_list)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindViewHolder(holder as CommonViewHolder, position)
        }

        fun bindViewHolder(holder: CommonViewHolder, position: Int) {
            // Only called after getItemCount reported a non-zero size, which requires friends to
            // be non-null.
            val item = friends!![position]
            Glide.with(this@FriendManagerActivity as FragmentActivity)
                    .load(item.avatar)
                    .placeholder(R.drawable.ic_usericon)
                    .error(R.drawable.ic_usericon)
                    .bitmapTransform(CropCircleTransformation(Glide.get(this@FriendManagerActivity).bitmapPool))
                    .into(holder.getView(R.id.friendIcon) as ImageView)

            // Both the row and the delete button get the same FriendModel as their tag and the
            // activity as their listener; onClick tells them apart by view id.
            holder.setText(R.id.friendName, item.name)
                    .setText(R.id.friendDesc, "# " + item.topQuestion)
                    .setTag(R.id.item_friend_list, item)
                    .setItemClickListener(this@FriendManagerActivity)
                    .setTag(R.id.friendDeleteBtn, item)
                    .setOnClickListener(R.id.friendDeleteBtn, this@FriendManagerActivity)
        }

        override fun getItemCount(): Int {
            // Zero while friends is null, so an adapter attached before data arrives renders
            // nothing.
            return (friends?.size) ?: 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSecondaryBackground(resources.getColor(R.color.addfriend_title_color))
        setContentLayout(R.layout.act_friend_manager)

        setPageTitle(getString(R.string.txt_friend_manager))

        // Kept invisible until loadFriends attaches the adapter and makes it visible.
        findViewById<RecyclerView>(ResourceIds.ViewIds.friendManagerList)!!.apply {
            visibility = View.INVISIBLE
        }
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        findViewById<RecyclerView>(ResourceIds.ViewIds.friendManagerList)!!.addItemDecoration(dividerItemDecoration)

        loadFriends()
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.item_friend_list -> {
                Analytics.trackEvent("friend_manager_open_friend")
                val friend = view.tag as FriendModel
                Router.toMyProfile(this@FriendManagerActivity, friend.uid)
            }
            R.id.friendDeleteBtn -> {
                val targetFriend = view.tag as FriendModel
                // The position is looked up before the dialog and reused after deletion. A friend
                // no longer in the list gives -1, and then no dialog is shown.
                val position = friends?.indexOf(targetFriend) ?: -1
                if (position != -1) {
                    val title = getString(R.string.delete_friend_dialog_title)
                    val content = getString(R.string.delete_friend_dialog_content)
                    val delete = getString(R.string.delete_friend_dialog_delete)
                    val cancel = getString(R.string.delete_friend_dialog_cancel)
                    val dialog = ConfirmDialog.factory.newInstance(title, content, delete, cancel, "")
                    dialog.setListener(object : ConfirmDialog.ConfirmListener {
                        override fun onConfirm() {
                            // No progress dialog is shown here, and the list only changes once the
                            // server reports success.
                            ApiClient.deleteFriend(targetFriend.uid.toString(), object : HttpCallback<SimpleRequestModel>() {
                                override fun onNext(result: SimpleRequestModel) {
                                    Analytics.trackEvent("friend_manager_delete_success")
                                    friends!!.remove(targetFriend)
                                    // Example: with three friends, deleting index 1 notifies only
                                    // position 1, so just that row animates out and the rows below
                                    // move up.
                                    adapter?.notifyItemRemoved(position)
                                }

                                override fun onError(err: HttpException) {
                                    // On failure the list and adapter are left exactly as they
                                    // were.
                                    showSnackbar(getString(R.string.error_please_try_again))
                                }
                            })
                        }

                        // Cancelling does nothing, so the friend stays in the list.
                        override fun onCancel() {

                        }
                    })

                    Analytics.trackEvent("friend_manager_delete_btn")
                    dialog.show(supportFragmentManager, "request")
                }
            }
        }
    }
}

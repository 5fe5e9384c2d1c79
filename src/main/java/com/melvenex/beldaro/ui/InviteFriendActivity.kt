/*
 * Shows a list of friends fetched from ApiClient.fetchInviteList and lets the user act on one of
 * them. onCreate moves the title bar below the status bar and starts the load. A non-empty result
 * is stored in friends, and a FriendInviteAdapter that reads that field directly is attached. Each
 * row's button carries its FriendModel as a tag and sends clicks to onClick. onClick passes that
 * friend's uid to ApiClient.deleteInvite and, on success, finishes with result code 2.
 */
package com.melvenex.beldaro.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.R
import com.melvenex.beldaro.bean.FriendManagerModel
import com.melvenex.beldaro.bean.FriendModel
import com.melvenex.beldaro.bean.SimpleRequestModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.widget.holder.CommonViewHolder

class InviteFriendActivity : BaseActivity(), View.OnClickListener{

    /**
     * Null until a non-empty response arrives; the adapter reads it for both its item count and
     * its rows.
     */
    private var friends: ArrayList<FriendModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_invite_layout)

        // Pushes the title bar down by the status bar height so it sits below the status bar.
        val layoutParams = findViewById<RelativeLayout>(R.id.inviteTitleLayout).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this)


        findViewById<ImageView>(R.id.mInviteBack).setOnClickListener(this)

        loadFriends()
    }


    fun loadFriends() {
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        progressDialog.show(this)
        ApiClient.fetchInviteList(object : HttpCallback<FriendManagerModel>() {

            override fun onNext(data: FriendManagerModel) {
                progressDialog.dismiss()
                // A null or empty list leaves the RecyclerView without an adapter, so nothing is
                // shown and no message is given.
                if (data.friends != null && data.friends!!.isNotEmpty()) {
                    friends = data.friends!!

                    // The adapter is created only after friends is set, because its count and
                    // bindings read that field.
                    val mAdapter = FriendInviteAdapter()
                    findViewById<RecyclerView>(R.id.friendInviteList).layoutManager = LinearLayoutManager(this@InviteFriendActivity, LinearLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.friendInviteList).adapter = mAdapter
                }
            }

            override fun onError(err: HttpException) {
                progressDialog.dismiss()
            }
        })
    }


    override fun finish() {
        super.finish()
        // Runs after super.finish() so this exit animation replaces the default one; the back key,
        // the back button and a successful request all leave through here.
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_out_from_bottom)
    }


    /**
     * Routed to finish() so the back key gets the same exit animation.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mInviteBack -> finish()

            R.id.tvInviteBtn -> {
                Analytics.trackEvent("invite_invite_friend_btn")
                // The row's FriendModel, stored as the button tag in bindItemHolder.
                val mItem = v.tag as FriendModel
                ApiClient.deleteInvite(mItem.uid.toString(), object : HttpCallback<SimpleRequestModel>() {
                    override fun onNext(data: SimpleRequestModel) {
                        // The caller gets result code 2 only on success; on error the page stays
                        // open and shows a snackbar.
                        setResult(2)
                        finish()
                    }

                    override fun onError(exception: HttpException) {
                        super.onError(exception)
                        showSnackbar(getString(R.string.invite_error))
                    }
                })

            }
        }
    }


    /**
     * Inner so it can read the activity's friends list and register the activity as the click
     * listener for every row.
     */
    inner class FriendInviteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItemHolder(holder as CommonViewHolder, position)
        }

        override fun getItemCount(): Int {

            return if (friends == null) 0 else friends!!.size
        }

        fun createItemHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder {
            // viewType is ignored; every row inflates item_invite_layout.
            return CommonViewHolder.create(this@InviteFriendActivity, parent, R.layout.item_invite_layout)
        }

        fun bindItemHolder(holder: CommonViewHolder?, position: Int) {
            // position is always below friends.size, because getItemCount returns that size.
            val mItem = friends!![position]
            holder!!.setText(R.id.tvInviteName, mItem.name)
                    .setText(R.id.tvInvitePhoneNum, mItem.phone)
                    .setTag(R.id.tvInviteBtn, mItem)
                    .setOnClickListener(R.id.tvInviteBtn, this@InviteFriendActivity)
        }
    }
}

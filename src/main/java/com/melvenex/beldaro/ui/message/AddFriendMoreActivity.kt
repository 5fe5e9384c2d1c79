/*
 * Lists the friends handed over through AddFriendActivity.sharedFriends and lets the user filter
 * them locally and act on each row. The search button works as a toggle, and its current label
 * decides whether searchFriends filters the list or restores it. Taps on a row's action button go
 * through onClick straight to onFriendAction. A tap on the row opens a FriendBottomDialog whose
 * add callback reaches the same method. onFriendAction picks an ApiClient call by friendType, and
 * on success it marks the item isUse and redraws its row at the itemPosition that bindItem
 * recorded.
 */
package com.melvenex.beldaro.ui.message

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.R
import com.melvenex.beldaro.bean.FriendModel
import com.melvenex.beldaro.bean.SimpleRequestModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.ui.SecondaryPageActivity
import com.melvenex.beldaro.ui.dialog.FriendBottomDialog
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.KeyboardUtils
import com.melvenex.beldaro.widget.holder.CommonViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation

class AddFriendMoreActivity : SecondaryPageActivity(), View.OnClickListener {

    private var adapter: FriendAdapter? = null
    /**
     * The full, unfiltered list, held by reference to AddFriendActivity.sharedFriends; a search
     * builds a new list from it, and cancelling hands this same object back to the adapter.
     */
    private var friendList: ArrayList<FriendModel>? = null
    private var searching: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSecondaryBackground(resources.getColor(R.color.addfriend_title_color))
        setContentLayout(R.layout.act_add_friend_more)
        setPageTitle(getString(R.string.txt_add_friend))

        friendList = AddFriendActivity.sharedFriends
        // Without a non-empty shared list there is nothing to show, so the page closes; the return
        // skips the rest of setup, which leaves adapter null.
        if (friendList == null || friendList!!.isEmpty()) {
            finish()
            return
        }

        findViewById<RecyclerView>(R.id.mFriendMoreRecyclerList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = FriendAdapter()
        adapter!!.setList(friendList!!)
        findViewById<RecyclerView>(R.id.mFriendMoreRecyclerList).adapter = adapter

        // The keyboard's search action passes true, so it filters even while the button reads
        // cancel; with empty input in that state, contains("") matches every entry and the whole
        // list comes back as a new copy while the label stays cancel.
        findViewById<EditText>(R.id.mFriendMoreSearchEdit).setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchFriends(true)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        })

        // The button's click reaches searchFriends(false) through onClick, so only its label
        // decides between filtering and cancelling.
        findViewById<TextView>(R.id.mFriendMoreSearchBtn).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    /**
     * 执行添加好友操作
     *
     */
    fun onFriendAction(adapterFriendModel: FriendModel) {
        // An entry with uid 0 is dropped with no request and no message.
        if (adapterFriendModel.uid == 0) {
            return
        }

        // friendType picks the request: agreed goes to agreeFriendAdd, add goes to addFriend, and
        // any other value goes to deleteInvite; in each branch an item already marked isUse only
        // gets a snackbar, so a row can be acted on once.
        if (adapterFriendModel.friendType == AddFriendActivity.agreed) {
            if (adapterFriendModel.isUse) {
                showSnackbar(getString(R.string.has_areed_friend_no_agaiin))
            } else {
                Analytics.trackEvent("add_friend_more_agreed_btn")
                // The progress dialog opened here is dismissed in both onNext and onError, so it
                // closes on every outcome of the request.
                progressDialog.show(this@AddFriendMoreActivity)
                ApiClient.agreeFriendAdd(adapterFriendModel.uid.toString(), object : HttpCallback<SimpleRequestModel>() {
                    override fun onNext(data: SimpleRequestModel) {
                        progressDialog.dismiss()

                        showSnackbar(getString(R.string.you_invite_friend_request))
                        // isUse is set before notifyItemChanged so the rebind shows the done
                        // wording; itemPosition is the index of the last bind in whichever list
                        // the adapter currently holds.
                        adapterFriendModel.isUse = true
                        adapter?.notifyItemChanged(adapterFriendModel.itemPosition)
                    }

                    override fun onError(exception: HttpException) {
                        progressDialog.dismiss()

                        // The server's message is shown when it is non-empty, otherwise a generic
                        // retry text.
                        showSnackbar(if (TextUtils.isEmpty(exception.msg)) getString(R.string.error_please_try_again) else exception.msg!!)
                    }
                })
            }
        } else if (adapterFriendModel.friendType == AddFriendActivity.add) {
            if (adapterFriendModel.isUse) {
                showSnackbar(getString(R.string.has_add_friend_no_agaiin))
            } else {
                // An item whose dataGroup equals the search label text is logged under its own
                // event; any other item sends its dataGroup along with the event.
                if (adapterFriendModel.dataGroup == getString(R.string.txt_search)){
                    Analytics.trackEvent("add_friend_more_search_add_btn")
                } else {
                    Analytics.trackEvent("add_friend_more_add_btn", adapterFriendModel.dataGroup)
                }

                progressDialog.show(this@AddFriendMoreActivity)
                ApiClient.addFriend(adapterFriendModel.uid.toString(), object : HttpCallback<SimpleRequestModel>() {
                    override fun onNext(data: SimpleRequestModel) {
                        adapterFriendModel.isUse = true
                        showSnackbar(getString(R.string.invite_success1))
                        adapter?.notifyItemChanged(adapterFriendModel.itemPosition)
                        progressDialog.dismiss()
                    }

                    override fun onError(exception: HttpException) {
                        progressDialog.dismiss()

                        showSnackbar(if (TextUtils.isEmpty(exception.msg)) getString(R.string.error_please_try_again) else exception.msg!!)
                    }
                })
            }
        } else {
            if (adapterFriendModel.isUse) {
                showSnackbar(getString(R.string.has_invite_friend_no_agaiin))
            } else {
                Analytics.trackEvent("add_friend_more_invite_btn")
                progressDialog.show(this@AddFriendMoreActivity)
                ApiClient.deleteInvite(adapterFriendModel.uid.toString(), object : HttpCallback<SimpleRequestModel>() {
                    override fun onNext(data: SimpleRequestModel) {
                        progressDialog.dismiss()
                        adapterFriendModel.isUse = true
                        showSnackbar(getString(R.string.invite_friend_success))
                        adapter?.notifyItemChanged(adapterFriendModel.itemPosition)
                    }

                    override fun onError(exception: HttpException) {
                        super.onError(exception)
                        progressDialog.dismiss()

                        showSnackbar(if (TextUtils.isEmpty(exception.msg)) getString(R.string.error_please_try_again) else exception.msg!!)
                    }

                })
            }
        }
    }


    /**
     * Shows whatever list setList last received; bindItem also writes reason and itemPosition back
     * into the models, so they double as row state shared with onFriendAction and the search
     * filter.
     */
    private inner class FriendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * lateinit means getItemCount throws if it runs before setList; onCreate calls setList
         * before attaching the adapter.
         */
        private lateinit var mList: List<FriendModel>

        internal constructor() {}

        fun setList(list: List<FriendModel>) {
            this.mList = list
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            // The cast holds because createItemHolder is the only source of holders for this
            // adapter.
            bindItem(holder as CommonViewHolder?, position)
        }

        fun createItemHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder {
            val viewHolder = CommonViewHolder.create(this@AddFriendMoreActivity, parent, R.layout.item_friend_user_line)
            return viewHolder
        }

        fun bindItem(holder: CommonViewHolder?, position: Int) {
            val item = mList[position]
            var request = Glide.with(this@AddFriendMoreActivity)
                    .load(item.avatar)
                    .placeholder(R.drawable.ic_usericon)
                    .error(R.drawable.ic_usericon)
                    .bitmapTransform(CropCircleTransformation(Glide.get(this@AddFriendMoreActivity).bitmapPool))
            request.into(holder!!.getView<ImageView>(R.id.friend_item_icon))

            // Each of the three type branches picks done or action wording by isUse; for example,
            // an add-type item with isUse true shows txt_added.
            var typeString: String? = null
            if (item.friendType == AddFriendActivity.agreed) {
                typeString = if (item.isUse) getString(R.string.text_yi_agreed) else getString(R.string.text_agreed)
            } else if (item.friendType == AddFriendActivity.add) {
                typeString = if (item.isUse) getString(R.string.txt_added) else getString(R.string.txt_add)
            } else {
                typeString = if (item.isUse) getString(R.string.txt_invited) else getString(R.string.txt_invite)
            }

            holder.setText(R.id.friend_item_name, item.name)
                    .setText(R.id.friend_item_agreed, typeString)


            // This rewrites reason on the shared model at every bind, so the filter in
            // searchFriends, which checks reason, can also match existing friends by this text.
            if ( item.isFriend) {
                item.reason = getString(R.string.txt_is_friend)
            }

            // Existing friends and the "no such user" row created by searchFriends get no action
            // button.
            if (item.isFriend || item.isError) {
                holder.setVisible(R.id.friend_item_agreed, false)
            } else {
                holder.setVisible(R.id.friend_item_agreed, true)
            }

            if (TextUtils.isEmpty(item.reason)) {
                holder.setVisible(R.id.friend_item_reason, false)
            } else {
                holder.setVisible(R.id.friend_item_reason, true)
                holder.setText(R.id.friend_item_reason, item.reason)
            }

            // The position is stored for notifyItemChanged after a request, and the model is set
            // as tag on both the row and the button so onClick can read it back by view id.
            item.itemPosition = position
            holder.setItemClickListener(this@AddFriendMoreActivity)
            holder.setOnClickListener(R.id.friend_item_agreed, this@AddFriendMoreActivity)
            holder.setTag(R.id.item_friend_user_line, item)
            holder.setTag(R.id.friend_item_agreed, item)
        }

    }

    /**
     * The button label is the search state: search filters, and cancel restores.
     */
    fun searchFriends(isHasKey: Boolean) {
        Analytics.trackEvent("add_friend_more_search")
        val inputname = findViewById<EditText>(R.id.mFriendMoreSearchEdit).text.toString()
        val actionName = findViewById<TextView>(R.id.mFriendMoreSearchBtn).text.toString()
        // Empty input while the label reads search only prompts, focuses the field and opens the
        // keyboard, and the list is left unchanged.
        if (actionName.equals(getString(R.string.txt_search)) && TextUtils.isEmpty(inputname)) {
            showMessage(R.string.please_input_search_text)
            findViewById<EditText>(R.id.mFriendMoreSearchEdit).requestFocus()
            KeyboardUtils.showKeyboard(this, findViewById<EditText>(R.id.mFriendMoreSearchEdit))
            return
        }

        if (actionName.equals(getString(R.string.txt_search)) || isHasKey) {
            searching = true
            // Matching is a case-sensitive substring test on name, phone and reason; for example,
            // "Li" matches the name "Lina" but not "lina".
            val newlist = friendList!!.filter { t -> t.name.contains(inputname) || t.phone.contains(inputname) || t.reason.contains(inputname) }.toMutableList()
            // When nothing matches, a single placeholder item with the typed text as name, a
            // not-found reason and isError true is shown; bindItem hides its action, and onClick
            // ignores taps on it.
            if (newlist.isEmpty()) {
                var user = FriendModel()
                user.name = inputname
                user.reason = getString(R.string.user_no_exif)
                user.isError = true
                newlist.add(user)
            }
            adapter!!.setList(newlist)
            adapter!!.notifyDataSetChanged()

            findViewById<TextView>(R.id.mFriendMoreSearchBtn).text = getString(R.string.txt_cancel)
            return
        }

        // The original list object goes back to the adapter, and the input and label are reset for
        // the next search.
        if (actionName.equals(getString(R.string.txt_cancel))) {
            adapter!!.setList(friendList!!)
            adapter!!.notifyDataSetChanged()

            findViewById<EditText>(R.id.mFriendMoreSearchEdit).setText("")
            findViewById<TextView>(R.id.mFriendMoreSearchBtn).text = getString(R.string.txt_search)
            searching = false
        }
    }

    override fun onClick(v: View?) {
        // Routing depends only on the view id; the item models come from tags set in bindItem.
        when (v!!.id) {
            R.id.friend_item_agreed -> {
                var info = v.tag as FriendModel
                onFriendAction(info)
            }

            R.id.item_friend_user_line -> {
                var user = v.tag as FriendModel
                // Placeholder rows and invite-type entries open no details dialog.
                if (user.isError || user.friendType == AddFriendActivity.invite) {
                    return
                }

                // The dialog receives the item's fields, including friendType and isUse; its onAdd
                // goes back through onFriendAction, so the uid and isUse checks still apply there.
                var bottomDialog = FriendBottomDialog.factory.newInstance(user.avatar, user.name, user.gemNum, user.gender, user.gradeName, user.schoolName, user.friendType, user.isUse)
                bottomDialog.listener = object : FriendBottomDialog.FriendActionListener {
                    override fun onAdd() {
                        if (user.friendType == AddFriendActivity.agreed) {
                            Analytics.trackEvent("add_friend_MORE_bottom_dialog_accept")
                        } else if (user.friendType == AddFriendActivity.add) {
                            Analytics.trackEvent("add_friend_more_bottom_dialog_add")
                        }
                        onFriendAction(user)
                    }

                    // Cancelling the dialog changes nothing.
                    override fun onCancel() {
                    }
                }
                Analytics.trackEvent("add_friend_more_bottom_details_dialog")
                bottomDialog.show(supportFragmentManager, "friend_bottom")
            }

            R.id.mFriendMoreSearchBtn -> {
                searchFriends(false)
            }
        }
    }

}

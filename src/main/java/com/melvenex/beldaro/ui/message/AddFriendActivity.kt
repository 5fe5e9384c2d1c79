/*
 * Builds the add-friend screen from three server lists: requests waiting for approval, recommended
 * people grouped by category, and pending invites. The screen can also switch to a search mode
 * that lists matches for a typed query. loadData starts all three requests at once, and every
 * reply calls buildSections, which rebuilds the whole section list from whatever replies have
 * arrived so far. Each section shows up to three people; a "more" link hands the full list to
 * AddFriendMoreActivity through sharedFriends. Clicks on rows, action buttons and the search
 * button all go to onClick, and from there to handleFriendAction or search. After a successful
 * action, handleFriendAction refreshes only the row in whichever list is visible, chosen by the
 * searching flag.
 */
package com.melvenex.beldaro.ui.message

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.R
import com.melvenex.beldaro.bean.FriendManagerModel
import com.melvenex.beldaro.bean.FriendModel
import com.melvenex.beldaro.bean.FriendRecommendModel
import com.melvenex.beldaro.bean.FriendSearchModel
import com.melvenex.beldaro.bean.FriendStatusModel
import com.melvenex.beldaro.bean.SimpleRequestModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.ui.SecondaryPageActivity
import com.melvenex.beldaro.ui.dialog.FriendBottomDialog
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.KeyboardUtils
import com.melvenex.beldaro.util.LoadingDialog
import com.melvenex.beldaro.widget.holder.CommonViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation

class AddFriendActivity : SecondaryPageActivity(), View.OnClickListener {

    companion object {

        /**
         * Static handoff to AddFriendMoreActivity. onClick points it at a section's own friends
         * list, not a copy, just before starting that activity. onDestroy empties whatever list it
         * points to at that moment.
         */
        var sharedFriends = ArrayList<FriendModel>()
        /**
         * These three values tag both sections (AddFriendModel.type) and people
         * (FriendModel.friendType). Buttons, analytics events and server calls all branch on them,
         * so each value must stay distinct. Only this class can reassign them.
         */
        var friendTypeAgreed = 1
            private set
        var friendTypeAdd = 2
            private set
        var friendTypeInvite = 3
            private set
        /**
         * Read-only aliases that give outside code the same three type values.
         */
        val agreed get() = friendTypeAgreed
        val add get() = friendTypeAdd
        val invite get() = friendTypeInvite
    }

    /**
     * Number of people shown per section. The "more" count is the list size minus this value, and
     * it must match the three row views addFrientItem0..2 that SectionAdapter.bindItem loops over.
     */
    private val previewCount = 3
    /**
     * The next three fields hold the latest reply from each request in loadData. Each stays null
     * until its request succeeds, and buildSections skips any that are null.
     */
    private var friendStatus: FriendStatusModel? = null
    private var friendRecommend: FriendRecommendModel? = null
    private var pendingInvites: (ArrayList<FriendModel>)? = null
    private var sections: ArrayList<AddFriendModel>? = null
    private var sectionAdapter: SectionAdapter? = null
    private var searchAdapter: SearchAdapter? = null
    /**
     * True while the search list is on screen. After a friend action succeeds, this flag decides
     * which adapter gets notifyItemChanged, and search clears it on cancel.
     */
    private var searching = false
    private var searchResults = ArrayList<FriendModel>()
    /**
     * These getters call findViewById on every access, so they only work after onCreate has called
     * setContentLayout.
     */
    private val mFriendRecyclerList get() = findViewById<RecyclerView>(R.id.mFriendRecyclerList)
    private val mFriendSearchRecyclerList get() = findViewById<RecyclerView>(R.id.mFriendSearchRecyclerList)
    private val mFriendSearchBtn get() = findViewById<TextView>(R.id.mFriendSearchBtn)
    private val mFriendSearchText get() = findViewById<EditText>(R.id.mFriendSearchText)


    /**
     * The three requests run at the same time, and their replies can arrive in any order.
     * Whichever reply comes first dismisses the one shared progress dialog. Later replies call
     * dismiss again and rebuild the sections again, now with more data.
     */
    private fun loadData() {
        progressDialog.show(this)
        ApiClient.fetchFriendStatus(object : HttpCallback<FriendStatusModel>() {
            override fun onNext(data: FriendStatusModel) {
                progressDialog.dismiss()
                friendStatus = data
                buildSections()
            }

            override fun onError(exception: HttpException) {
                super.onError(exception)
                progressDialog.dismiss()
            }
        })
        ApiClient.fetchFriendRecommends(object : HttpCallback<FriendRecommendModel>() {
            override fun onNext(data: FriendRecommendModel) {
                progressDialog.dismiss()
                friendRecommend = data
                buildSections()
            }

            override fun onError(exception: HttpException) {
                super.onError(exception)
                progressDialog.dismiss()
            }
        })
        ApiClient.fetchInviteList(object : HttpCallback<FriendManagerModel>() {
            override fun onNext(data: FriendManagerModel) {
                // An invite list that is null or empty is ignored. pendingInvites stays as it was
                // and no rebuild happens.
                if (data.friends != null && !data.friends!!.isEmpty()) {
                    progressDialog.dismiss()
                    pendingInvites = data.friends
                    buildSections()
                }
            }

            override fun onError(exception: HttpException) {
                super.onError(exception)
                progressDialog.dismiss()
            }
        })
    }

    /**
     * Always starts from an empty list, so calling this again is safe. The section order is fixed
     * no matter which reply arrived first: pending requests, then one section per recommendation
     * category, then pending invites. Every call copies people into new FriendModel objects, so
     * flags such as isUse that were set on the objects from an earlier build do not carry over.
     */
    private fun buildSections() {
        sections = ArrayList()

        // 被添加好友
        if (friendStatus != null) {
            val addedS = AddFriendModel()
            addedS.type = friendTypeAgreed
            addedS.title = getString(R.string.agreed_friend)

            if (friendStatus!!.pending != null) {
                val friendCount = friendStatus!!.pending!!.size
                // Counts the people hidden beyond the preview. With 5 pending, 5 - 3 = 2, so the
                // link says 2 more. With 2 pending, 2 - 3 = -1, which is raised to 0 and the link
                // is hidden.
                addedS.count = friendCount - previewCount
                if (addedS.count < 0) {
                    addedS.count = 0
                }
                addedS.friends = ArrayList<FriendModel>()
                // Copies every pending person, not only the first three. The full list is what the
                // "more" page receives.
                for (idx in 0..friendCount - 1) {
                    val friend = FriendModel()
                    friend.avatar = friendStatus!!.pending!![idx].avatar
                    friend.name = friendStatus!!.pending!![idx].name
                    friend.uid = friendStatus!!.pending!![idx].uid
                    // Pending requests start as not yet accepted. handleFriendAction sets isUse
                    // only after the agree call succeeds.
                    friend.isAreed = false
                    friend.reason = friendStatus!!.pending!![idx].reason
                    friend.gemNum = friendStatus!!.pending!![idx].gemNum
                    friend.schoolName = friendStatus!!.pending!![idx].schoolName
                    friend.gradeName = friendStatus!!.pending!![idx].gradeName
                    friend.gender = friendStatus!!.pending!![idx].sex
                    friend.friendType = friendTypeAgreed
                    friend.dataGroup = addedS.title
                    addedS.friends!!.add(friend)
                }
            }

            if (addedS.friends != null && !addedS.friends!!.isEmpty())
                sections!!.add(addedS)
        }

        // 添加可能认识的人
        if (friendRecommend != null) {
            if (friendRecommend!!.recommends != null) {
                val recommendCount = friendRecommend!!.recommends!!.size
                // Each recommendation category becomes its own section, titled with the category
                // name. That title is also stored as dataGroup and sent with the add event.
                for (idx in 0..recommendCount - 1) {
                    val possAddS = AddFriendModel()
                    possAddS.title = friendRecommend!!.recommends!![idx].categoryName
                    //可能认识的人
                    possAddS.type = friendTypeAdd
                    val possFriends = friendRecommend!!.recommends!![idx].items
                    // Unlike the pending section, this value is not clamped. With 2 items it
                    // becomes -1, and SectionAdapter then hides the link because the count is not
                    // above zero.
                    possAddS.count = friendRecommend!!.recommends!![idx].items!!.size - previewCount
                    possAddS.friends = ArrayList<FriendModel>()

                    val possCount = possFriends!!.size
                    for (idy in 0..possCount - 1) {
                        val possFriend = FriendModel()
                        // Each recommended person's details come from their profile, which the
                        // double-bang operator requires to be present. The reason comes from the
                        // item itself.
                        possFriend.avatar = possFriends!![idy].profile!!.avatar
                        possFriend.name = possFriends!![idy].profile!!.name
                        possFriend.uid = possFriends!![idy].profile!!.uid
                        possFriend.gemNum = possFriends!![idy].profile!!.gemNum
                        possFriend.schoolName = possFriends!![idy].profile!!.schoolName
                        possFriend.gradeName = possFriends!![idy].profile!!.gradeName
                        possFriend.gender = possFriends!![idy].profile!!.gender
                        possFriend.reason = possFriends!![idy].reason
                        possFriend.friendType = friendTypeAdd
                        possFriend.dataGroup = possAddS.title
                        possAddS.friends!!.add(possFriend)
                    }

                    if (possAddS.friends != null && !possAddS.friends!!.isEmpty())
                        sections!!.add(possAddS)
                }
            }
        }

        // 待邀请好友
        if (pendingInvites != null) {
            if (!pendingInvites!!.isEmpty()) {
                val inviteS = AddFriendModel()
                inviteS.title = getString(R.string.txt_wait_invite_friend)
                inviteS.type = friendTypeInvite
                // Same hidden-beyond-preview count as the recommendation sections: 4 invites give
                // 1, and anything up to 3 gives zero or less, which hides the link.
                inviteS.count = pendingInvites!!.size - previewCount
                inviteS.friends = ArrayList<FriendModel>()
                val iviteCount = pendingInvites!!.size
                for (idx in 0..iviteCount - 1) {
                    val inviedFriend = FriendModel()
                    inviedFriend.avatar = pendingInvites!![idx].avatar
                    inviedFriend.name = pendingInvites!![idx].name
                    inviedFriend.uid = pendingInvites!![idx].uid
                    inviedFriend.gemNum = pendingInvites!![idx].gemNum
                    inviedFriend.schoolName = pendingInvites!![idx].schoolName
                    inviedFriend.gradeName = pendingInvites!![idx].gradeName
                    inviedFriend.gender = pendingInvites!![idx].gender
                    // For invites, the phone number goes into reason, so it shows as the row's
                    // second line.
                    inviedFriend.reason = pendingInvites!![idx].phone
                    inviedFriend.friendType = friendTypeInvite
                    inviedFriend.dataGroup = inviteS.title
                    inviteS.friends!!.add(inviedFriend)
                }

                if (inviteS.friends != null && !inviteS.friends!!.isEmpty())
                    sections!!.add(inviteS)
            }
        }


        // The adapter is created and attached on the first build. After that, a rebuild only
        // notifies it, because the adapter reads the sections field directly.
        if (sectionAdapter == null) {
            sectionAdapter = SectionAdapter()
            mFriendRecyclerList.setAdapter(sectionAdapter)
        } else {
            sectionAdapter!!.notifyDataSetChanged()
        }
    }


    /**
     * Runs the one server action that fits the person's type. Pending requests are agreed,
     * recommended or registered search results are added, and everything else goes through
     * deleteInvite. A uid of 0 does nothing. If isUse is already set, only a snackbar appears,
     * which blocks repeat calls. On success the method sets isUse and rebinds itemPosition in the
     * visible adapter. In section mode that position is the whole section row, not the person.
     */
    fun handleFriendAction(friend: FriendModel) {
        if (friend.uid != 0) {
            if (friend.friendType == friendTypeAgreed) {
                if (friend.isUse) {
                    val text = getString(R.string.has_areed_friend_no_agaiin)
                    showSnackbar(text)
                } else {
                    // The next two lines log the event and show the loading dialog before the
                    // request starts. The callback dismisses the dialog whether the call succeeds
                    // or fails.
                    Analytics.trackEvent("add_friend_agreed_btn")
                    progressDialog.show(this@AddFriendActivity)
                    ApiClient.agreeFriendAdd(friend.uid.toString(), object : HttpCallback<SimpleRequestModel>() {
                        override fun onNext(data: SimpleRequestModel) {
                            progressDialog.dismiss()
                            showMessage(R.string.unified_friend_request)
                            friend.isUse = true
                            if (!searching) {
                                sectionAdapter?.notifyItemChanged(friend.itemPosition)
                            } else {
                                searchAdapter?.notifyItemChanged(friend.itemPosition)
                            }
                        }

                        override fun onError(exception: HttpException) {
                            // Shows the server's message if there is one. Otherwise it falls back
                            // to a generic retry string.
                            val text = if (TextUtils.isEmpty(exception.msg)) getString(R.string.error_please_try_again) else exception.msg!!
                            showSnackbar(text)
                            progressDialog.dismiss()
                        }
                    })
                }
            } else if (friend.friendType == friendTypeAdd) {
                if (friend.isUse) {
                    val text = getString(R.string.has_add_friend_no_agaiin)
                    showSnackbar(text)
                } else {
                    // Search results carry the search label as dataGroup, which is set in search's
                    // onNext. That label picks the search-specific event. Section rows send their
                    // section title instead.
                    if (friend.dataGroup == getString(R.string.txt_search)) {
                        Analytics.trackEvent("add_friend_search_add_btn")
                    } else {
                        Analytics.trackEvent("add_friend_add_btn", friend.dataGroup)
                    }
                    progressDialog.show(this@AddFriendActivity)
                    ApiClient.addFriend(friend.uid.toString(), object : HttpCallback<SimpleRequestModel>() {
                        override fun onNext(data: SimpleRequestModel) {
                            progressDialog.dismiss()
                            friend.isUse = true
                            val text = getString(R.string.invite_friend_success)
                            showSnackbar(text)
                            if (searching) {
                                searchAdapter?.notifyItemChanged(friend.itemPosition)
                            } else {
                                sectionAdapter?.notifyItemChanged(friend.itemPosition)
                            }
                        }

                        override fun onError(exception: HttpException) {
                            val text = if (TextUtils.isEmpty(exception.msg)) getString(R.string.error_please_try_again) else exception.msg!!
                            showSnackbar(text)
                            progressDialog.dismiss()
                        }
                    })
                }
            } else {
                if (friend.isUse) {
                    val text = getString(R.string.has_invite_friend_no_agaiin)
                    showSnackbar(text)
                } else {
                    Analytics.trackEvent("add_friend_invite_btn")
                    progressDialog.show(this@AddFriendActivity)
                    // The invite branch handles anything that is neither agreed nor add. Like the
                    // others, it marks the person used only after the call succeeds.
                    ApiClient.deleteInvite(friend.uid.toString(), object : HttpCallback<SimpleRequestModel>() {
                        override fun onNext(data: SimpleRequestModel) {
                            progressDialog.dismiss()
                            friend.isUse = true
                            val text = getString(R.string.invite_friend_success)
                            showSnackbar(text)
                            if (searching) {
                                searchAdapter?.notifyItemChanged(friend.itemPosition)
                            } else {
                                sectionAdapter?.notifyItemChanged(friend.itemPosition)
                            }
                        }

                        override fun onError(exception: HttpException) {
                            // This branch also calls the base onError before showing its own
                            // snackbar, which the other two branches do not do.
                            super.onError(exception)
                            progressDialog.dismiss()
                            val text = if (TextUtils.isEmpty(exception.msg)) getString(R.string.error_please_try_again) else exception.msg!!
                            showSnackbar(text)
                        }
                    })
                }
            }
        }
    }

    /**
     * The search button's text doubles as a mode flag. "Search" runs a query and "cancel" leaves
     * search mode. forceSearch comes from the keyboard's search key and runs a query even while
     * the button says cancel, so a new query can replace the current results.
     */
    fun search(forceSearch: Boolean) {
        Analytics.trackEvent("add_friend_search")
        val actionName = mFriendSearchBtn.getText().toString()
        if (actionName == getString(R.string.txt_search) || forceSearch) {
            val text = mFriendSearchText.getText().toString()
            // An empty query does not call the server. It asks for input and puts focus and the
            // keyboard on the text field.
            if (TextUtils.isEmpty(text)) {
                showMessage(R.string.please_input_search_text)
                mFriendSearchText.requestFocus()
                KeyboardUtils.showKeyboard(this, mFriendSearchText)
            } else {
                progressDialog.show(this@AddFriendActivity)
                ApiClient.searchFriend(text, object : HttpCallback<FriendSearchModel>() {
                    override fun onNext(data: FriendSearchModel) {
                        progressDialog.dismiss()
                        if (data.searchResults != null) {
                            // The results list is replaced with a new list here. SearchAdapter
                            // reads the field each time, so a later notifyDataSetChanged picks up
                            // the new list.
                            searchResults = ArrayList()
                            if (data.searchResults != null) {
                                for (m in data.searchResults!!) {
                                    // People who are not friends yet become actionable. Registered
                                    // users get the add type and everyone else gets the invite
                                    // type. Existing friends are kept in the list but marked
                                    // isError, which hides their action button and stops the
                                    // details dialog from opening.
                                    if (!m.isFriend) {
                                        m.dataGroup = getString(R.string.txt_search)
                                        if (m.isRegister) {
                                            m.friendType = friendTypeAdd
                                        } else {
                                            m.friendType = friendTypeInvite
                                        }
                                    } else {
                                        m.isError = true
                                    }
                                    searchResults.add(m)
                                }
                            }
                        }
                        showSearchResults()
                    }

                    // On failure the results become a single placeholder row named after the
                    // query, with the error text as its reason. isError keeps it from being
                    // clicked into an action.
                    override fun onError(exception: HttpException) {
                        progressDialog.dismiss()
                        Analytics.trackEvent("add_friend_search_no_data")
                        searchResults.clear()
                        val friend = FriendModel()
                        friend.name = text
                        // Code 1000 gets a fixed string resource. Any other code shows the
                        // server's message, or nothing if there is none.
                        if (exception.code == 1000) {
                            friend.reason = getString(R.string.user_no_exif)
                        } else {
                            friend.reason = exception?.msg ?: ""
                        }
                        friend.isError = true
                        searchResults.add(friend)

                        showSearchResults()
                    }
                })
            }
        } else if (actionName == getString(R.string.txt_cancel)) {
            // Cancel restores the section list, resets the button to "search", clears the query
            // and hides the keyboard. The search results themselves stay in memory until the next
            // query.
            mFriendSearchRecyclerList.visibility = View.GONE
            mFriendRecyclerList.visibility = View.VISIBLE
            mFriendSearchBtn.text = getString(R.string.txt_search)
            mFriendSearchText.setText("")
            KeyboardUtils.hideKeyboard(this, mFriendSearchText)
            searching = false
        }
    }

    /**
     * Switches the screen to search mode and turns the button into cancel. The search list's
     * layout manager and adapter are set up on the first call only; later calls just notify.
     */
    fun showSearchResults() {
        if (searchResults != null) {
            mFriendSearchRecyclerList.visibility = View.VISIBLE
            mFriendRecyclerList.visibility = View.GONE
            mFriendSearchBtn.text = getString(R.string.txt_cancel)

            if (searchAdapter == null) {
                searchAdapter = SearchAdapter()
                mFriendSearchRecyclerList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                mFriendSearchRecyclerList.adapter = searchAdapter
            } else {
                searchAdapter!!.notifyDataSetChanged()
            }

            searching = true
        }
    }

    /**
     * A v that is null would throw here. Row taps from both adapters, the more link, per-row
     * action buttons and the search button all arrive in this method, and the view id decides what
     * happens.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.addFrientItem0, R.id.addFrientItem1, R.id.addFrientItem2, R.id.item_friend_user_line -> {

                // Both adapters store the FriendModel as the row's tag, so the tag cast here
                // matches the clicked row.
                val m = v.tag as FriendModel

                // The details dialog opens only for agreed and add people who are not error rows.
                // Invite rows and placeholders do nothing when tapped. Confirming in the dialog
                // logs a type-specific event and then runs the same path as the action button.
                if (!m.isError && m.friendType != friendTypeInvite) {
                    val bottomDialog = FriendBottomDialog.factory.newInstance(
                            m.avatar, m.name, m.gemNum, m.gender, m.gradeName, m.schoolName, m.friendType, m.isUse)

                    bottomDialog.listener = object : FriendBottomDialog.FriendActionListener {
                        override fun onAdd() {
                            if (m.friendType == friendTypeAgreed) {
                                Analytics.trackEvent("add_friend_bottom_dialog_accept")
                            } else if (m.friendType == friendTypeAdd) {
                                Analytics.trackEvent("add_friend_bottom_dialog_add")
                            }

                            handleFriendAction(m)
                        }

                        override fun onCancel() {

                        }
                    }
                    Analytics.trackEvent("add_friend_bottom_details_dialog")
                    bottomDialog.show(supportFragmentManager, "friend_bottom")
                }
            }

            // The more link's tag is the whole section. Its full friends list becomes
            // sharedFriends before the next activity starts.
            R.id.addFrientItemMore -> {
                Analytics.trackEvent("add_friend_more")
                val s = v.tag as AddFriendModel
                sharedFriends = s.friends!!
                startActivity(
                        Intent(this@AddFriendActivity, AddFriendMoreActivity::class.java))
            }

            // The action button skips the dialog and acts right away.
            R.id.friend_item_agreed -> {
                val m = v.tag as FriendModel
                handleFriendAction(m)
            }

            R.id.mFriendSearchBtn -> {
                search(false)
            }
        }
    }

    /**
     * Order matters here. The layout must be set before the view getters are used. progressDialog
     * must be assigned before loadData calls show on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSecondaryBackground(resources.getColor(R.color.addfriend_title_color))
        setContentLayout(R.layout.act_add_friend)

        setPageTitle(getString(R.string.txt_add_friend))
        mFriendSearchBtn.setOnClickListener(this)

        mFriendRecyclerList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        progressDialog = LoadingDialog()

        // The keyboard's search key forces a query whatever the button currently says. Returning
        // true consumes the action, and any other IME action is left to the default handling.
        mFriendSearchText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(true)
                    handled = true
                }
                return handled
            }
        })

        loadData()
    }

    /**
     * Empties the static handoff list so it does not keep friend data after the screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        sharedFriends.clear()
        ImmersionBar.with(this).destroy()
    }

    /**
     * Rebinds every section when the screen returns to the front. The objects behind sharedFriends
     * are the same ones the sections hold, so any change to them made in the meantime shows up.
     */
    override fun onResume() {
        super.onResume()
        sectionAdapter?.notifyDataSetChanged()
    }

    ///////////////定义若干内部类//////////////////
    private class AddFriendModel {
        /**
         * Holds one of the three type values. It decides each row's button text and the friendType
         * written onto the row's people at bind time.
         */
        var type: Int = 0
        var title: String = ""
        var friends: ArrayList<FriendModel>? = null
        /**
         * Number of people hidden beyond the three-row preview. It can be negative for
         * recommendation and invite sections, and the more link only appears when it is above
         * zero.
         */
        var count: Int = 0
    }

    /**
     * Binds searchResults one person per row, using the item_friend_user_line layout.
     */
    private inner class SearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        internal fun onCreateItemView(parent: ViewGroup, viewType: Int): CommonViewHolder {

            val holder = CommonViewHolder.create(this@AddFriendActivity, parent, R.layout.item_friend_user_line)

            return holder
        }

        /**
         * Picks the action label from friendType and isUse, loads the avatar as a circle with a
         * default icon, and hides the action button for friends and error rows. It also records
         * the list index in itemPosition, so handleFriendAction can refresh exactly this row.
         */
        internal fun bindItem(viewHolder: CommonViewHolder, position: Int) {

            val m = searchResults[position]

            val manager = Glide.with(this@AddFriendActivity)
            val builder = manager.load(m.avatar)
            builder
                    .placeholder(R.drawable.ic_usericon)
                    .error(R.drawable.ic_usericon)
                    .bitmapTransform(CropCircleTransformation(Glide.get(this@AddFriendActivity).bitmapPool))
                    .into(viewHolder.getView(R.id.friend_item_icon) as ImageView)


            var str: String
            if (m.friendType == friendTypeAgreed) {
                if (m.isUse) {
                    str = getString(R.string.text_yi_agreed)
                } else {
                    str = getString(R.string.text_agreed)
                }
            } else if (m.friendType == friendTypeAdd) {
                if (m.isUse) {
                    str = getString(R.string.txt_added)
                } else {
                    str = getString(R.string.txt_add)
                }
            } else {
                if (m.isUse) {
                    str = getString(R.string.txt_invited)
                } else {
                    str = getString(R.string.txt_invite)
                }
            }
            viewHolder.setText(R.id.friend_item_name, m.name)
                    .setText(R.id.friend_item_agreed, str)

            // Binding changes the model itself: an existing friend's reason is replaced with the
            // "is friend" text.
            if (m.isFriend) {
                m.reason = getString(R.string.txt_is_friend)
            }

            if (!m.isFriend && !m.isError) {
                viewHolder.setVisible(R.id.friend_item_agreed, true)
            } else {
                viewHolder.setVisible(R.id.friend_item_agreed, false)
            }
            if (TextUtils.isEmpty(m.reason)) {
                viewHolder.setVisible(R.id.friend_item_reason, false)
            } else {
                viewHolder.setVisible(R.id.friend_item_reason, true)
                viewHolder.setText(R.id.friend_item_reason, m.reason)
            }

            m.itemPosition = position
            viewHolder.setItemClickListener(this@AddFriendActivity)
            viewHolder.setOnClickListener(R.id.friend_item_agreed, this@AddFriendActivity)
            // The row and its action button both carry the same model. onClick reads it back from
            // either one.
            viewHolder.setTag(R.id.friend_item_agreed, m)
            viewHolder.setTag(R.id.item_friend_user_line, m)
        }

        override fun getItemCount(): Int {
            return searchResults.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as CommonViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return onCreateItemView(parent, viewType)
        }
    }

    /**
     * Binds one section per row. Each row shows a title, a "more" link, and three fixed child rows
     * for the preview people.
     */
    private inner class SectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        internal fun onCreateItemView(parent: ViewGroup, viewType: Int): CommonViewHolder {

            val holder = CommonViewHolder.create(this@AddFriendActivity, parent, R.layout.item_add_friend)

            return holder
        }

        /**
         * Fills the child rows addFrientItem0..2, looked up by building the id name from the loop
         * index, and hides any child row beyond the section's friend count. For example, a section
         * with 2 people shows rows 0 and 1 and hides row 2. Each shown person's friendType is
         * overwritten with the section's type.
         */
        internal fun bindItem(viewHolder: CommonViewHolder, position: Int) {

            val s: AddFriendModel
            s = sections!![position]

            // The more text is built from count. The link is only visible when count is positive,
            // and its tag is the section for onClick.
            val str = getString(R.string.check_more_friend, s.count.toString())
            viewHolder.setText(R.id.addFrientItemTitle, s.title)
                    .setText(R.id.addFrientItemMore, str)
                    .setVisible(R.id.addFrientItemMore, s.count > 0)
                    .setTag(R.id.addFrientItemMore, s)
                    .setOnClickListener(R.id.addFrientItemMore, this@AddFriendActivity)

            for (idx in 0..2) {
                val line = viewHolder.getView(resources.getIdentifier("addFrientItem$idx", "id", packageName)) as LinearLayout
                if (idx < s.friends!!.size) {
                    line.visibility = View.VISIBLE
                    val friend = s.friends!![idx]
                    // Stores the section's adapter position, not the index within the section. A
                    // later notifyItemChanged therefore rebinds the whole section row.
                    friend.itemPosition = position
                    line.setOnClickListener(this@AddFriendActivity)
                    line.tag = friend

                    // view data
                    line.findViewById<TextView>(R.id.friend_item_name).text = friend.name
                    val reasonTv = line.findViewById<TextView>(R.id.friend_item_reason)
                    if (!TextUtils.isEmpty(friend.reason)) {
                        reasonTv.text = friend.reason
                        reasonTv.visibility = View.VISIBLE
                    } else {
                        reasonTv.visibility = View.GONE
                    }
                    val friendImg = line.findViewById<ImageView>(R.id.friend_item_icon)

                    val manager = Glide.with(this@AddFriendActivity)
                    val builder = manager.load(friend.avatar)
                    builder
                            .placeholder(R.drawable.ic_usericon)
                            .error(R.drawable.ic_usericon)
                            .bitmapTransform(CropCircleTransformation(Glide.get(this@AddFriendActivity).bitmapPool))
                            .into(friendImg)
                    val agreedTv = line.findViewById<TextView>(R.id.friend_item_agreed)
                    agreedTv.setOnClickListener(this@AddFriendActivity)

                    if (s.type == friendTypeAgreed) {
                        friend.friendType = friendTypeAgreed
                        if (friend.isUse) {
                            agreedTv.text = getString(R.string.text_yi_agreed)
                        } else {
                            agreedTv.text = getString(R.string.text_agreed)
                        }
                    } else if (s.type == friendTypeAdd) {
                        friend.friendType = friendTypeAdd
                        if (friend.isUse) {
                            agreedTv.text = getString(R.string.txt_added)
                        } else {
                            agreedTv.text = getString(R.string.txt_add)
                        }
                    } else {
                        friend.friendType = friendTypeInvite
                        if (friend.isUse) {
                            agreedTv.text = getString(R.string.txt_invited)
                        } else {
                            agreedTv.text = getString(R.string.txt_invite)
                        }
                    }
                    agreedTv.tag = friend
                    agreedTv.setOnClickListener(this@AddFriendActivity)
                } else {
                    line.visibility = View.GONE
                }
            }

        }

        override fun getItemCount(): Int {
            // Returns zero until buildSections has run at least once.
            return sections?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as CommonViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return onCreateItemView(parent, viewType)
        }
    }
}

/*
 * Shows a list of timeline users fetched through ApiClient, with pull-to-refresh and an empty
 * state. onCreateView sets up the RecyclerView and starts the first loadTimelines, and each
 * pull-to-refresh calls it again. The callback stores the returned users in the shared timelines
 * field, installs a fresh TimelineAdapter, and switches between the list and the empty view. The
 * adapter reads that field for every row and tags each row with its user, so onClick can open that
 * user's profile.
 */
package com.melvenex.beldaro.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.melvenex.beldaro.R
import com.melvenex.beldaro.ResourceIds.ViewIds
import com.melvenex.beldaro.bean.TimelineModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.LoadingDialog
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.widget.holder.CommonViewHolder
import com.beldaro.melvenex.common.time.TimeFormatter
import jp.wasabeef.glide.transformations.CropCircleTransformation

class TimelineFragment : BaseFragment(), View.OnClickListener {

    override fun getPageName(): String
        = "TAB_TIMELINE"

    private lateinit var recyclerView: XRecyclerView
    private var inflater: LayoutInflater? = null
    /**
     * Shared with TimelineAdapter, which reads it for every count and bind. Only a non-empty
     * response replaces it, so after an empty response or an error the earlier list stays here
     * while the list view is hidden.
     */
    private var timelines: ArrayList<TimelineModel.TimelineUser>? = null

    /**
     * Called on the first view creation and on every pull-to-refresh. The callbacks touch
     * recyclerView, so this must run only after onCreateView has assigned that lateinit field.
     */
    fun loadTimelines() {

        ApiClient.fetchTimeline(object : HttpCallback<TimelineModel>() {

            override fun onNext(data: TimelineModel) {
                val timelines = data.timelines
                if (timelines != null && !timelines.isEmpty()) {
                    // The local val shadows the field, hence the qualified assignment. A new
                    // adapter is made for each response instead of notifying the old one, so every
                    // row is rebound.
                    this@TimelineFragment.timelines = timelines
                    recyclerView.adapter = TimelineAdapter()
                    // The fragment's view may already be gone when the response arrives
                    view?.findViewById<LinearLayout>(ViewIds.main_message_empty)?.visibility = View.GONE
                    view?.findViewById<XRecyclerView>(ViewIds.rvMainTimelineList)?.visibility = View.VISIBLE
                    recyclerView.refreshComplete()
                } else {
                    view?.findViewById<LinearLayout>(ViewIds.main_message_empty)?.visibility = View.VISIBLE
                    view?.findViewById<XRecyclerView>(ViewIds.rvMainTimelineList)?.visibility = View.GONE
                    recyclerView.refreshComplete()
                }
            }

            // Base error handling runs first. Then the empty view replaces the list, even if rows
            // were showing, and the pull-to-refresh header stops.
            override fun onError(exception: HttpException) {
                super.onError(exception)
                view?.findViewById<LinearLayout>(ViewIds.main_message_empty)?.visibility = View.VISIBLE
                view?.findViewById<XRecyclerView>(ViewIds.rvMainTimelineList)?.visibility = View.GONE
                recyclerView.refreshComplete()
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.item_timeline -> {
                // bindTimeline sets each row's tag to its TimelineUser, so the click gets the
                // tapped user without a position lookup.
                val user = v.tag as TimelineModel.TimelineUser
                Analytics.trackEvent("timeline_line_profile")
                Router.toMyProfile(activity, user.uid)
            }
            R.id.main_message_add_friend -> {
                Analytics.trackEvent("timeline_add_friend")
                Router.toAddFriend(activity)
            }
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = layoutInflater.inflate(R.layout.fag_main_right, container, false)
        val layoutParams = rootView.findViewById<View>(R.id.viewTitlePerch).layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the title placeholder down by the status bar height, so a 24 px bar gives a 24 px
        // top margin and the header sits below the bar.
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(activity)

        progressDialog = LoadingDialog()

        inflater = LayoutInflater.from(activity)

        recyclerView = rootView.findViewById(R.id.rvMainTimelineList)
        // Each pull reloads the whole list through loadTimelines, which calls refreshComplete on
        // every outcome so the refresh header stops.
        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                Analytics.trackEvent("timeline_list_refresh")
                loadTimelines()
            }

            // Loading more is disabled below
            override fun onLoadMore() {}
        })
        recyclerView.setLoadingMoreEnabled(false)

        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rootView.findViewById<TextView>(R.id.main_message_add_friend).setOnClickListener(this)

        loadTimelines()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private inner class TimelineAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createHolder(group, viewType)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindTimeline(holder as CommonViewHolder, position)

        /**
         * Stays zero until the first non-empty response, which is why bindTimeline can dereference
         * the field with !! without its own null check.
         */
        override fun getItemCount(): Int = if (timelines == null) 0 else timelines!!.size

        fun createHolder(group: ViewGroup, viewType: Int): CommonViewHolder = CommonViewHolder.create(activity, group, R.layout.item_timeline)

        fun bindTimeline(holder: CommonViewHolder, position: Int) {

            val user = timelines!![position]
            val timelineIcon = holder.getView(R.id.timeline_icon) as ImageView
            // Loads the avatar cropped to a circle using Glide's shared bitmap pool. The default
            // user icon shows while loading and also when loading fails.
            Glide.with(this@TimelineFragment).load(user.avatar).placeholder(R.drawable.ic_usericon).error(R.drawable.ic_usericon).bitmapTransform(CropCircleTransformation(Glide.get(activity).bitmapPool)).into(timelineIcon)
            // Only ssex == 1 picks the male icon, and any other value, such as 0 or 2, picks the
            // female one.
            val genderIconRes = if (user.ssex == 1) R.drawable.icon_gems_small_male else R.drawable.icon_gems_small_female

            // formatElapsed turns user.time into elapsed-time text. The row root gets both the
            // user tag and the fragment as its click listener, which feeds the item_timeline
            // branch of onClick.
            holder.setText(R.id.timeline_time, TimeFormatter.formatElapsed(activity, user.time))
                    .setText(R.id.timeline_name, user.name)
                    .setText(R.id.timeline_question, user.question)
                    .setText(R.id.timeline_desc, user.desc)
                    .setText(R.id.timeline_headdesc, user.headdesc)
                    .setImageResource(R.id.timeline_gender_icon, genderIconRes)
                    .setTag(R.id.item_timeline, user)
                    .setOnClickListener(R.id.item_timeline, this@TimelineFragment)
        }
    }
}

/*
 * Lets the user pick a grade and then, depending on the grade, either save it at once or search
 * for a school and pick one from a list. A tap on a grade sets gradeId, which both the school
 * search and the final save read. Search responses replace the schools list, and the inner adapter
 * binds that list into the RecyclerView. searchState records whether the search panel or the grade
 * panel is showing, and the back handler reads it. Picking a school, or a grade that skips search,
 * stores the school and grade in UserInfo and routes onward.
 */
package com.melvenex.beldaro.ui.launch

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.R
import com.melvenex.beldaro.analytics.StatAgent
import com.melvenex.beldaro.bean.SearchSchoolModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.ui.BaseActivity
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.KeyboardUtils
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.widget.holder.CommonViewHolder as ViewHolder
import com.beldaro.melvenex.common.prefs.UserInfo

class SchoolListActivity : BaseActivity(), View.OnClickListener {

    /**
     * 1 while the search list is shown and 0 while the grade group is shown; only setSearchVisible
     * changes it.
     */
    private var searchState = 0
    /**
     * Replaced as a whole by each search response; the adapter reads it directly rather than
     * keeping its own copy.
     */
    private var schools: ArrayList<SearchSchoolModel.School>? = null
    private var adapter: SchoolAdapter? = null
    private val tagPrefix = "school:"
    /**
     * Empty until a grade is tapped; searches and saves both use it, so a grade has to be chosen
     * first.
     */
    private var gradeId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_school_select)
        (findViewById<ImageView>(R.id.mSchoolSearchBack)).setOnClickListener(this)
        // Sets the action bar's top margin to the status bar height so the bar sits below the
        // status bar.
        val layoutParams = findViewById<RelativeLayout>(R.id.mSchoolActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this)
        initViews()
    }

    override fun onBackPressed() {
        // Only in search mode does back do anything here, returning to the grade panel.
        if (searchState == 1) {
            Analytics.trackEvent("school_search_back")
            setSearchVisible(false)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.mSchoolSearchBack -> setSearchVisible(false)
            // Result rows call back into this listener through the adapter, with the row's School
            // stored in the view tag.
            R.id.searchSchoolLayout -> {
                val school = v.tag as SearchSchoolModel.School
                StatAgent.trackEvent("school_select")
                saveSchoolChoice(school.schoolId, gradeId.toInt())
            }
        }
    }

    private fun initViews() {
        // Only children whose tag starts with the prefix get the grade listener; for example, tag
        // "school:7" becomes grade "7".
        for (i in 0 until findViewById<LinearLayout>(R.id.mLoginSchoolGroups).childCount)
            (findViewById<LinearLayout>(R.id.mLoginSchoolGroups)).getChildAt(i).run{
                this.takeIf { (it.tag as String?)?.startsWith(tagPrefix) == true }
                        ?.setOnClickListener(gradeClickListener)
            }

        findViewById<EditText>(R.id.mSchoolSearchEdit).setOnEditorActionListener{ v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                StatAgent.trackEvent("school_search")
                requestSchools(v!!.text.toString())
                true
            } else {
                false
            }
        }

        val diLayout = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        diLayout.setDrawable(resources.getDrawable(R.drawable.message_list_divider))

        findViewById<RecyclerView>(R.id.mSchoolSearchResult).apply {
            addItemDecoration(diLayout)
            layoutManager = LinearLayoutManager(this@SchoolListActivity, LinearLayoutManager.VERTICAL, false)
        }

    }

    private val gradeClickListener = View.OnClickListener { v ->
        val tag = v.tag as String
        gradeId = tag.substring(tagPrefix.length)
        StatAgent.trackEvent("grade_select", gradeId)

        // These grades skip the school search and are saved with school id 0
        if (gradeId == "10" || gradeId == "1") {
            saveSchoolChoice(0, gradeId.toInt())
        } else {
            // An empty key loads the grade's initial list before the user types anything.
            requestSchools("")
            Analytics.trackEvent("school_search_page_open")
            setSearchVisible()
        }
    }

    private fun requestSchools(key: String) {
        ApiClient.searchSchool(gradeId, key, object : HttpCallback<SearchSchoolModel>() {
            override fun onNext(model: SearchSchoolModel) {
                schools = model.schoolList

                // The first response creates and attaches the adapter, and later responses only
                // tell it that the shared list changed.
                if (adapter == null) {
                    adapter = SchoolAdapter()
                    findViewById<RecyclerView>(R.id.mSchoolSearchResult).adapter = adapter
                } else {
                    adapter?.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * With no argument it shows the search panel.
     */
    private fun setSearchVisible(visible: Boolean = true) {
        if (visible) {
            findViewById<View>(R.id.login_school_group).visibility = View.GONE
            findViewById<View>(R.id.login_school_list).visibility = View.VISIBLE
            searchState = 1
            Analytics.trackEvent("page_event_搜索学校页")
        } else {
            findViewById<View>(R.id.login_school_group).visibility = View.VISIBLE
            findViewById<View>(R.id.login_school_list).visibility = View.GONE
            searchState = 0

            // Hides the soft keyboard that may still be open from the search field.
            KeyboardUtils.hideKeyboard(this@SchoolListActivity, findViewById<View>(R.id.login_school_group))
        }
    }

    /**
     * Writes both preferences before routing, so the next screen sees the saved choice.
     */
    private fun saveSchoolChoice(schoolId: Int, grade: Int) {
        UserInfo.setUserSchool(schoolId)
        UserInfo.setUserGrade(grade)
        Router.toUserName(this)
    }

    inner class SchoolAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder.create(this@SchoolListActivity, parent, R.layout.item_search_school)
        }

        override fun onBindViewHolder(_holder: RecyclerView.ViewHolder, position: Int) {
            _holder as ViewHolder
            val school = schools!![position]
            // The icon shows the first character of the trimmed name, so "  Oak High" gives "O".
            _holder.setText(R.id.mSearchSchoolIcon, school.school.trim().substring(0, 1))
                    .setText(R.id.mSearchSchoolName, school.school)
                    .setItemClickListener(this@SchoolListActivity)
                    .setTag(R.id.searchSchoolLayout, school)
        }

        override fun getItemCount(): Int {
            // Zero until the first response has filled the list.
            return schools?.size ?: 0
        }
    }


}

/*
 * Collects a user's name and then a gender on one screen, with two pages that are swapped by
 * changing their visibility. onCreate binds the views, sends every click to onClick and sets the
 * starting state. On the name page, submitName checks the name and stores it before switching to
 * the gender page. The currentPage field is read by the slide callbacks and onBackPressed to
 * decide what they do. The gender field holds the choice until the gender next button stores it
 * and routes onward, and events are logged through StatAgent and Analytics along the way.
 */
package com.melvenex.beldaro.ui.launch

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.R
import com.melvenex.beldaro.ResourceIds
import com.melvenex.beldaro.analytics.StatAgent
import com.melvenex.beldaro.ui.BaseActivity
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.KeyboardUtils
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.util.SlideAnimator
import com.melvenex.beldaro.widget.PhoneTextWatcher
import com.beldaro.melvenex.common.prefs.UserInfo
import java.util.regex.Pattern

class UserInfoActivity : BaseActivity(), View.OnClickListener {

    /**
     * 0 means the name page is showing and 1 means the gender page is; only showGenderPage changes
     * it.
     */
    private var currentPage = 0
    private lateinit var nameLayout: View
    private lateinit var genderLayout: View

    private lateinit var editName: EditText
    private lateinit var inputNameHint: TextView
    private lateinit var inputNameNext: TextView

    private lateinit var genderBackIcon: ImageView
    private lateinit var genderMaleLayout: ViewGroup
    private lateinit var genderFemaleLayout: ViewGroup
    private lateinit var genderNext: TextView
    private lateinit var genderHint: TextView
    // 1 = male, 2 = female
    private var gender = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_name_gender)
        // Both back icons get the status bar height as their top margin, so they start below the
        // status bar.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        val nameBackIcon: ImageView = this.findViewById(ResourceIds.ViewIds.name_back_icon)
        val nameBackLayoutParams = nameBackIcon.layoutParams as ViewGroup.MarginLayoutParams
        nameBackLayoutParams.topMargin = statusBarHeight

        val genderLayoutBackIcon: ImageView = this.findViewById(ResourceIds.ViewIds.gender_back_icon)
        val genderBackLayoutParams = genderLayoutBackIcon.layoutParams as ViewGroup.MarginLayoutParams
        genderBackLayoutParams.topMargin = statusBarHeight

        nameLayout = findViewById(R.id.login_item_name)
        editName = findViewById(R.id.login_input_username)
        inputNameHint = findViewById(R.id.login_input_hint)
        inputNameNext = findViewById(R.id.login_name_next)

        genderLayout = findViewById(R.id.login_item_gender)
        genderBackIcon = findViewById(R.id.gender_back_icon)
        genderMaleLayout = findViewById(R.id.gender_male_layout)
        genderFemaleLayout = findViewById(R.id.gender_female_layout)
        genderNext = findViewById(R.id.login_gender_next)
        genderHint = findViewById(R.id.login_gender_hint)
        inputNameNext.setOnClickListener(this)
        genderMaleLayout.setOnClickListener(this)
        genderFemaleLayout.setOnClickListener(this)
        genderNext.setOnClickListener(this)
        genderBackIcon.setOnClickListener(this)
        nameBackIcon.setOnClickListener(this)
        editName.addTextChangedListener(PhoneTextWatcher(editName, inputNameNext))

        val slideViewCont: FrameLayout = findViewById(ResourceIds.ViewIds.mNameGenderLayout)
        // The anonymous SlideAnimator reads currentPage each time a callback runs, so it gets the
        // name-input views only while page 0 shows and null on the gender page.
        object : SlideAnimator(slideViewCont) {
            override fun getSlideViews(): Array<View>? {
                if (currentPage == 0) {
                    val nameInputLayout: LinearLayout = findViewById(ResourceIds.ViewIds.mLoginInputNameLayout)
                    return arrayOf<View>(nameInputLayout)
                }
                return null
            }

            override fun getFadeViews(): Array<View>? {
                if (currentPage == 0) {
                    val nameInputPlaceholder: View = findViewById(ResourceIds.ViewIds.mLoginInputNameZanwei)
                    return arrayOf(nameInputPlaceholder)
                }
                return null
            }
        }
        // Both flags are false here, so no event is logged and every ImageView child in both
        // option layouts starts disabled.
        updateGenderSelection(false, false)
        // Opening the keyboard is posted with a 200 ms delay instead of being called directly in
        // onCreate.
        editName.postDelayed({
            KeyboardUtils.showKeyboard(this, editName)
        }, 200)
    }

    /**
     * The forward switch logs a page event and the backward switch logs the back-button event.
     * Each direction also sets currentPage, which onBackPressed relies on.
     */
    private fun showGenderPage(show: Boolean = true) {
        if (show) {
            nameLayout.visibility = View.GONE
            genderLayout.visibility = View.VISIBLE
            currentPage = 1
            Analytics.trackEvent("page_event_\u9009\u62e9\u6027\u522b")
        } else {
            nameLayout.visibility = View.VISIBLE
            genderLayout.visibility = View.GONE
            currentPage = 0
            StatAgent.trackEvent("gender_select_back_btn")
        }
    }

    /**
     * Only ImageView children are toggled, and other children keep their state. Because isMale is
     * tested first, passing true for both would log only "male".
     */
    private fun updateGenderSelection(isMale: Boolean, isFemale: Boolean) {
        if (isMale) {
            StatAgent.trackEvent("gender_select", "male")
        } else if (isFemale) {
            StatAgent.trackEvent("gender_select", "female")
        }
        for (i in 0 until genderMaleLayout.childCount) {
            val child = genderMaleLayout.getChildAt(i)
            if (child is ImageView) {
                child.isEnabled = isMale
            }
        }
        for (i in 0 until genderFemaleLayout.childCount) {
            val child = genderFemaleLayout.getChildAt(i)
            if (child is ImageView) {
                child.isEnabled = isFemale
            }
        }

    }

    private fun updateNameHint(showError: Boolean = true) {
        if (showError) {
            inputNameHint.text = getString(R.string.user_name_error)
            inputNameHint.setTextColor(resources.getColor(R.color.red))
        } else {
            inputNameHint.text = getString(R.string.input_name_hint)
            inputNameHint.setTextColor(resources.getColor(R.color.txt_grep_666))
        }
    }

    // True unless the text is non-empty and free of % & ' , ; = ? $ and double quotes
    private fun containsSpecialCharacters(text: String): Boolean {
        // The + requires at least one character and matches() must cover the whole string. So ""
        // fails the match and returns true, which gives an empty name the same error as "Ann;".
        val regx = "[^%&',;=?$\\x22]+"
        val pattern = Pattern.compile(regx)
        val matcher = pattern.matcher(text)
        return !matcher.matches()
    }

    private fun submitName(name: String) {
        if (containsSpecialCharacters(name)) {
            updateNameHint()
            return
        }

        // The length check runs after the character check. "Alexander" (9 chars) gets the length
        // message, while "Alexander;" stops earlier with the character error.
        if (name.length > 8) {
            inputNameHint.text = getString(R.string.user_name_length_large)
            inputNameHint.setTextColor(resources.getColor(R.color.red))
            return
        }

        // Only a name that passes both checks is stored. After that the keyboard is hidden and the
        // gender page is shown.
        StatAgent.trackEvent("name_input_next_btn")
        UserInfo.setUserName(name)
        KeyboardUtils.hideKeyboard(this, editName)
        showGenderPage()
    }

    /**
     * On the gender page, back returns to the name page instead of leaving. On the name page it
     * hides the keyboard and lets super finish the normal back handling.
     */
    override fun onBackPressed() {
        if (currentPage == 1) {
            showGenderPage(false)
        } else {
            Analytics.trackEvent("name_input_back_btn")
            KeyboardUtils.hideKeyboard(this, editName)
            super.onBackPressed()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Picking either option refreshes the icons, records gender, shows the hint and
            // enables the next button. A later pick of the other option overwrites gender.
            R.id.gender_female_layout -> {
                updateGenderSelection(false, true)
                gender = 2
                genderHint.visibility = View.VISIBLE
                genderNext.isEnabled = true
            }

            R.id.gender_male_layout -> {
                updateGenderSelection(true, false)
                gender = 1
                genderHint.visibility = View.VISIBLE
                genderNext.isEnabled = true
            }

            R.id.gender_back_icon -> {
                showGenderPage(false)
            }

            // This routes through onBackPressed, so the icon acts the same as the system back for
            // the current page.
            R.id.name_back_icon -> {
                onBackPressed()
            }

            R.id.login_name_next -> {
                submitName(editName.text.toString())
            }

            R.id.login_gender_next -> {
                Analytics.trackEvent("gender_select_next_btn")
                // This stores whatever gender holds at that moment, which is still 0 if no option
                // was picked.
                UserInfo.setUserGender(gender)
                Router.toCreate(this)
            }

        }
    }

}

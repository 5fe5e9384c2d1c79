/*
 * Runs a two-step start screen: the user first picks an age on a wheel or goes to login, then
 * passes a permission step before moving on through Router. Both steps live in one layout, and the
 * register click hides the age section and shows the permission section. Clause texts get
 * clickable spans that open web pages. Permission checks go through PermissionChecker. Missing
 * permissions bring up an explanatory dialog and then a system request with code 771, whose result
 * either continues to the next page or sends the user to the app settings.
 */
package com.melvenex.beldaro.ui.launch

import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.melvenex.beldaro.R
import com.melvenex.beldaro.analytics.StatAgent
import com.melvenex.beldaro.ui.BaseActivity
import com.melvenex.beldaro.ui.dialog.ConfirmDialog
import com.melvenex.beldaro.util.PageFinisher
import com.melvenex.beldaro.util.PermissionChecker
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.widget.ClickSpan
import com.melvenex.beldaro.widget.WheelView
import com.beldaro.melvenex.common.prefs.UserInfo

class LaunchActivity : BaseActivity(), View.OnClickListener {

    /**
     * "0" is the wheel's first entry and means no age is chosen yet. updateAgeText compares
     * against it to decide whether to show the register button.
     */
    private val defaultAge = "0"
    private lateinit var ageSelectorLayout: View
    private lateinit var permissionCheckLayout: View
    private lateinit var ageList: ArrayList<String>
    private lateinit var loginButton: TextView
    private lateinit var ageHint: TextView
    private lateinit var inputAgeText: TextView
    private lateinit var ageSelector: WheelView
    private lateinit var nextLoginButton: TextView
    private lateinit var permissionNextButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_age_selecter)
        ageSelectorLayout = findViewById(R.id.launch_item_age)
        permissionCheckLayout = findViewById(R.id.launch_item_permissions_check)
        loginButton = findViewById(R.id.launch_age_login)
        ageHint = findViewById(R.id.launch_age_hint)
        inputAgeText = findViewById(R.id.launch_age_inputage)
        nextLoginButton = findViewById(R.id.launch_age_next_register)
        ageSelector = findViewById(R.id.launch_age_selector)
        permissionNextButton = findViewById(R.id.permission_check_get)
        // Must run after every findViewById above, because setupViews reads these lateinit fields
        // and would throw if any were still unassigned.
        setupViews()
    }

    private fun setupViews() {
        ageList = ArrayList()
        ageList.add(defaultAge)
        // ages from 12 to 120
        var i = 12
        // The bound 121 is exclusive, so the list becomes "0", "12", "13" … "120": 109 ages plus
        // the default, 110 entries in all.
        while (i < 121) {
            ageList.add(i.toString())
            i++
        }

        ageSelector.setData(ageList)

        val serviceStr = getString(R.string.launch_server_txt)
        val privacyStr = getString(R.string.launch_privacy_txt)
        val clauseStr = SpannableString(getString(R.string.launch_clause))
        // indexOf returns -1 when the text is absent, and the guards below rely on that value.
        val serviceIndex = clauseStr.indexOf(serviceStr)
        val privacyIndex = clauseStr.indexOf(privacyStr)
        // A link is added only when the service text occurs past position 0, so a match at the
        // very start or no match leaves the clause plain. For example, a match at 5 with length 4
        // covers characters 5 to 8, because SPAN_EXCLUSIVE_EXCLUSIVE makes the end index 9
        // exclusive.
        if (serviceIndex > 0) {
            clauseStr.setSpan(object : ClickSpan() {
                override fun onClick(widget: View) {
                    StatAgent.trackEvent("launch_server_link")
                    Router.toWebView(this@LaunchActivity, "http://static.app.example/page/service.html")
                }

                // Clears the underline after the base class sets up the paint. Only the service
                // link does this; the privacy link keeps the base style.
                override fun updateDrawState(ds: TextPaint?) {
                    super.updateDrawState(ds)
                    ds?.isUnderlineText = false
                }
            }, serviceIndex, serviceIndex + serviceStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (privacyIndex > 0) {
            clauseStr.setSpan(object : ClickSpan() {
                override fun onClick(widget: View) {
                    StatAgent.trackEvent("launch_privacy_link")
                    Router.toWebView(this@LaunchActivity, "http://static.app.example/page/protocol.html")
                }
            }, privacyIndex, privacyIndex + privacyStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        ageHint.text = clauseStr
        // Without LinkMovementMethod, taps on the ClickSpans are not delivered and the links do
        // nothing.
        ageHint.movementMethod = LinkMovementMethod.getInstance()

        val privacyRightsStr = getString(R.string.privacy_rights)
        val understandPrivacyRightsStr = SpannableString(getString(R.string.understand_privacy_rights))
        val privacyRightsIndex = understandPrivacyRightsStr.indexOf(privacyRightsStr)
        if (privacyRightsIndex > 0) {
            understandPrivacyRightsStr.setSpan(object : ClickSpan() {
                override fun onClick(widget: View) {
                    Router.toWebView(this@LaunchActivity, "http://static.app.example/page/protocol.html")
                }
            }, privacyRightsIndex, privacyRightsIndex + privacyRightsStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.permission_check_terms).text = understandPrivacyRightsStr
        // Tapping anywhere on this TextView also reaches onClick and opens the protocol page, in
        // addition to its inner span.
        findViewById<TextView>(R.id.permission_check_terms).setOnClickListener(this)
        nextLoginButton.setOnClickListener(this)
        loginButton.setOnClickListener(this)
        permissionNextButton.setOnClickListener(this)
        inputAgeText.setText(R.string.text_input_age)
        // Both callbacks update the label, so it follows the wheel while it scrolls, not only when
        // it settles.
        ageSelector.setOnSelectListener(object : WheelView.OnSelectListener {
            override fun onItemSelected(id: Int, text: String?) {
                if (!TextUtils.isEmpty(text)) {
                    updateAgeText(text!!)
                }
            }

            override fun onItemScrolled(id: Int, text: String?) {
                if (!TextUtils.isEmpty(text)) {
                    updateAgeText(text!!)
                }
            }
        })
    }

    /**
     * Switches the UI between the no-age and age-chosen states, and toggles visibility only on a
     * transition. Scrolling from "0" to "12" hides the hint, shows the register button and sets
     * the label to "12". Going back to "0" restores the prompt, the hint and the hidden button.
     */
    private fun updateAgeText(text: String) {
        if (defaultAge == text) {
            if (nextLoginButton.visibility == View.VISIBLE) {
                inputAgeText.setText(R.string.text_input_age)
                ageHint.visibility = View.VISIBLE
                nextLoginButton.visibility = View.GONE
            }
        } else {
            if (nextLoginButton.visibility == View.GONE) {
                ageHint.visibility = View.GONE
                nextLoginButton.visibility = View.VISIBLE
            }
            inputAgeText.text = text
        }
    }

    private fun checkPermissions() {
        if (PermissionChecker.hasMissingPermissions(this)) {
            val title = getString(R.string.permissions_dialog_title)
            val content = getString(R.string.permissions_dialog_content)
            val confirm = getString(R.string.permissions_dialog_ok_btn)
            val cancel = getString(R.string.permissions_dialog_btn_cancel)
            // The cancel text is passed here, so this dialog has both buttons, unlike the denial
            // dialog below.
            val dialog = ConfirmDialog.newInstance(title, content, confirm, cancel, "")
            dialog.withListener(object : ConfirmDialog.ConfirmListener {
                override fun onConfirm() {
                    StatAgent.trackEvent("permissions_dialog_show_ok")
                    StatAgent.trackEvent("permissions_request_permissions")
                    val perms = PermissionChecker.getPermissions().toTypedArray()
                    // Request code 771 ties this request to the check in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this@LaunchActivity, perms, 771)
                }

                // Cancelling keeps the user on the permission section, so pressing continue runs
                // the check again.
                override fun onCancel() {
                    StatAgent.trackEvent("permissions_dialog_show_cancel")
                }
            })
            StatAgent.trackEvent("permissions_dialog_show")
            dialog.show(supportFragmentManager, "permission")
        } else {
            goToNextPage()
        }
    }

    private fun goToNextPage() {
        StatAgent.trackEvent("permissions_go_next_page")
        Router.toSchool(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 771) {
            // The size guard skips indices that have no grant result, as when the system returns
            // shorter or empty arrays for an interrupted request.
            permissions.indices
                    .filter { grantResults.size > it && grantResults[it] != PackageManager.PERMISSION_GRANTED }
                    .forEach {
                        // The !! requires every requested permission to have an entry in
                        // getPermissionNames; a missing entry throws a NullPointerException here.
                        val describeId = PermissionChecker.getPermissionNames()[permissions[it]]!!
                        val permDescribe = getString(R.string.permission_require_describe, getString(describeId))
                        val dialogTitle = getString(R.string.permission_require)
                        val gotoSetting = getString(R.string.set_by_hand)
                        val dialog = ConfirmDialog.newInstance(dialogTitle, permDescribe, gotoSetting, "")
                        dialog.withListener(object : ConfirmDialog.ConfirmListener {
                            override fun onConfirm() {
                                StatAgent.trackEvent("permissions_go_app_setting")
                                // After the user is sent to the settings, this screen closes, so
                                // coming back starts the flow anew.
                                PageFinisher.openAppSettings(this@LaunchActivity)
                                this@LaunchActivity.finish()
                            }

                            override fun onCancel() {

                            }
                        })
                        StatAgent.trackEvent("permissions_refused_dialog_try_again")
                        dialog.show(supportFragmentManager, "permission_request")
                        // forEach is inline, so this return leaves onRequestPermissionsResult
                        // itself. Only the first denied permission gets a dialog, and goToNextPage
                        // is skipped.
                        return
                    }
            // Reached only when no reported permission was denied.
            goToNextPage()
        }
    }

    /**
     * Without a call to super, the back key does nothing on this screen.
     */
    override fun onBackPressed() {

    }

    override fun onClick(v: View?) {
        // v!! assumes the click callback always passes a view; a null one throws.
        when (v!!.id) {
            R.id.launch_age_login -> {
                StatAgent.trackEvent("launch_login_btn")
                Router.toLogin(this)
            }
            R.id.launch_age_next_register -> {
                // The register button is made visible by updateAgeText, which sets this text to
                // the chosen number at the same time, so toInt below parses one of the list's
                // ages.
                val ageText = inputAgeText.text.toString()
                if (!TextUtils.isEmpty(ageText)) {
                    // Swaps the two sections in place; no new screen is opened for the permission
                    // step.
                    ageSelectorLayout.visibility = View.GONE
                    permissionCheckLayout.visibility = View.VISIBLE
                    UserInfo.setUserAge(ageText.toInt())
                    StatAgent.trackEvent("launch_start_btn")
                    StatAgent.trackEvent("page_event_授权页")
                }
            }
            R.id.permission_check_get -> {
                StatAgent.trackEvent("permissions_continue_btn")
                checkPermissions()
            }
            R.id.permission_check_terms -> {
                Router.toWebView(this, "http://static.app.example/page/protocol.html")
            }
        }
    }
}

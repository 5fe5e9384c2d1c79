/*
 * Runs a two-page sign-up flow: a phone-number page, then a page of single-digit boxes for an SMS
 * code. Tapping the send button checks the number locally and on the server, and for a number with
 * no account it requests a code, stores the returned verify token, switches pages and starts a
 * 60-second countdown. The per-box watchers move focus and keep codeReady in step with the typed
 * code, and the next button then creates the user, logs in again, starts the IM login, uploads
 * contacts and routes to the head-icon screen. pageState, codeReady and verifyToken are shared
 * between the click handler, the watchers and the timer listener.
 */
package com.melvenex.beldaro.ui.launch

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.R
import com.melvenex.beldaro.ResourceIds
import com.melvenex.beldaro.analytics.StatAgent
import com.melvenex.beldaro.bean.PhoneRegistered
import com.melvenex.beldaro.bean.PhoneVerifyModel
import com.melvenex.beldaro.bean.SimpleRequestModel
import com.melvenex.beldaro.bean.UserCreateModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.ui.BaseActivity
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.ContactsLoader
import com.melvenex.beldaro.util.CountdownTimer
import com.melvenex.beldaro.util.KeyboardUtils
import com.melvenex.beldaro.util.LoadingDialog
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.util.SlideAnimator
import com.melvenex.beldaro.widget.PhoneTextWatcher
import com.beldaro.melvenex.common.prefs.UserInfo
import com.beldaro.melvenex.imsdk.MelveNexSdk
import com.beldaro.melvenex.imsdk.TencentImManager

/**
 * Handles its own clicks: onClick picks one of four buttons by view id, so each button registered
 * in onCreate needs a branch there.
 */
class CreateUserActivity : BaseActivity(), View.OnClickListener {

    private lateinit var phoneNumLayout: View
    private lateinit var phoneBackIcon: ImageView
    private lateinit var phoneNumEdit: EditText
    private lateinit var sendRegisterCodeBtn: TextView
    private lateinit var phoneHint: TextView

    private lateinit var validateLayout: View
    private lateinit var validateCodeBack: ImageView
    private lateinit var validateCodeHint: TextView
    private lateinit var verifyErrorHint: TextView
    private lateinit var validateCodeEdits: ArrayList<EditText>

    private lateinit var validateNextBtn: TextView
    /**
     * 0 means the phone page is showing and 1 the code page; only switchLayout changes it, and the
     * timer listener reads it.
     */
    private var pageState: Int = 0
    /**
     * True once inputCode reaches codeLength; onClick uses it to choose between submitting and
     * asking for a new code, and while it is true the timer stops rewriting the next button.
     */
    private var codeReady: Boolean = false
    private val codeLength = 6

    private lateinit var rootView: View
    /**
     * Assigned only in requestVerifyCode's success branch; createUser reads it and is reached only
     * from the code page, which that same branch shows right after the assignment.
     */
    private lateinit var verifyToken: String

    private lateinit var countTimer: CountdownTimer

    /**
     * While on the code page with an incomplete code, each tick shows the seconds left and keeps
     * the next button disabled. At the finish, the button is re-enabled with retry text unless the
     * code is complete, so onClick then sends a new request through its isFinished branch.
     */
    private val countTimerListener = object : CountdownTimer.CountdownListener {
        override fun onTick(leftSeconds: Int) {
            if (pageState == 1 && !codeReady) {
                validateNextBtn.text = getString(R.string.validate_timeout, leftSeconds.toString())
                validateNextBtn.isEnabled = false
            }
        }

        override fun onFinish() {
            if (!codeReady) {
                validateNextBtn.text = getString(R.string.retry_request_verify_code)
                validateNextBtn.isEnabled = true
            }
        }
    }

    /**
     * true shows the code-error string in red, false restores the grey phone-input hint;
     * checkPhoneRegistered passes true when isValidPhone fails.
     */
    private fun updatePhoneHint(show: Boolean) {
        if (show) {
            val hintStr = getString(R.string.validate_code_error)
            setPhoneHint(true, hintStr)
        } else {
            val hintStr = getString(R.string.input_phone_number_hint)
            setPhoneHint(false, hintStr)
        }
    }

    /**
     * Shared by the local check and the server replies; red marks a problem and grey the normal
     * hint.
     */
    private fun setPhoneHint(show: Boolean, hintStr: String) {
        if (show) {
            phoneHint.setTextColor(resources.getColor(R.color.red))
        } else {
            phoneHint.setTextColor(resources.getColor(R.color.txt_grep_666))
        }
        phoneHint.text = hintStr
    }

    /**
     * Runs after every change in any code box. A complete code enables the button as "next"; a
     * short one only clears codeReady and leaves the button's text and enabled state to the timer
     * listener.
     */
    private fun updateNextButton() {
        if (validateCodeEdits == null) {
            return
        }
        var code = inputCode
        if (code.length < codeLength) {
            codeReady = false
        } else {
            codeReady = true
            validateNextBtn.setText(R.string.txt_next)
            validateNextBtn.isEnabled = true
        }
    }

    /**
     * One instance per code box, where index is the box's position in validateCodeEdits; typing
     * moves focus forward and the delete key can move it back.
     */
    private inner class ValidateCodeWatcher constructor(private val index: Int) :
            TextWatcher, View.OnKeyListener {
        /**
         * Goes -1, then 0, then 1. onTextChanged sets 0 when a change at position 0 leaves no new
         * text, as when a box's only digit is deleted. The next delete key event raises it to 1,
         * and a delete key event at 1 on an empty box jumps back. Because onKey does not check the
         * event action, the down and the up of one press can each count.
         */
        private var focusState = -1

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (start == 0 && count == 0) {
                focusState = 0
            } else {
                focusState = -1
            }
            // Focus moves forward only when this box has text and a later box exists, so the last
            // box keeps focus.
            if (validateCodeEdits.size > index + 1 && !TextUtils.isEmpty(s)) {
                validateCodeEdits[index + 1].requestFocus()
            }
            updateNextButton()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable) {

        }


        /**
         * Returns true only when it moves back, which consumes the key; otherwise false lets the
         * EditText apply the deletion itself.
         */
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                val editText = v as TextView
                if (focusState == 0) {
                    focusState++
                } else if (focusState == 1) {

                    // The box named by nextFocusForwardId is used as the box to step back to, and
                    // 0 means none is set. The ID is looked up inside the code-box container.
                    if (editText.length() == 0 && editText.nextFocusForwardId != 0) {
                        val layout = findViewById<LinearLayout>(ResourceIds.ViewIds.validate_code_layout)
                        val preEdit = layout.findViewById<EditText>(editText.nextFocusForwardId)
                        preEdit.setText("")
                        preEdit.requestFocus()
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Going back to the phone page empties every code box, and through the watchers this sets
     * codeReady back to false. The verify token and the running timer are left as they are.
     */
    private fun switchLayout(showValidate: Boolean) {
        if (showValidate) {
            phoneNumLayout.visibility = View.GONE
            validateLayout.visibility = View.VISIBLE
            pageState = 1
            Analytics.trackEvent("page_event_创建用户-验证码")
        } else {
            pageState = 0
            phoneNumLayout.visibility = View.VISIBLE
            validateLayout.visibility = View.GONE
            for (editView in validateCodeEdits) {
                editView.setText("")
            }
        }
    }

    /**
     * Shows createUser's failures on the code page, in red when show is true.
     */
    private fun showVerifyError(show: Boolean, errInfo: String) {
        if (show) {
            verifyErrorHint.setTextColor(resources.getColor(R.color.red))
        } else {
            verifyErrorHint.setTextColor(resources.getColor(R.color.txt_grep_666))
        }
        verifyErrorHint.text = errInfo
    }

    /**
     * Only an 11-character number is split 3-4-4 for the hint, for example 13812345678 becomes
     * 138, 1234 and 5678. Any other length leaves the previous hint text unchanged.
     */
    private fun showMaskedPhone(phoneNum: String) {
        if (phoneNum.length == 11) {
            val prefix = phoneNum.substring(0, 3)
            val center = phoneNum.substring(3, 7)
            val tail = phoneNum.substring(7, 11)
            validateCodeHint.text = getString(R.string.phone_num_hint, prefix, center, tail)
        }

    }

    /**
     * Joins the trimmed text of each box in child order, so empty boxes add nothing: boxes holding
     * 1, empty and 3 give "13", length 2, which is short of codeLength.
     */
    private val inputCode: String
        get() {
            val sb = StringBuilder()
            for (codeEdit in validateCodeEdits) {
                val codeNum = codeEdit.text.toString()
                sb.append(codeNum.trim())
            }
            return sb.toString()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login_page)
        // StatusBar
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // Pushes both back icons down by the status-bar height so that they sit below it.
        var lyParams = findViewById<ImageView>(ResourceIds.ViewIds.input_validatecode_back).layoutParams as ViewGroup.MarginLayoutParams
        lyParams.topMargin = statusBarHeight
        lyParams = findViewById<ImageView>(ResourceIds.ViewIds.input_phone_back).layoutParams as ViewGroup.MarginLayoutParams
        lyParams.topMargin = statusBarHeight
        // phone input
        phoneNumLayout = findViewById(R.id.login_item_phone)
        phoneBackIcon = findViewById(R.id.input_phone_back) as ImageView
        phoneNumEdit = findViewById(R.id.login_input_phonenum) as EditText
        sendRegisterCodeBtn = findViewById(R.id.login_register) as TextView
        phoneHint = findViewById(R.id.input_phone_hint) as TextView
        // phone validate
        validateLayout = findViewById(R.id.login_item_validate)
        validateCodeBack = findViewById(R.id.input_validatecode_back) as ImageView
        validateCodeHint = findViewById(R.id.validate_code_hint) as TextView
        verifyErrorHint = findViewById(R.id.verify_code_hint) as TextView
        validateNextBtn = findViewById(R.id.validate_next) as TextView

        progressDialog = LoadingDialog()
        phoneNumEdit.addTextChangedListener(PhoneTextWatcher(phoneNumEdit, sendRegisterCodeBtn))

        rootView = findViewById(R.id.act_login_rootLaoyout)

        // Built with the root view; its overrides supply the two placeholder views to fade and the
        // two input layouts to slide.
        object : SlideAnimator(rootView) {
            override fun getFadeViews(): Array<View> {
                    val phonePlaceholder = findViewById<View>(ResourceIds.ViewIds.input_phone_zanwei)
                    val validatePlaceholder = findViewById<View>(ResourceIds.ViewIds.mInputValidateZanwei)
                    val views = arrayOf(phonePlaceholder, validatePlaceholder)
                    return views
                }

            override fun getSlideViews(): Array<View> {
                    val phoneNum = findViewById<LinearLayout>(ResourceIds.ViewIds.input_phone_layout)
                    val validate = findViewById<LinearLayout>(ResourceIds.ViewIds.mInputValidateLayout)
                    val views = arrayOf<View>(phoneNum, validate)
                    return views
                }
        }
        // verify edit
        val validateLayout = findViewById<ViewGroup>(R.id.validate_code_layout)
        validateCodeEdits = ArrayList()
        val childCount = validateLayout.childCount
        for (i in 0 until childCount) {
            val valideEdit = validateLayout.getChildAt(i) as EditText
            // The watcher index equals the child position, which is what lets index + 1 address
            // the next box.
            val watcher = ValidateCodeWatcher(i)
            valideEdit.setOnKeyListener(watcher)
            valideEdit.addTextChangedListener(watcher)
            validateCodeEdits.add(valideEdit)
        }
        // btners
        phoneBackIcon.setOnClickListener(this)
        validateCodeBack.setOnClickListener(this)
        sendRegisterCodeBtn.setOnClickListener(this)
        validateNextBtn.setOnClickListener(this)

        // Created here with its listener but started only when a code request succeeds.
        countTimer = CountdownTimer(60)
        countTimer.setListener(countTimerListener)
        // The keyboard opens 200 ms after creation rather than at once.
        phoneNumEdit.postDelayed(object : Runnable {

            override fun run() {
                KeyboardUtils.showKeyboard(this@CreateUserActivity, phoneNumEdit)
            }
        }, 200)
    }


    /**
     * Only the length and the first character are checked, so "12345678901" passes and
     * "+8613812345678" fails.
     */
    private fun isValidPhone(phoneNum: String): Boolean {
        return phoneNum.length == 11 && phoneNum.startsWith("1")
    }

    /**
     * An invalid number only changes the hint. A valid one goes to the server: a number with no
     * account leads straight to requestVerifyCode, and an existing account shows the go-to-login
     * hint. The dialog is dismissed first because requestVerifyCode shows its own.
     */
    private fun checkPhoneRegistered(phoneNum: String) {
        if (!isValidPhone(phoneNum)) {
            updatePhoneHint(true)
        } else {
            updatePhoneHint(false)
            progressDialog.show(this)
            ApiClient.checkPhoneRegistered(phoneNum, object : HttpCallback<PhoneRegistered>() {
                override fun onNext(data: PhoneRegistered) {
                    progressDialog.dismiss()
                    if (!data.registered!!) {
                        // 去获取短信验证码
                        requestVerifyCode()
                    } else {
                        Analytics.trackEvent("create_phone_input_number_has_user")
                        // 显示账号存在提示
                        val hintStr = getString(R.string.account_exist_go_login)
                        setPhoneHint(true, hintStr)
                    }
                }

                override fun onError(exception: HttpException) {
                    progressDialog.dismiss()
                    // Error code 1000 with an empty message gets the generic phone-input error;
                    // every other error shows the server's message as the hint.
                    if (exception.code == 1000 && TextUtils.isEmpty(exception.msg)) {
                        val hintStr = getString(R.string.phone_input_error)
                        setPhoneHint(true, hintStr)
                    } else {
                        setPhoneHint(true, exception.msg!!)
                    }
                }
            })
        }

    }

    /**
     * Sends the verify token, the typed code, the phone number and the profile fields already
     * saved in UserInfo. A reply with a token saves the user id and token and continues to
     * fetchUserAndLogin; a reply without one shows the register error on the code page.
     */
    private fun createUser() {
        val token = verifyToken
        val smsCode = inputCode
        val phoneNumber = phoneNumEdit.text.toString()
        val name = UserInfo.getUserName()
        val age = UserInfo.getUserAge()
        val gender = UserInfo.getUserGender()
        val school = UserInfo.getUserSchool()
        val grade = UserInfo.getUserGrade()
        Analytics.trackEvent("create_user")
        progressDialog.show(this)
        ApiClient.createUser(token, smsCode, phoneNumber, name, age, gender, school, grade, object : HttpCallback<UserCreateModel>() {
            override fun onNext(data: UserCreateModel) {
                if (!TextUtils.isEmpty(data.token)) {
                    UserInfo.setUserId(data.uid)
                    UserInfo.setUserToken(data.token!!)
                    StatAgent.register(data.uid, data.nickname)
                    Analytics.trackEvent("create_user_success")
                    fetchUserAndLogin()
                } else {
                    val hintStr = getString(R.string.register_error)
                    Analytics.trackEvent("create_user_error", hintStr)
                    showVerifyError(true, getString(R.string.register_error))
                }
                progressDialog.dismiss()
            }

            override fun onError(exception: HttpException) {
                // An error with an empty message only dismisses the dialog and changes no text.
                super.onError(exception)
                if (!TextUtils.isEmpty(exception.msg)) {
                    showVerifyError(true, "" + exception.msg!!)
                    Analytics.trackEvent("create_user_error", exception.msg!!)
                }
                progressDialog.dismiss()
            }
        })
    }

    private fun fetchUserAndLogin() {
        // Takes no arguments and so depends on the token saved just before in createUser's success
        // branch. An empty token or any error sends the user to the launch screen.
        ApiClient.login(object : HttpCallback<UserCreateModel>() {
            override fun onNext(data: UserCreateModel) {
                if (!TextUtils.isEmpty(data.token)) {
                    UserInfo.setUserToken(data.token!!)
                    UserInfo.setUserSig(data.sig!!)
                    UserInfo.setUserGender(data.gender)
                    UserInfo.setUserName(data.nickname)
                    UserInfo.setUserIdentifier(data.identifier!!)
                    StatAgent.login(data.uid, data.nickname)
                    // The IM login is not waited on, since its callback only logs, and the contact
                    // sync starts at once.
                    TencentImManager.login(this@CreateUserActivity, ImLoginCallback())
                    syncContacts()
                } else {
                    Router.toLaunch(this@CreateUserActivity)
                }
            }

            override fun onError(exception: HttpException) {
                Router.toLaunch(this@CreateUserActivity)
            }
        })
    }

    /**
     * Only logs the outcome of the IM login and changes no state or screen.
     */
    class ImLoginCallback : MelveNexSdk.StatusListener {
        override fun onConnected() {
            Log.i("melvenex_message", "LoginBusiness : onSuccess")
        }

        override fun onFailed(errorCode: Int, errorMsg: String?) {
            Log.i("melvenex_message", "onError -- errorCode : " + errorCode + " , errorMsg : " + errorMsg)
        }
    }

    private fun syncContacts() {
        // With a user id of 0, neither the sync nor goToHeadIcon runs, so the screen stays where
        // it is.
        if (UserInfo.getUserId() != 0) {
            val contactList = ContactsLoader.loadContacts(this)
            Analytics.trackEvent("create_user_sync_contact")
            ApiClient.syncContacts(contactList, object : HttpCallback<SimpleRequestModel>() {
                override fun onNext(data: SimpleRequestModel) {
                    Analytics.trackEvent("create_user_sync_contact_success")
                    goToHeadIcon()
                }

                override fun onError(exception: HttpException) {
                    val msg = exception.msg
                    Analytics.trackEvent("create_user_sync_contact_error",
                            if (msg == null) "" else msg)
                    // Success and error both continue to the head-icon screen, so a failed contact
                    // upload does not block sign-up.
                    goToHeadIcon()
                }
            })

        }
    }

    /**
     * Hides the keyboard before leaving so that it does not stay open over the next screen.
     */
    private fun goToHeadIcon() {
        KeyboardUtils.hideKeyboard(this, phoneNumLayout)
        Router.toAddHeadIcon(this@CreateUserActivity)
    }

    /**
     * Serves both the first request and the retry from the next button once the timer has
     * finished. Each success restarts the countdown from the beginning through reset and then
     * start.
     */
    private fun requestVerifyCode() {
        Analytics.trackEvent("create_phone_get_validate")
        val phoneNumber = phoneNumEdit.text.toString()
        progressDialog.show(this)
        ApiClient.requestPhoneVerify(phoneNumber, object : HttpCallback<PhoneVerifyModel>() {
            override fun onNext(data: PhoneVerifyModel) {
                progressDialog.dismiss()
                if (TextUtils.isEmpty(data.verifytoken)) {
                    onError(HttpException())
                } else {
                    verifyToken = data.verifytoken!!
                    Analytics.trackEvent("create_phone_get_validate_success")
                    switchLayout(true)
                    // 重发验证码
                    countTimer.reset()
                    countTimer.start()
                }
            }

            // The empty-token case above comes here with no message.
            override fun onError(exception: HttpException) {
                progressDialog.dismiss()
                // Falls back to the generic try-again string when the exception carries no
                // message, which includes the empty-token case.
                setPhoneHint(true, exception.msg ?: getString(R.string.error_please_try_again))
                Analytics.trackEvent("create_phone_get_validate_error", exception.msg ?: "")
            }
        })
    }

    /**
     * Back key and back icon both end here, so every exit records the back event and hides the
     * keyboard.
     */
    override fun finish() {
        Analytics.trackEvent("create_phone_back_btn")
        KeyboardUtils.hideKeyboard(this, rootView)
        super.finish()
    }

    /**
     * The back key closes the activity even from the code page instead of returning to the phone
     * page.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View?) {
        val vid = v!!.id
        when (vid) {
            R.id.login_register -> {
                val phoneNum = phoneNumEdit.text.toString()
                Analytics.trackEvent("create_phone_input_next_btn")
                // The masked number is written to the code page's hint before the server check, so
                // it is already in place when the page switches.
                showMaskedPhone(phoneNum)
                checkPhoneRegistered(phoneNum)
            }
            R.id.input_phone_back -> {
                Analytics.trackEvent("create_phone_back_btn")
                finish()
            }
            R.id.input_validatecode_back -> {
                Analytics.trackEvent("create_validate_code_back_btn")
                switchLayout(false)
            }
            // A complete code submits; a finished timer requests a new code; otherwise a toast
            // asks the user to wait for the code.
            R.id.validate_next ->
                if (codeReady) {
                    createUser()
                } else if (countTimer.isFinished) {
                    Analytics.trackEvent("create_validate_code_try_again")
                    requestVerifyCode()
                } else {
                    Toast.makeText(this, R.string.plase_hold_validate_code, Toast.LENGTH_SHORT).show()
                }
        }
    }
}

/*
 * Signs an existing account in with a phone number and an SMS code, using two views of one layout
 * that showPage toggles. The next button runs checkPhone, which asks the server whether the number
 * is registered and only then calls requestCode. A successful code request stores verifyToken and
 * shows the code page. The code boxes fill codeEdits in layout order and enable the login button
 * once every box holds text. login then sends the phone, verifyToken and the joined code, and a
 * response with a token is written into UserInfo before the IM login and the move to the main
 * screen.
 */
package com.melvenex.beldaro.ui.launch

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.beldaro.melvenex.common.prefs.UserInfo
import com.beldaro.melvenex.imsdk.TencentImManager
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.R
import com.melvenex.beldaro.analytics.StatAgent
import com.melvenex.beldaro.bean.PhoneRegistered
import com.melvenex.beldaro.bean.PhoneVerifyModel
import com.melvenex.beldaro.bean.UserCreateModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.ui.BaseActivity
import com.melvenex.beldaro.util.Router
import com.melvenex.beldaro.widget.PhoneTextWatcher

/**
 * 已有账号登录: the phone number gets an SMS code, and phone plus code sign the user in. On the
 * sign-up page's layout: the phone page, then the code page.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    private lateinit var phoneEdit: EditText
    private lateinit var phoneHint: TextView
    private lateinit var codeHint: TextView
    private lateinit var loginButton: TextView
    /**
     * Holds one EditText per child of validate_code_layout, in child order; code() joins them in
     * this order.
     */
    private val codeEdits = ArrayList<EditText>()
    /**
     * Replaced by each successful code request. A null token from the server is stored as empty.
     */
    private var verifyToken = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login_page)
        // Both back icons sit below the status bar, as on the sign-up page.
        for (id in intArrayOf(R.id.input_phone_back, R.id.input_validatecode_back)) {
            (findViewById<View>(id).layoutParams as ViewGroup.MarginLayoutParams).topMargin = ImmersionBar.getStatusBarHeight(this)
        }
        phoneEdit = findViewById(R.id.login_input_phonenum)
        phoneHint = findViewById(R.id.input_phone_hint)
        codeHint = findViewById(R.id.verify_code_hint)
        loginButton = findViewById(R.id.validate_next)
        val nextButton = findViewById<TextView>(R.id.login_register)
        // The watcher only enables nextButton while the field is non-empty. The number's format is
        // checked later, in checkPhone.
        phoneEdit.addTextChangedListener(PhoneTextWatcher(phoneEdit, nextButton))
        nextButton.setOnClickListener(this)
        // The shared layout's button text is replaced with the login label.
        loginButton.setText(R.string.txt_login)
        loginButton.setOnClickListener(this)
        findViewById<View>(R.id.input_phone_back).setOnClickListener(this)
        findViewById<View>(R.id.input_validatecode_back).setOnClickListener(this)

        val codeLayout = findViewById<ViewGroup>(R.id.validate_code_layout)
        // Every child of validate_code_layout must be an EditText, or the cast throws during
        // onCreate.
        for (i in 0 until codeLayout.childCount) {
            val edit = codeLayout.getChildAt(i) as EditText
            codeEdits.add(edit)
            edit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // A typed digit moves on to the next box; the button waits for all six.
                    if (s.isNotEmpty() && i + 1 < codeEdits.size) {
                        codeEdits[i + 1].requestFocus()
                    }
                    // code() trims each box, so a box holding only a space keeps the length short
                    // and the button off. Clearing any box disables the button again.
                    loginButton.isEnabled = code().length == codeEdits.size
                }
            })
        }
    }

    /**
     * Joins the trimmed text of the boxes in codeEdits order. Empty boxes add nothing, so with one
     * character per box the length equals the number of filled boxes.
     */
    private fun code(): String = codeEdits.joinToString("") { it.text.toString().trim() }

    /**
     * Sets the text and the colour together, so a new message never keeps an earlier message's
     * colour.
     */
    private fun showHint(view: TextView, text: String, error: Boolean) {
        view.text = text
        view.setTextColor(resources.getColor(if (error) R.color.red else R.color.txt_grep_666))
    }

    /**
     * Shows exactly one of the two pages. Going back to the phone page clears every code box.
     * Through their watchers this disables the login button, so the next code starts from empty
     * boxes.
     */
    private fun showPage(codePage: Boolean) {
        findViewById<View>(R.id.login_item_phone).visibility = if (codePage) View.GONE else View.VISIBLE
        findViewById<View>(R.id.login_item_validate).visibility = if (codePage) View.VISIBLE else View.GONE
        if (!codePage) {
            codeEdits.forEach { it.setText("") }
        }
    }

    /**
     * Back on the code page returns to the phone page; back on the phone page closes the activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.login_register -> checkPhone(phoneEdit.text.toString())
            R.id.validate_next -> login()
            R.id.input_validatecode_back -> showPage(false)
            R.id.input_phone_back -> finish()
        }
    }

    /**
     * Only input of 11 characters starting with 1 reaches the server. Anything else shows the
     * error hint without making a request.
     */
    private fun checkPhone(phone: String) {
        if (phone.length != 11 || !phone.startsWith("1")) {
            showHint(phoneHint, getString(R.string.validate_code_error), true)
            return
        }
        // Both callbacks dismiss the dialog first, so requestCode runs without it.
        progressDialog.show(this)
        ApiClient.checkPhoneRegistered(phone, object : HttpCallback<PhoneRegistered>() {
            override fun onNext(data: PhoneRegistered) {
                progressDialog.dismiss()
                // registered is compared with true, so a null value counts as not registered.
                if (data.registered == true) {
                    requestCode(phone)
                } else {
                    showHint(phoneHint, getString(R.string.account_not_exist), true)
                }
            }

            override fun onError(exception: HttpException) {
                progressDialog.dismiss()
                // The server's message is shown when present; otherwise the local fallback string
                // is used.
                showHint(phoneHint, exception.msg ?: getString(R.string.phone_input_error), true)
            }
        })
    }

    private fun requestCode(phone: String) {
        ApiClient.requestPhoneVerify(phone, object : HttpCallback<PhoneVerifyModel>() {
            override fun onNext(data: PhoneVerifyModel) {
                verifyToken = data.verifytoken ?: ""
                // checkPhone already ensured 11 characters, so the substrings split the number
                // 3-4-4 (indices 0-2, 3-6, 7-10) as the three format arguments.
                findViewById<TextView>(R.id.validate_code_hint).text =
                        getString(R.string.phone_num_hint, phone.substring(0, 3), phone.substring(3, 7), phone.substring(7))
                showPage(true)
            }

            override fun onError(exception: HttpException) {
                showHint(phoneHint, exception.msg ?: getString(R.string.phone_input_error), true)
            }
        })
    }

    private fun login() {
        progressDialog.show(this)
        // Tracked before the request, so the event counts attempts, not successes.
        StatAgent.trackEvent("login_phone_code")
        ApiClient.loginByPhone(phoneEdit.text.toString(), verifyToken, code(), object : HttpCallback<UserCreateModel>() {
            override fun onNext(data: UserCreateModel) {
                progressDialog.dismiss()
                // An empty or null token means the login failed even though the call succeeded,
                // and nothing is stored.
                if (TextUtils.isEmpty(data.token)) {
                    showHint(codeHint, getString(R.string.login_error), true)
                    return
                }
                // Stored as CreateUserActivity stores a new account's login.
                UserInfo.setUserId(data.uid)
                // token is known to be non-empty here. sig and identifier are asserted with !!, so
                // a response carrying a token must also carry both.
                UserInfo.setUserToken(data.token!!)
                UserInfo.setUserSig(data.sig!!)
                UserInfo.setUserGender(data.gender)
                UserInfo.setUserName(data.nickname)
                UserInfo.setUserIdentifier(data.identifier!!)
                StatAgent.login(data.uid, data.nickname)
                TencentImManager.login(this@LoginActivity, CreateUserActivity.ImLoginCallback())
                Router.toMain(this@LoginActivity)
            }

            override fun onError(exception: HttpException) {
                progressDialog.dismiss()
                showHint(codeHint, exception.msg ?: getString(R.string.login_error), true)
            }
        })
    }
}

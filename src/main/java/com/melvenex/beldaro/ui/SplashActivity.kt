/*
 * Decides where the app goes after launch. onCreate records the status bar height in preferences.
 * Each onResume then refreshes the session with ApiClient.login, or goes to LaunchActivity when no
 * user is logged in. A successful login stores the returned credentials, starts the Tencent IM
 * login and then checks runtime permissions. The app reaches MainActivity only when no permission
 * is missing or none of the requested ones is denied, and both navigation paths wait 1200 ms
 * before starting the next screen and finishing this one.
 */
package com.melvenex.beldaro.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.Log
import com.gyf.barlibrary.ImmersionBar
import com.melvenex.beldaro.MainActivity
import com.melvenex.beldaro.R
import com.melvenex.beldaro.analytics.StatAgent
import com.melvenex.beldaro.bean.UserCreateModel
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.http.HttpCallback
import com.melvenex.beldaro.http.HttpException
import com.melvenex.beldaro.ui.dialog.ConfirmDialog
import com.melvenex.beldaro.ui.launch.LaunchActivity
import com.melvenex.beldaro.util.Analytics
import com.melvenex.beldaro.util.PageFinisher
import com.melvenex.beldaro.util.PermissionChecker
import com.beldaro.melvenex.common.prefs.PrefsHelper
import com.beldaro.melvenex.common.prefs.UserInfo
import com.beldaro.melvenex.imsdk.MelveNexSdk
import com.beldaro.melvenex.imsdk.TencentImManager
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class SplashActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val height = ImmersionBar.getStatusBarHeight(this)
        // Saved under the key state_bar_height through PrefsHelper.
        PrefsHelper.putPreference(this, "state_bar_height", height)
    }

    override fun onResume() {
        super.onResume()
        Analytics.onPageResume(this)

        // Runs on every resume, so coming back to this screen repeats the login request.
        if (UserInfo.isLoggedIn()) {
            ApiClient.login(object : HttpCallback<UserCreateModel>() {
                override fun onNext(result: UserCreateModel) {
                    // An empty token is handled as a failed login; when a token is present, sig
                    // and identifier must also be non-null, since they are unwrapped with !!.
                    if (!TextUtils.isEmpty(result.token)) {
                        UserInfo.setUserToken(result.token!!)
                        UserInfo.setUserSig(result.sig!!)
                        UserInfo.setUserGender(result.gender)
                        UserInfo.setUserName(result.nickname)
                        UserInfo.setUserIdentifier(result.identifier!!)

                        // 标识用户身份
                        StatAgent.login(result.uid, result.nickname)

                        // 执行登陆
                        TencentImManager.login(this@SplashActivity, object : MelveNexSdk.StatusListener {
                            override fun onConnected() {
                                Log.i("melvenex_message", "LoginBusiness : onSuccess")
                            }

                            override fun onFailed(code: Int, msg: String) {
                                Log.i("melvenex_message", "onError -- errorCode : $code , errorMsg : $msg")
                            }

                        })

                        // Called right after starting the IM login, without waiting for it; the
                        // listener only logs the outcome, so navigation does not depend on it.
                        checkPermissions()
                    } else {
                        navigateToLaunch()
                    }
                }

                // Any request error sends the user to LaunchActivity, the same as an empty token.
                override fun onError(exception: HttpException) {
                    navigateToLaunch()
                }
            })
        } else {
            navigateToLaunch()
        }
    }

    override fun onPause() {
        super.onPause()
        Analytics.onPagePause(this)
    }

    private fun navigateToLaunch() {
        // Waits 1200 ms, then switches to the main thread to start LaunchActivity and finishes the
        // splash so it leaves the back stack.
        Observable.timer(1200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    val intent = Intent(this@SplashActivity, LaunchActivity::class.java)
                    this@SplashActivity.startActivity(intent)
                    finish()
                }
    }

    private fun navigateToMain() {
        // Same delay and finish as navigateToLaunch, but the target is MainActivity.
        Observable.timer(1200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    this@SplashActivity.startActivity(intent)
                    finish()
                }
    }

    /**
     * 检查权限
     */
    private fun checkPermissions() {
        // Requests the list from getPermissions(); the result comes back in
        // onRequestPermissionsResult with request code 771.
        if (PermissionChecker.hasMissingPermissions(this)) {
            val permissions = PermissionChecker.getPermissions()
            ActivityCompat.requestPermissions(this,
                    permissions.toTypedArray(),
                    771)
        } else {
            navigateToMain()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are ignored and do not navigate.
        if (requestCode == 771) {
            // Stops at the first denied permission: for permissions [A, B] with results [GRANTED,
            // DENIED], the loop shows the dialog for B at i = 1 and returns. Indices beyond
            // grantResults are skipped, so an empty results array counts as no denial and leads to
            // MainActivity.
            for (i in permissions.indices) {
                if (grantResults.size > i && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    val permission = permissions[i]
                    // Every requested permission needs an entry in getPermissionNames(), because
                    // the looked-up resource id is unwrapped with !!.
                    val nameResId = PermissionChecker.getPermissionNames()[permission]
                    val describe = getString(R.string.permission_require_describe,
                            getString(nameResId!!))
                    val dlg = ConfirmDialog.factory.newInstance(
                            getString(R.string.permission_require),
                            describe,
                            getString(R.string.set_by_hand),
                            "")
                    // Both choices finish the splash; confirming first opens the app settings
                    // screen.
                    dlg.withListener(object : ConfirmDialog.ConfirmListener {
                        override fun onConfirm() {
                            PageFinisher.openAppSettings(this@SplashActivity)
                            finish()
                        }

                        override fun onCancel() {
                            finish()
                        }

                    })
                    dlg.show(supportFragmentManager, "permission_request")
                    // Returning here shows only one dialog and keeps navigateToMain below from
                    // running.
                    return
                }
            }
            // Reached only when no requested permission came back denied.
            navigateToMain()
        }
    }
}

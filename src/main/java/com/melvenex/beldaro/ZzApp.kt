/*
 * Sets up the application. MultiDex is installed before anything else, and user info is
 * initialised in every process. The remaining libraries are initialised only when isMainProcess
 * finds that the current pid runs under the package name.
 */
package com.melvenex.beldaro

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.support.multidex.MultiDex
import com.melvenex.beldaro.analytics.StatAgent
import com.melvenex.beldaro.http.ApiClient
import com.melvenex.beldaro.util.EmojiUtil
import com.melvenex.beldaro.util.Router
import com.beldaro.melvenex.common.prefs.UserInfo
import com.beldaro.melvenex.common.time.Logger
import com.beldaro.melvenex.imsdk.TencentImManager
import org.litepal.LitePal

class ZzApp : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        UserInfo.init(this)

        if (isMainProcess()) {
            TencentImManager.init(this)
            ApiClient.init(this)
            Router.init(this)
            LitePal.initialize(this)
            EmojiUtil.initEmoji(this)
            Logger.setEnabled(true)
            StatAgent.init(this)
        }

    }

    fun isMainProcess(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mainProcessName = packageName
        val myPid = Process.myPid()
        // If the running-process list is null, falls back to running services and returns true
        // when one owned by this package has this pid; a null service list also gives false.
        val infos = am.runningAppProcesses ?: let {
            val servs = am.getRunningServices(Integer.MAX_VALUE)
            return servs?.any {
                it.pid == myPid && mainProcessName == it.service.packageName
            } ?: false
        }
        return infos.any {
            it.pid == myPid && mainProcessName == it.processName
        }
    }
}
